package com.calvimex.dvrpv.ui.fragment.camera

import com.dorrotra.dvrpv.base.util.BaseNtkUtil
import org.jetbrains.anko.AnkoAsyncContext

internal object PlayPauseTask : Function1<AnkoAsyncContext<LiveFragment>, Unit> {
    override fun invoke(p1: AnkoAsyncContext<LiveFragment>) {
        // Only sends startRecord and posts no UI update.
        BaseNtkUtil.startRecord()
    }
}
