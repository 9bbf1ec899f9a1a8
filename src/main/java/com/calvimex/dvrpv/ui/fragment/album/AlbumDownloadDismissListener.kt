/*
 * Clears App.inUsing whenever the dialog this listener is attached to is dismissed, however that
 * happens.
 */
package com.calvimex.dvrpv.ui.fragment.album

import android.content.DialogInterface
import com.calvimex.dvrpv.App

internal object AlbumDownloadDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
        App.inUsing = false
    }
}
