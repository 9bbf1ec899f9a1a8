/*
 * Adds the same inset on all four sides of every grid item.
 */
package com.lornenex.pro.dvr.app.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing between the thumbnails of the album grid.
 */
public class MediaGridLayoutDivider extends RecyclerView.ItemDecoration {
    private final int space;

    public MediaGridLayoutDivider(Context context) {
        // This is 2 dp in pixels, truncated. At density 2.75 that is 5.5, so 5 px; adjacent items
        // end up 2 × space apart because each adds its own inset.
        space = (int) (2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
