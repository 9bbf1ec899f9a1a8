/*
 * Starts recording on the async worker and posts nothing back to the main thread.
 */
package com.calvimex.dvrpv.ui.fragment.camera

import com.dorrotra.dvrpv.base.util.BaseNtkUtil
import org.jetbrains.anko.AnkoAsyncContext

internal object PlayPauseTask : Function1<AnkoAsyncContext<LiveFragment>, Unit> {
    override fun invoke(context: AnkoAsyncContext<LiveFragment>) {
        BaseNtkUtil.startRecord()
    }
}
