/*
 * Runs on the main looper and turns numbered messages into updates of a MediaDownloadDialogFrag:
 * what 1 puts the file count arg1/arg2 in the title, what 2 shows a LocalFileInfo's percent and
 * offset, and what 3 ends the run by unbinding, clearing the global running flag and dismissing.
 */
package app.media.download

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.lornenex.app.dvr.api.GlobalConfig
import com.lornenex.app.dvr.control.entity.LocalFileInfo
import com.lornenex.pro.dvr.app.ui.media.MediaDownloadDialogFrag
import com.yqdvr.fc.app.R
import java.lang.ref.WeakReference

class MediaDownloadHandler(fragment: MediaDownloadDialogFrag) : Handler(Looper.getMainLooper()) {
    @JvmField
    val fragmentRef = WeakReference(fragment)
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // Messages that arrive after the fragment has been collected are dropped.
        val frag = fragmentRef.get() ?: return
        when(msg.what) {
            1 -> {
                frag.titleView?.text = frag.requireContext().getString(R.string.alert_file_downloading)+" ${msg.arg1}/${msg.arg2}"
            }
            2 -> {
                val fileInfo = msg.obj as LocalFileInfo
                frag.progressBar?.progress = fileInfo.downloadPercent
                frag.progressText?.text = "${fileInfo.downloadOffset}/${fileInfo.fileSizeUnit}"
            }
            3 -> {
                frag.totalCount = 0
                try {
                    // If the unbind throws, the error is printed and cleanup still goes on.
                    frag.context?.unbindService(frag.connection)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                GlobalConfig.DOWNLOAD_SERVICE_IS_RUN = false
                frag.dismiss()
            }
        }
    }
}
