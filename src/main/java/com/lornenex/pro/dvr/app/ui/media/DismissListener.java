/*
 * One shared dismiss listener with an empty callback, attached to the media fragment's progress
 * dialog.
 */
package com.lornenex.pro.dvr.app.ui.media;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public static final DismissListener INSTANCE = new DismissListener();

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
    }
}
