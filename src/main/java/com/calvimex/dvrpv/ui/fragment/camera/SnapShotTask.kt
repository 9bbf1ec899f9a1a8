/*
 * Takes a photo on the worker, starting recording first if needed, and reports through result: it
 * is set to 1 when recording was started here, then 2 is added if triggerRaw succeeds, so a zero
 * start gives 0 to 3 for SnapShotUiUpdate.
 */
package com.calvimex.dvrpv.ui.fragment.camera

import android.os.SystemClock
import com.dorrotra.dvrpv.base.util.BaseNtkUtil
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class SnapShotTask(val fragment: LiveFragment,val result: Ref.IntRef) : Function1<AnkoAsyncContext<LiveFragment>, Unit> {
    override fun invoke(context: AnkoAsyncContext<LiveFragment>) {
         if (!BaseNtkUtil.isRec) {
            BaseNtkUtil.startRecord()
            SystemClock.sleep(500)
            result.element = 1
        }

        if(BaseNtkUtil.isRec){
            result.element += if (BaseNtkUtil.triggerRaw()) 2 else 0
        }
        context.uiThread(SnapShotUiUpdate(this))

    }
}
