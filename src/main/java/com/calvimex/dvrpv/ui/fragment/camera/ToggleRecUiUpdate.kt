/*
 * Shows the outcome of a record toggle on the main thread: a busy toast for result -13, otherwise,
 * while the host activity is in the foreground and the fragment is visible, it refreshes the live
 * view and the record state.
 */
package com.calvimex.dvrpv.ui.fragment.camera

import android.widget.ImageView
import android.widget.ProgressBar
import com.dorrotra.dvrpv.base.util.BaseNtkUtil
import com.dorrotra.dvrpv.base.util.setVisibility
import com.dorrotra.dvrpv.base.util.showToast
import com.calvimex.dvrpv.R

internal class ToggleRecUiUpdate(private val task: ToggleRecTask,private val result: Int) : Function1<LiveFragment, Unit> {
    override fun invoke(fragment: LiveFragment) {
        // Comparing the string form works the same as result == -13.
        if (result.toString() == "-13") {
            task.fragment.showToast(R.string.toast_dvr_busy)
        } else if (task.fragment.hostActivity?.isForeground == true && task.fragment.isVisible) {
            // Passes the opposite of the toggle's selected state, so a selected toggle calls
            // refreshLive(false).
            task.fragment.refreshLive(!task.fragment.requireView().findViewById<ImageView>(R.id.dvr_rec_toggle).isSelected)
            task.fragment.resetRecStatus(BaseNtkUtil.isRec)
        }
        // The toggle and spinner are restored in every branch, including busy, while the view
        // exists.
        if (task.fragment.view?.findViewById<ImageView>(R.id.dvr_rec_toggle)?.isEnabled == false) {
            task.fragment.requireView().findViewById<ImageView>(R.id.dvr_rec_toggle).isEnabled = true
        }
        task.fragment.view?.findViewById<ProgressBar>(R.id.dvr_loading_progress)?.setVisibility(false)

    }
}
