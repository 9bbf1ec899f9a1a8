/*
 * Callback after a WiFi setting change. On success it flags the fragment for restart, prompts for
 * it and marks the row with a restart hint. The loading dialog is closed either way, so a failure
 * never leaves it open.
 */
package com.calvimex.dvrpv.ui.fragment.camera

import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.ui.custom.LoadingTextDialogManager

internal class RestartWifiResultHandler(
        private val fragment: CameraSettingFragment,
        private val position: Int,
        private val operationResult: Boolean
) : (Any) -> Unit {

    override fun invoke(receiver: Any) {
        if (operationResult) {
            fragment.needRestart = true
            fragment.warningRestartWiFi()
            fragment.adapter.setSettingItemWarning(position, R.string.alert_restart_wifi_effect)
        }
        LoadingTextDialogManager.dismiss()

    }
}
