/*
 * Shows a loading dialog whose optional text is kept in mMessage and copied into the text view by
 * showMessage. The text view is looked up in onCreate, so showMessage and the setters that touch
 * it need the dialog to have been created first. A null or zero-length message hides the text
 * view.
 */
package com.calvimex.dvrpv.ui.custom

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.calvimex.dvrpv.R

class LoadingTextDialog(
    val mContext: Context,
    var mMessage: String? = null,
    style: Int = R.style.style_load_dialog,
    private val mLayoutId: Int = R.layout.dialog_text_loading,
) :
    Dialog(mContext, style) {
    /**
     * Null until onCreate finds it in the layout.
     */
    private var message: TextView? = null


    fun setMessage(msg: String) {
        mMessage = msg
        showMessage()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mLayoutId)

        message = findViewById<TextView>(R.id.loading_dialog_text)
        showMessage()
    }

    private fun showMessage() {
        // Both null and zero-length messages take the hidden branch.
        if (!TextUtils.isEmpty(mMessage)) {
            message!!.visibility = View.VISIBLE
            message!!.text = mMessage
        } else {
            message!!.visibility = View.GONE
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    /**
     * Changes only the displayed text; mMessage and the view's visibility stay as they were.
     */
    fun setMessageAndDismiss(msg: String) {
        message!!.text = msg
    }
}
