/*
 * Builds a dialog from an inflated layout whose title, message, content frame and buttons are
 * looked up at construction, so the setters can fill them before the dialog is shown. onCreate
 * wires the cancel, sure and single-button views to the shared listener and installs the root
 * view, and onStart sizes the window to 70% of the screen width. show() gives the title a fixed
 * height when the message view is GONE and the content frame has no children. ClickListener's
 * default handlers only dismiss the alert, so a subclass overrides just the buttons it needs.
 */
package com.calvimex.dvrpv.ui.custom

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.dorrotra.dvrpv.base.util.setVisibility
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.utils.MyAnkoLogger
import kotlin.properties.Delegates

class CusAlert(context: Context, styleId: Int = R.style.style_load_dialog, layoutId: Int =
    R.layout.layout_alert_base) :
    Dialog(context, styleId), MyAnkoLogger {

    /**
     * Inflated in init so the setters can reach the child views before onCreate; it becomes the
     * dialog content in onCreate.
     */
    private var root: View by Delegates.notNull()
    /**
     * Read when a button is clicked, so it can be assigned any time before then; while null, the
     * buttons do nothing.
     */
    var listener: ClickListener? = null

    private var title: TextView? = null
    private var msg: TextView? = null
    var content: FrameLayout? = null
    private var cancel: TextView? = null
    private var sure: TextView? = null
    private var btOne: TextView? = null

    init {
        root = LayoutInflater.from(context).inflate(layoutId, null)
        title = root.findViewById<TextView>(R.id.alert_title)
        msg = root.findViewById<TextView>(R.id.alert_content_msg)
        content = root.findViewById<FrameLayout>(R.id.alert_content)
        cancel = root.findViewById<TextView>(R.id.alert_cancel)
        sure = root.findViewById<TextView>(R.id.alert_sure)
        btOne = root.findViewById<TextView>(R.id.alert_button)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each handler receives this alert so it can dismiss it or read its views.
        cancel?.setOnClickListener { listener?.onCancelClicked(this) }
        sure?.setOnClickListener { listener?.onSureClicked(this) }
        btOne?.setOnClickListener { listener?.onBtClicked(this) }
        setContentView(root)
    }

    override fun onStart() {
        super.onStart()
        // Example: on a 1080-pixel-wide screen the window is 756 pixels wide, and its height wraps
        // the content.
        window?.setLayout((context.resources.displayMetrics.widthPixels * 0.7).toInt(), ViewGroup
            .LayoutParams.WRAP_CONTENT)
    }

    /**
     * Also makes the title view visible, since setting the text alone would not show it.
     */
    fun setTitle(title: String) {
        this.title?.setVisibility(true)
        this.title?.text = title
    }

    /**
     * Routes the resource-id version through the string version, so the alert's own title view is
     * filled instead of the window title.
     */
    override fun setTitle(resId: Int) {
        setTitle(context.getString(resId))
    }

    override fun show() {
        //当显示逻辑为 只有标题时，调整标题布局的高度
        if (content?.childCount == 0 && msg?.visibility == View.GONE) {
            title?.layoutParams?.height = context.resources.getDimensionPixelOffset(R.dimen
                .px167dp)

        }
        super.show()
    }

    /**
     * Making the message visible also turns off the title-only height rule in show().
     */
    fun setMsg(msg: String) {
        this.msg?.setVisibility(true)
        this.msg?.text = msg
    }

    fun setMsg(msgId: Int) {
        setMsg(context.getString(msgId))
    }

    fun setSureText(sure: String) {
        this.sure?.text = sure
    }

    fun setSureText(sureId: Int) {
        setSureText(context.getString(sureId))
    }

    fun setCancelText(cancel: String) {
        this.cancel?.text = cancel
    }

    fun setCancelText(cancelId: Int) {
        setCancelText(context.getString(cancelId))
    }

    /**
     * The added view fills the frame, and a non-empty frame also turns off the title-only height
     * rule in show().
     */
    fun addContent(contentView: View) {
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
            .LayoutParams.MATCH_PARENT)
        this.content?.addView(contentView, layoutParams)
    }

    /**
     * Every default handler dismisses the alert, so a subclass that overrides one still gets
     * dismissal on the other buttons.
     */
    open class ClickListener {
        open fun onCancelClicked(alert: CusAlert?) {
            alert?.dismiss()
        }

        open fun onSureClicked(alert: CusAlert?) {
            alert?.dismiss()
        }

        open fun onBtClicked(
            alert: CusAlert?,
        ) {

            alert?.dismiss()
        }


    }
}
