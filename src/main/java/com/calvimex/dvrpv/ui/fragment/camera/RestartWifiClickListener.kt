/*
 * Confirm handler for the restart-WiFi alert: either button shows the loading dialog and then asks
 * the recorder to restart WiFi on a background thread.
 */
package com.calvimex.dvrpv.ui.fragment.camera

import com.dorrotra.dvrpv.base.util.BaseNtkUtil
import com.calvimex.dvrpv.ui.custom.CusAlert
import com.calvimex.dvrpv.ui.custom.LoadingTextDialogManager
import com.calvimex.dvrpv.utils.infoLog
import org.jetbrains.anko.doAsync

class RestartWifiClickListener(val alert: CusAlert, private val fragment: CameraSettingFragment) :
    CusAlert.ClickListener() {
    /**
     * Both buttons route to the confirm path.
     */
    override fun onBtClicked(dlg: CusAlert?) = onSureClicked(dlg)
    override fun onSureClicked(dlg: CusAlert?) {
        super.onSureClicked(dlg)
        LoadingTextDialogManager.showLoading(fragment.mContext!!)
        doAsync {
            // Blocking call, so it runs off the UI thread; its result is only logged here.
            val reconnectWifi = BaseNtkUtil.reStartWiFi()
            alert.infoLog { "reconnect wifi = $reconnectWifi" }
        }
    }
}
