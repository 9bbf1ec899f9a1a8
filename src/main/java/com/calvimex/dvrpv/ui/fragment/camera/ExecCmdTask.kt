/*
 * Sends one setting command to the recorder on a background thread and reports the outcome on the
 * UI thread. The task is handed to an Anko async call. invoke stops any running recording and runs
 * the command with the chosen value. It then switches to the UI thread to update the row, show a
 * toast and close the loading dialog. A successful "3011" command also starts a second background
 * pass that rereads all device values and the firmware version into the fragment's shared itemList
 * and adapter.
 */
package com.calvimex.dvrpv.ui.fragment.camera

import android.os.SystemClock
import com.dorrotra.dvrpv.base.util.BaseNtkUtil
import com.dorrotra.dvrpv.base.util.showToast
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.domain.SettingMenuItem
import com.calvimex.dvrpv.ui.custom.LoadingTextDialogManager
import com.calvimex.dvrpv.utils.warnLog
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Holds the fragment whose list and adapter get updated, the tapped item, the value sent, and the
 * adapter position of that item.
 */
class ExecCmdTask(
    private val fragment: CameraSettingFragment,
    private val clickedItem: SettingMenuItem,
    private val indexValue: String,
    private val positionInParent: Int
) :
    (AnkoAsyncContext<CameraSettingFragment>) -> Unit {

    override fun invoke(context: AnkoAsyncContext<CameraSettingFragment>) {
        // Recording is stopped first whenever BaseNtkUtil reports it active, so the command runs
        // against an idle recorder.
        if (BaseNtkUtil.isRec) BaseNtkUtil.stopRecord()
        // Blocking call; its boolean result alone decides the success or failure branch below.
        val result = BaseNtkUtil.execCmdForResult(
            clickedItem.cmd,
            indexValue,
            indexValue
        )
        fragment.warnLog { "cmd = ${clickedItem.cmd} .. result = $result" }
        context.uiThread {
            when {
                result -> {
                    // For any command other than "3011", only the tapped row is updated, with the
                    // value that was just sent.
                    when (clickedItem.cmd) {
                        "3011" -> context.doAsync {
                            SystemClock.sleep(1000)   // 等待后再查询记录仪状态
                            val qrySettingDVRMap = BaseNtkUtil.qryDvrStatus()
                            val fwVersion = BaseNtkUtil.getFwVersion()
                            uiThread {
                                // 刷新固件版本号
                                if (!fwVersion.isNullOrEmpty()) {
                                    // The version item is always appended last by InitItemsTask,
                                    // so lastIndex addresses it.
                                    fragment.itemList[fragment.itemList.lastIndex].content = fwVersion
                                    fragment.adapter.resetSettingItemValue(fragment.itemList.lastIndex)
                                }
                                fragment.itemList.forEach {
                                    if (it.cmd.isNotEmpty() &&
                                        qrySettingDVRMap.containsKey(it.cmd)
                                    ) {
                                        val cmd = it.cmd
                                        it.currentValue = qrySettingDVRMap[cmd] ?: ""
                                        // Only positions 3 up to size-1 are refreshed, matching
                                        // the device rows that sit after the three rows inserted
                                        // at the top.
                                        if (3 <= it.position && it.position < fragment.itemList.size) fragment.adapter.resetSettingItemValue(
                                            it.position
                                        )
                                    }
                                }
                            }
                        }
                        else -> fragment.adapter.resetSettingItemValue(
                            positionInParent,
                            indexValue
                        )
                    }

                    // "3010" and "3011" get their own success messages; every other command gets
                    // the generic success text.
                    when (clickedItem.cmd) {
                        "3010" -> fragment.showToast(
                            R.string.alert_format_sd_succeed
                        )
                        "3011" -> fragment.showToast(
                            R.string.alert_dvr_reset_succeed
                        )
                        else -> fragment.showToast(R.string.alert_dvr_succeed)
                    }
                    LoadingTextDialogManager.dismiss()
                }
                else -> {
                    // On failure the row is left unchanged; the dialog is closed in both branches
                    // so it never stays open.
                    fragment.showToast(R.string.alert_dvr_failure)
                    LoadingTextDialogManager.dismiss()
                }
            }
        }
    }
}
