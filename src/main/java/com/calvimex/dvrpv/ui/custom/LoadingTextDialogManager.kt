/*
 * Keeps one loading-dialog reference shared by all callers and reuses it across calls. showLoading
 * creates a dialog when none is held or when the held one belongs to another context. When the
 * held dialog for the same context is already showing, showLoading only updates its text. The
 * dismiss listener and dismiss() both clear the reference, so a later call starts with a fresh
 * dialog.
 */
package com.calvimex.dvrpv.ui.custom

import android.content.Context
import android.content.DialogInterface

object LoadingTextDialogManager {
    private var dialog: LoadingTextDialog? = null

    /**
     * msgId 0 stands for no text; the empty message then hides the dialog's text view.
     */
    fun showLoading(mContext: Context, msgId: Int = 0, cancelable: Boolean = true) {
        var msg = if (msgId == 0) "" else mContext.getString(msgId)
        showLoading(mContext, msg, cancelable)
    }

    private fun showLoading(mContext: Context,
                            msg: String = "",
                            cancelable: Boolean) {

        if (dialog == null) {
            dialog = LoadingTextDialog(
                mContext,
                msg
            )
        } else {
            // A dialog tied to a different context is dismissed and replaced rather than reused.
            if (dialog!!.mContext != mContext) {
                dismiss()
                dialog = LoadingTextDialog(
                    mContext,
                    msg
                )
            } else if (dialog!!.isShowing) {
                // The message is pushed only when it changed, and the cancelable flag and
                // listeners are left as they were.
                if (dialog!!.mMessage != msg) {
                    dialog?.setMessage(msg)
                }
                return
            }
        }

        // Reached for a newly created dialog, or for a held one that is not currently showing.
        dialog!!.setCancelable(cancelable)
        // Clears the reference however the dialog closes, so the next call creates a fresh one;
        // a dialog closed earlier leaves the reference to a newer one alone.
        dialog!!.setOnDismissListener { if (dialog === it) dialog = null }
        dialog!!.show()
    }

    /**
     * Attaches a cancel listener to the dialog held right now, if any; dialogs created by later
     * calls do not get it.
     */
    fun onDismissListener(listener: DialogInterface.OnCancelListener) {
        dialog?.setOnCancelListener(listener)
    }

    /**
     * Ignored unless a dialog is showing; the string is resolved with that dialog's own context.
     */
    fun setMsg(msgId: Int) {
        if (dialog != null && dialog!!.isShowing) {
            dialog?.setMessage(dialog!!.mContext.getString(msgId))
        }
    }

    /**
     * Clearing the reference here lets the next showLoading build a new dialog at once; the
     * dismiss listener then finds the reference changed and leaves it alone.
     */
    fun dismiss() {
        if (dialog != null && dialog!!.isShowing) {
            dialog?.dismiss()
            dialog = null
        }
    }

}
