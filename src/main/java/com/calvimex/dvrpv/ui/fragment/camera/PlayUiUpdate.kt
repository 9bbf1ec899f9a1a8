/*
 * Applies the state PlayTask gathered to the live screen on the main thread, always through
 * task.fragment rather than the passed fragment: SD warning, picture-in-picture buttons, record
 * icon and state, and the recording size label. After a delay it hides the spinner and enables the
 * views.
 */
package com.calvimex.dvrpv.ui.fragment.camera

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.dorrotra.dvrpv.base.util.BaseNtkUtil
import com.dorrotra.dvrpv.base.util.setVisibility
import com.dorrotra.dvrpv.base.util.showToast
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.utils.NtkUtil
import kotlin.jvm.internal.Ref

internal class PlayUiUpdate(private val task: PlayTask, private val recSize: Ref.ObjectRef<String>) : Function1<LiveFragment, Unit> {
    override fun invoke(fragment: LiveFragment) {
        if (task.fragment.sdStatus == "0") {
            task.fragment.showToast(R.string.sd_remove)
        }
        // The picture-in-picture switches show only when there are three or more sensors.
        task.fragment.requireView().findViewById<ImageView>(R.id.dvr_pip_change)?.setVisibility(BaseNtkUtil.sensorNum >= 3)

        task.fragment.requireView().findViewById<ImageView>(R.id.dvr_pip_change2).setVisibility(BaseNtkUtil.sensorNum >= 3)

        if (BaseNtkUtil.dvrStatus.containsKey("8072") && BaseNtkUtil.dvrStatus["8072"] == "1") {
            task.fragment.changeRecIcon(true)
        } else {
            task.fragment.changeRecIcon(false)
        }
        // An SD status of "0" shows the screen as not recording even when isRec is true.
        task.fragment.resetRecStatus(BaseNtkUtil.isRec && task.fragment.sdStatus != "0")

        if (recSize.element.isEmpty()){
            task.fragment.requireView().findViewById<TextView>(R.id.dvr_camera_status)?.setVisibility(false)
        }else{
            task.fragment.requireView().findViewById<TextView>(R.id.dvr_camera_status)?.setVisibility(true)
            // recSize holds the option id as read from the settings and goes through
            // NtkUtil.decodeUnicode before display.
            task.fragment.requireView().findViewById<TextView>(R.id.dvr_camera_status)?.text = NtkUtil.decodeUnicode(recSize.element!!)
        }

        // With no handler nothing is scheduled, so the spinner stays and the views stay disabled.
        task.fragment.mHandler?.postDelayed({
            task.fragment.requireView().findViewById<ProgressBar>(R.id.dvr_loading_progress)?.visibility = View.GONE
            task.fragment.setViewEnable(true)
        },500)
    }
}
