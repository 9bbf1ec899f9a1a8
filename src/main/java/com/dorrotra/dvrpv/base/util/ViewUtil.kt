/*
 * Kotlin helpers for short toasts from a context or a fragment, for switching a view between shown
 * and hidden, and for reading a dimension resource in pixels; each wraps one framework call.
 */
package com.dorrotra.dvrpv.base.util

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

fun showToast(context: Context, @StringRes msgId: Int) {
    Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show()
}

/** Does nothing once the fragment is detached. */
@JvmName("showToastIn")
fun showToast(fragment: Fragment, @StringRes msgId: Int) {
    fragment.context?.let { showToast(it, msgId) }
}

/**
 * This compiles to the same static showToast(Fragment, int) as the function above, which is why
 * that one gets a different JVM name.
 */
fun Fragment.showToast(@StringRes msgId: Int) = showToast(this, msgId)

/** true: VISIBLE, false: GONE. */
fun View.setVisibility(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** true: VISIBLE, false: INVISIBLE (keeps its place). */
fun View.setVisibilityPlace(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

fun View.visible(): Boolean = visibility == View.VISIBLE

fun dp2Px(context: Context, @DimenRes dimenId: Int): Int = context.resources.getDimensionPixelSize(dimenId)
