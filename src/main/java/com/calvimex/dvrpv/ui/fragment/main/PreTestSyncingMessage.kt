/*
 * Runnable posted from the DVR test's worker thread to show the time-syncing text in the loading
 * dialog.
 */
package com.calvimex.dvrpv.ui.fragment.main

import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.ui.custom.LoadingTextDialogManager

internal object PreTestSyncingMessage:Runnable{
    override fun run() {
        LoadingTextDialogManager.setMsg(R.string.alert_time_synchronizing)
    }
}
