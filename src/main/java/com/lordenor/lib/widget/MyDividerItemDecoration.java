/*
 * Builds the decoration for one orientation and swaps in its drawable.
 */
package com.lordenor.lib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * A list divider drawn with the given drawable.
 */
public class MyDividerItemDecoration extends DividerItemDecoration {
    public MyDividerItemDecoration(Context context, int orientation, Drawable divider) {
        super(context, orientation);
        // A null divider keeps the default drawable that DividerItemDecoration reads from the
        // theme's listDivider attribute.
        if (divider != null) setDrawable(divider);
    }
}
