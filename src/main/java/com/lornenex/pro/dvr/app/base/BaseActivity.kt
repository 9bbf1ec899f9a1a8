/*
 * When a press lands outside the focused EditText, the activity hides the soft keyboard and then
 * passes the touch on as usual.
 */
package com.lornenex.pro.dvr.app.base

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import me.yokeyword.fragmentation.SupportActivity

abstract class BaseActivity : SupportActivity() {
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val keyboard = currentFocus

            // isTouchOutside returns false when nothing has focus, so keyboard!! is only reached
            // for a focused EditText.
            if (isTouchOutside(keyboard, ev)) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(keyboard!!.windowToken, 0)
            }
        }
        // The event is always dispatched, so the tap still reaches the views under it.
        return super.dispatchTouchEvent(ev)
    }

    // 判断点击是否在获得焦点的输入框之外
    fun isTouchOutside(v: View?, ev: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val location = IntArray(2)
            v.getLocationInWindow(location)
            val left = location[0]
            val top = location[1]
            val bottom = top + v.height
            val right = left + v.width
            // Edges count as outside. With left 100 and width 200, both x=100 and x=300 return
            // true.
            return !(ev.x > left && ev.x < right && ev.y > top && ev.y < bottom)
        }
        return false
    }
}
