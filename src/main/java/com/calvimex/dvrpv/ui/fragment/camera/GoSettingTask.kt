/*
 * Stops recording on the async worker, then on the main thread either opens camera settings or
 * resumes the live preview with a failure toast; the loading dialog is dismissed in both cases.
 */
package com.calvimex.dvrpv.ui.fragment.camera

import com.dorrotra.dvrpv.base.util.BaseNtkUtil
import com.dorrotra.dvrpv.base.util.showToast
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.ui.custom.LoadingTextDialogManager
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.onComplete

internal class GoSettingTask(private val owner: GoSettingAction) : Function1<AnkoAsyncContext<GoSettingAction>, Unit> {
    override fun invoke(context: AnkoAsyncContext<GoSettingAction>) {
        BaseNtkUtil.stopRecord()
        context.onComplete {
            // isRec is read after stopRecord has returned, so true here means the stop did not
            // take effect.
            if (BaseNtkUtil.isRec) {
                owner.fragment.mediaPlayer.play()
                owner.fragment.showToast(R.string.toast_stop_rec_failure)
            } else {
                owner.fragment.resetRecStatus(false)
                owner.fragment.startFragment(CameraSettingFragment.newInstance())
            }
            LoadingTextDialogManager.dismiss()
        }
    }
}
