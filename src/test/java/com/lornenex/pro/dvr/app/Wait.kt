package com.lornenex.pro.dvr.app

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper, its clock going as the wall clock does (animations end), until [what] holds; fails after [timeoutMs] with "timed out" and [detail]. */
fun waitFor(timeoutMs: Long = 10_000, detail: () -> String = { "" }, what: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!what()) {
        check(System.currentTimeMillis() < end) { "timed out" + detail() }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }
}
