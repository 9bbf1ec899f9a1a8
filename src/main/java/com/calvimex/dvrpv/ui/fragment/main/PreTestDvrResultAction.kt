/*
 * Runs on the UI thread after the DVR test. If App.connectionSuccess is set it opens the live
 * screen; otherwise it shows a toast and opens the Wi-Fi list. In both cases it re-enables the
 * views and closes the loading dialog.
 */
package com.calvimex.dvrpv.ui.fragment.main

import android.widget.Toast
import com.calvimex.dvrpv.App
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.ui.custom.LoadingTextDialogManager

internal class PreTestDvrResultAction(val task:PreTestDvrTask): (MainFragment)->Unit {
    override fun invoke(fragment: MainFragment) {
        if(App.connectionSuccess) {
            task.fragment.goLiveFragment()
        }else {
            Toast.makeText(task.fragment.requireActivity(), R.string.toast_warning_connect_dvr_failure, Toast.LENGTH_SHORT).show()
            task.fragment.openWiFiList()
        }
        task.fragment.setViewEnable(true)
        LoadingTextDialogManager.dismiss()
    }
}
