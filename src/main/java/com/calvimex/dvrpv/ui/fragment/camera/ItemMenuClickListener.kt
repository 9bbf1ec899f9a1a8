/*
 * Decides what a tap on a camera setting row does. An open popup is closed first, and the tap ends
 * there. Otherwise the row's cmd, the customer code and the item's warnId choose the action. The
 * options are nothing, a WiFi restart warning, a password dialog, a confirmation alert for SD
 * format or reset, a log line, or the default popup for picking a value. The dialog listeners
 * receive this listener and the position so they can reach the fragment later.
 */
package com.calvimex.dvrpv.ui.fragment.camera

import android.view.View
import com.dorrotra.dvrpv.base.api.CmdDefinedTable
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.domain.SettingMenuItem
import com.calvimex.dvrpv.ui.adapter.listener.SettingMenuClickListener
import com.calvimex.dvrpv.ui.custom.CusAlert
import com.calvimex.dvrpv.utils.warnLog

internal class ItemMenuClickListener(val fragment: CameraSettingFragment) :
    SettingMenuClickListener {

    override fun onSettingItemClicked(position: Int, eventView: View, settingMenu: SettingMenuItem) {
        // A tap while the popup shows only closes it, so one tap never both closes and opens.
        if (null != fragment.window && fragment.window!!.isShowing) {
            fragment.window!!.dismiss()
            return
        }

        // CUSTCODE is a string constant; toInt throws if it is not numeric.
        val custCode = CmdDefinedTable.CUSTCODE.toInt()

        when {
            // Order matters. For "3003" with code 5 nothing happens. With any other code, an item
            // whose warnId is above 0 still gets the restart warning before the later "3003" case
            // is reached.
            settingMenu.cmd == "3003" && custCode == 5 -> {
                return
            }
            // Any item carrying a positive warnId leads to the restart warning instead of its own
            // action.
            settingMenu.warnId > 0 -> {
                fragment.warningRestartWiFi()
                return
            }
            else -> when (settingMenu.cmd) {
                "3003" -> {
                    return
                }
                "3004" -> {
                    // Opens the password input with a hint; WifiPwdEditListener gets the row
                    // position.
                    fragment.showWiFiOperationAlert(
                        R.string.alert_reset_wifi_pwd,
                        20,
                        R.string.alert_reset_wifi_pwd_hint,
                        "",
                        inListener = WifiPwdEditListener(this, position)
                    )
                    return
                }
                "3010" -> {
                    with(CusAlert(fragment.mContext!!)) {
                        setTitle(R.string.warning)
                        setMsg(R.string.alert_warning_format_sd)
                        listener = (
                            FormatSdAlertListener(
                                this@ItemMenuClickListener,
                                settingMenu,
                                position
                            )
                        )
                        // The alert is made non-cancelable so a choice must be made through its
                        // buttons.
                        setCancelable(false)
                        show()
                    }
                    return
                }
                "3011" -> {
                    with(CusAlert(fragment.mContext!!)) {
                        setTitle(R.string.warning)
                        setMsg(R.string.alert_warning_reset_dvr)
                        listener = (
                            ResetDvrAlertListener(
                                this@ItemMenuClickListener,
                                settingMenu,
                                position
                            )
                        )
                        setCancelable(false)
                        show()
                    }
                    return
                }
                "3012" -> {
                    // The firmware row is read-only; a tap just logs its content.
                    fragment.warnLog { "dvr fwVersion = ${settingMenu.content}" }
                    return
                }
                else -> {
                }
            }
        }


        // Reached only by commands not handled above, which choose their value in a popup.
        fragment.showPopupWindow(eventView, position, settingMenu)
    }

}
