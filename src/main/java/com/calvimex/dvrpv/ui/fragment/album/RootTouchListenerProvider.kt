/*
 * Supplies a Transferee root-touch listener that stamps App.lastTouchTime with the current time on
 * action 0, but only while BaseNtkUtil.isRec is false.
 */
package com.calvimex.dvrpv.ui.fragment.album

import com.hitomi.tilibrary.transfer.Transferee
import com.dorrotra.dvrpv.base.util.BaseNtkUtil
import com.calvimex.dvrpv.App
import java.util.Date

internal object RootTouchListenerProvider : () -> Transferee.OnRootTouchListener {
    override fun invoke() = object : Transferee.OnRootTouchListener {
        override fun onRootTouch(action: Int) {
            if (action == 0 && !BaseNtkUtil.isRec) {
                App.lastTouchTime = Date().time
            }
        }
    }
}
