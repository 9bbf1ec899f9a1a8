/*
 * Runs the settings screen's dialogs and list refresh. InitItemsUiUpdate puts the fragment's
 * itemList into the adapter and closes the loading dialog. Each confirm listener shows a loading
 * dialog that cannot be cancelled, then sends its DVR command off the main thread. The Wi-Fi
 * password listener checks the typed text first and hands the boolean result, with the row
 * position, back to the UI thread.
 */
package com.calvimex.dvrpv.ui.fragment.camera

import android.widget.EditText
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.domain.SettingMenuItem
import com.calvimex.dvrpv.ui.custom.CusAlert
import com.calvimex.dvrpv.ui.custom.LoadingTextDialogManager
import com.dorrotra.dvrpv.base.util.BaseNtkUtil
import com.dorrotra.dvrpv.base.util.showToast
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/** Shows the settings list InitItemsTask built. */
class InitItemsUiUpdate(private val task: InitItemsTask) : (CameraSettingFragment) -> Unit {
    override fun invoke(fragment: CameraSettingFragment) {
        // Reads the adapter and list through the fragment the task holds, not through the
        // parameter.
        task.fragment.adapter.resetData(task.fragment.itemList)
        LoadingTextDialogManager.dismiss()
    }
}

/** Sends the password typed in the dialog (3004); an empty field is refused and the dialog stays. */
internal class WifiPwdEditListener(private val owner: ItemMenuClickListener, private val position: Int) : CusAlert.ClickListener() {
    override fun onSureClicked(alert: CusAlert?) {
        // Takes the first child of the alert's content. A missing alert, a child that is not an
        // EditText or a null text all become an empty string, so they are refused below.
        val password = (alert?.content?.getChildAt(0) as? EditText)?.text?.toString().orEmpty()
        if (password.isEmpty()) {
            owner.fragment.showToast(R.string.alert_reset_wifi_pwd_hint)
            return
        }
        // Comes after the emptiness check, so a refused entry returns before the base handler
        // runs.
        super.onSureClicked(alert)
        val fragment = owner.fragment
        LoadingTextDialogManager.showLoading(fragment.requireContext(), cancelable = false)
        fragment.doAsync {
            // true only when the DVR answers Status 0. An unreachable DVR gives false.
            val result = BaseNtkUtil.execCmdForResult("3004", str = password)
            uiThread(RestartWifiResultHandler(fragment, position, result))
        }
    }
}

/** Confirmed: formats the SD card (3010). */
internal class FormatSdAlertListener(owner: ItemMenuClickListener, item: SettingMenuItem, position: Int) :
    ConfirmedCmdListener(owner, item, position)

/** Confirmed: resets the DVR's settings (3011). */
internal class ResetDvrAlertListener(owner: ItemMenuClickListener, item: SettingMenuItem, position: Int) :
    ConfirmedCmdListener(owner, item, position)

/**
 * Shared body of the format and reset confirmations. They differ only by type; the command comes
 * from the item they are given.
 */
internal open class ConfirmedCmdListener(
    private val owner: ItemMenuClickListener,
    private val item: SettingMenuItem,
    private val position: Int
) : CusAlert.ClickListener() {
    override fun onSureClicked(alert: CusAlert?) {
        super.onSureClicked(alert)
        val fragment = owner.fragment
        LoadingTextDialogManager.showLoading(fragment.requireContext(), cancelable = false)
        // Passes an empty string together with the item and its row position.
        fragment.doAsync(task = ExecCmdTask(fragment, item, "", position))
    }
}
