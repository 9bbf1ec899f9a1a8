/*
 * Runs as a background body that deletes the chosen albums, either on the DVR or as local files,
 * and rebuilds the affected file lists before switching to the UI thread. The remote branch
 * regroups both lists through BaseNtkUtil.getGroupRemoteMedia with the fragment's localFileMap,
 * while the local branch rebuilds only the list at pageIndex. The UI step then dismisses the
 * loading dialog, clears App.inUsing, and shows an alert for the known failure codes. Finally it
 * hides the checkboxes of the page's adapter, reloads it and calls initTransferConfig.
 */
package com.calvimex.dvrpv.ui.fragment.album

import com.dorrotra.dvrpv.base.domain.Album
import com.dorrotra.dvrpv.base.util.BaseNtkUtil
import com.calvimex.dvrpv.App
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.domain.deleteFromDvr
import com.calvimex.dvrpv.ui.adapter.AlbumListAdapter
import com.calvimex.dvrpv.ui.custom.CusAlert
import com.calvimex.dvrpv.ui.custom.LoadingTextDialogManager
import com.calvimex.dvrpv.utils.infoLog
import java.io.File
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class DeleteAlbumsTask(private val fragment: AlbumFragment,
                                private val albums: MutableList<Album>,
                                private val pageIndex: Int) : (AnkoAsyncContext<AlbumFragment>) -> Unit {
    override fun invoke(self: AnkoAsyncContext<AlbumFragment>) {
        var delResult = "0"
        if (fragment.isRemote) {
            for (album in albums) {
                // Only the first result other than "0" is kept; later albums are still deleted but
                // their results are dropped, so results "0", "-4", "-6" leave "-4".
                delResult = if ("0" == delResult) album.deleteFromDvr() else {
                    album.deleteFromDvr()
                    delResult
                }
            }

            fragment.fileLists.apply {
                BaseNtkUtil.getGroupRemoteMedia(this[0], this[1], fragment.localFileMap)
            }
        } else {
            // Files already gone are skipped, and delResult stays "0" in this branch, so local
            // deletion never shows an alert.
            for (album in albums) {
                val file = File(album.filePath)
                if (file.exists()) {
                    file.delete()
                }
            }
            if (pageIndex == 0) {
                fragment.fileLists[0] = BaseNtkUtil.getGroupedLocalMedia(false)
            } else {
                fragment.fileLists[1] = BaseNtkUtil.getGroupedLocalMedia(true)
            }
        }

        self.uiThread { _ ->
            val alertMsg = when (delResult) {
                "0" -> {
                    fragment.infoLog { "delete success" }
                    ""
                }
                "-6" -> fragment.resources.getString(R.string.alert_delete_failure)
                "-5" -> fragment.resources.getString(R.string.alert_delete_failure_broken)
                "-4" -> fragment.resources.getString(R.string.alert_delete_failure_locked)
                else -> ""
            }

            LoadingTextDialogManager.dismiss()
            App.inUsing = false
            // Success and unrecognised codes both give an empty message, and no alert is shown for
            // them.
            if (alertMsg.isNotEmpty()) {
                CusAlert(fragment.mContext!!, layoutId = R.layout.layout_alert_base_one).apply {
                    setTitle(alertMsg)
                    setSureText(R.string.sure)
                    listener = (object : CusAlert.ClickListener() {
                        override fun onBtClicked(alert: CusAlert?) {
                            alert?.dismiss()
                        }
                    })
                    show()
                }
            }

            val adapter = (fragment.adapterList[pageIndex] as AlbumListAdapter)
            adapter.apply {
                hiddenCheckBox()
                applyNewData(this@DeleteAlbumsTask.fragment.fileLists[pageIndex])
            }
            fragment.initTransferConfig()
        }
    }
}
