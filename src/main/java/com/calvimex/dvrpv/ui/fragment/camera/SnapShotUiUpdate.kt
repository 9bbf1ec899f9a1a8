package com.calvimex.dvrpv.ui.fragment.camera

import android.net.Uri
import android.widget.ProgressBar
import com.dorrotra.dvrpv.base.util.BaseNtkUtil
import com.dorrotra.dvrpv.base.util.NtkCusUtil
import com.dorrotra.dvrpv.base.util.setVisibility
import com.dorrotra.dvrpv.base.util.showToast
import com.calvimex.dvrpv.App
import com.calvimex.dvrpv.R
import org.videolan.libvlc.Media

internal class SnapShotUiUpdate(private val task: SnapShotTask) : Function1<LiveFragment, Unit> {
    override fun invoke(fragment: LiveFragment) {
        if (!task.fragment.isDetached && App.connectionSuccess) {
            // result is 0 to 3 from SnapShotTask: +1 when recording was started, +2 when the photo
            // succeeded.
            task.fragment.resetRecStatus(task.result.element > 0)
            // Values 2 and 3 mean triggerRaw succeeded.
            if (task.result.element > 1) {
                task.fragment.showToast(R.string.toast_take_photo_succeed)
            } else {
                task.fragment.showToast(R.string.toast_take_photo_failure)
            }
            task.fragment.setViewEnable(true, 2000)
        }
        // Only 3, meaning recording was started here and a photo was taken, reloads the stream,
        // and only while the fragment still has its view (the player is released with it).
        if (task.result.element > 2 && task.fragment.view != null) {
            task.fragment.mediaPlayer.media = Media(task.fragment.libvlc, Uri.parse(NtkCusUtil.movie_url))
            task.fragment.mediaPlayer.play()
            task.fragment.resetRecStatus(BaseNtkUtil.isRec)
            task.fragment.requireView().findViewById<ProgressBar>(R.id.dvr_loading_progress)?.setVisibility(false)
        }
    }
}
