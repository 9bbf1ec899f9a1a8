/*
 * A ViewPager that ignores all swipes until setPagingEnabled(true), because both touch handlers
 * return false while isPagingEnabled is unset. setCurrentItem(int) always jumps to the page
 * without smooth scrolling.
 */
package com.calvimex.dvrpv.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * 可设置是否滑动的 ViewPager
 *
 */
class ScrollAbleViewPager : ViewPager {
    private var isPagingEnabled = false

    var scrollEnable = true

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, false)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With paging disabled the parent is never called, so the pager consumes no touch events.
        return isPagingEnabled && super.onTouchEvent(event)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return isPagingEnabled && super.onInterceptTouchEvent(event)
    }

    fun setPagingEnabled(enabled: Boolean) {
        isPagingEnabled = enabled
    }
}
