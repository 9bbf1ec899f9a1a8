package com.lornenex.pro.dvr.app

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [what] holds; fails after [timeoutMs] with "timed out" and [detail]. */
fun waitFor(timeoutMs: Long = 10_000, detail: () -> String = { "" }, what: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!what()) {
        check(System.currentTimeMillis() < end) { "timed out" + detail() }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
