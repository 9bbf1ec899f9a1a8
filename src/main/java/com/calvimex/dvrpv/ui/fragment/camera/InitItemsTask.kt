/*
 * Builds the camera settings list in the background and fills in live values in two UI passes. The
 * device's own setting items are parsed from JSON. Three local rows are placed in front and four
 * behind, and the list is stored in the fragment. InitItemsUiUpdate is then posted to show it.
 * Next the task queries status, firmware version and SSID, and a second UI pass writes them into
 * the rows already displayed.
 */
package com.calvimex.dvrpv.ui.fragment.camera

import android.os.SystemClock
import com.google.gson.reflect.TypeToken
import com.dorrotra.dvrpv.base.util.BaseNtkUtil
import com.dorrotra.dvrpv.base.util.WifiControlUtils
import com.calvimex.dvrpv.App
import com.calvimex.dvrpv.domain.SettingMenuItem
import com.calvimex.dvrpv.utils.warnLog
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class InitItemsTask(val fragment: CameraSettingFragment) :
    (AnkoAsyncContext<CameraSettingFragment>) -> Unit {

    override fun invoke(context: AnkoAsyncContext<CameraSettingFragment>) {
        // Fixed 400 ms pause before the first query.
        SystemClock.sleep(400)
        val settingArrayStr = BaseNtkUtil.getSettingItem()
        // Gson needs the TypeToken to keep the List<SettingMenuItem> element type at runtime.
        val dvrItems = App.gson.fromJson<List<SettingMenuItem>>(settingArrayStr, object : TypeToken<List<SettingMenuItem>>() {}.type).toMutableList()

        fragment.itemList = dvrItems.toMutableList()
        var prefix = ""
        for (i in fragment.itemList.lastIndex downTo 0) {
            if (prefix.isEmpty()) prefix = fragment.itemList[i].cmd.substring(0, 1)
            else if (!fragment.itemList[i].cmd.startsWith(prefix)) prefix =
                fragment.itemList[i].cmd.substring(0, 1)

        }

        // Each add(0, ...) pushes earlier ones down, so the final head is SSID at 0, password at
        // 1, title at 2, and device item n lands at n+3.
        fragment.itemList.add(0, SettingMenuItem.titleItem)
        fragment.itemList.add(0, SettingMenuItem.getSetWifiPwdItem(fragment.mContext!!))

        // WifiInfo reports the SSID wrapped in double quotes, so they are stripped before display.
        fragment.itemList.add(
            0,
            SettingMenuItem.getSetWifiSSIDItem(
                fragment.mContext!!, WifiControlUtils.getInstance(fragment.mContext!!).wifiInfo.ssid.replace(
                    "\"",
                    ""
                )
            )
        )
        fragment.itemList.add(SettingMenuItem.titleItem)
        fragment.itemList.add(SettingMenuItem.getFormatSdItem(fragment.mContext!!))
        fragment.itemList.add(SettingMenuItem.getResetDvrItem(fragment.mContext!!))
        // The version row starts empty and stays last, which the lastIndex writes below rely on.
        fragment.itemList.add(SettingMenuItem.getVersionItem(fragment.mContext!!, ""))
        // The list must be complete before this post, because the UI update reads
        // fragment.itemList.
        context.uiThread(InitItemsUiUpdate(this))
        val qrySettingDVRMap = BaseNtkUtil.qryDvrStatus()
        val fwVersion = BaseNtkUtil.getFwVersion()
        val ssid = BaseNtkUtil.qrySSID()
        fragment.warnLog { "ssid = $ssid" }

        context.uiThread {
            // 刷新固件版本号
            if (!fwVersion.isNullOrEmpty()) {
                fragment.itemList[fragment.itemList.lastIndex].content = fwVersion
                fragment.adapter.resetSettingItemValue(fragment.itemList.lastIndex)
            }

            if (!ssid.isNullOrEmpty()) {
                // Row 0 is the SSID item inserted at the head above.
                fragment.itemList[0].content = ssid
                fragment.adapter.resetSettingItemValue(0)
            }

            fragment.itemList.forEach {
                if (it.cmd.isNotEmpty() && qrySettingDVRMap.containsKey(it.cmd)) {
                    val cmd = it.cmd
                    it.currentValue = qrySettingDVRMap[cmd] ?: ""
                    // Same bound as in ExecCmdTask: rows 0 to 2 are the local ones, so only
                    // positions from 3 are refreshed.
                    if (3 <= it.position && it.position < fragment.itemList.size) fragment.adapter.resetSettingItemValue(
                        it.position
                    )
                }
            }
        }
    }
}
