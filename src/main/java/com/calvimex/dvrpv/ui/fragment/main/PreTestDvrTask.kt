/*
 * Background job that checks the DVR connection and gets the camera ready for live view. After a
 * half-second pause it calls testDvr up to twice. On success it may sync brand and clock, switches
 * to movie mode, and starts the live stream and recording, posting dialog text updates through the
 * fragment's handler. It stores the Wi-Fi details when connected and then passes
 * PreTestDvrResultAction to uiThread, which reads App.connectionSuccess.
 */
package com.calvimex.dvrpv.ui.fragment.main

import android.os.SystemClock
import com.dorrotra.dvrpv.base.api.CmdDefinedTable
import com.dorrotra.dvrpv.base.domain.ModeEnum
import com.dorrotra.dvrpv.base.util.BaseNtkUtil
import com.calvimex.dvrpv.App
import com.calvimex.dvrpv.utils.SpUtil
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class PreTestDvrTask(val fragment: MainFragment): (AnkoAsyncContext<MainFragment>) -> Unit{
    override fun invoke(context: AnkoAsyncContext<MainFragment>) {
        var count = 0
        // Cleared first so that a true left over from an earlier run is not reported if testDvr
        // throws.
        App.connectionSuccess = false
        try {
            SystemClock.sleep(500)
            while (count < 2) {
                App.connectionSuccess = BaseNtkUtil.testDvr()
                if(App.connectionSuccess) {
                    if(BaseNtkUtil.isFirstConn) {
                        fragment.mHandler?.post(PreTestSyncingMessage)
                        App.brand = BaseNtkUtil.brand
                        SpUtil.setBrand(App.brand)
                        BaseNtkUtil.setDate()//同步时间
                    }

                    CmdDefinedTable.CUSTCODE = BaseNtkUtil.dvrInfo?.custCode.toString()
                    BaseNtkUtil.changeMode(ModeEnum.MODE_MOVIE)
                    fragment.mHandler?.post(PreTestLivePreparingMessage)
                    //开始推流
                    BaseNtkUtil.initLiveUrl()
                    BaseNtkUtil.setMovieBRCEnableFWAdjust(true)
                    BaseNtkUtil.startLiveView()
                    BaseNtkUtil.startRecord()
                    break
                }
                count++
            }
        }catch (e: Exception){
            // An exception ends the attempts and leaves the flag at its last value, so a throw
            // after testDvr succeeded still counts as connected.
            e.printStackTrace()
        }
        if (App.connectionSuccess){
            SpUtil.setLastWifi(fragment.connectedNetId)
            val ssid = fragment.wifiControlUtils.wifiInfo?.ssid ?: ""
            // Removes the double quotes that Android puts around SSIDs.
            SpUtil.setLastWifiSSID(ssid.replace("\"",""))
        }
        context.uiThread(PreTestDvrResultAction(this))
    }
}
