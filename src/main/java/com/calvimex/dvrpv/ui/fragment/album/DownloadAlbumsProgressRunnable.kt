/*
 * Writes the progress line from the downloaded size, total size and the bar's percent. It reads
 * the shared LongRef when run, so it shows the latest byte count the download loop stored.
 */
package com.calvimex.dvrpv.ui.fragment.album

import com.dorrotra.dvrpv.base.util.toFormatMBSizeStr
import com.calvimex.dvrpv.App

import kotlin.jvm.internal.Ref

internal class DownloadAlbumsProgressRunnable(private val task:DownloadAlbumsTask<*>,private val totalLength:Int,private val downloadedLength:Ref.LongRef) : Runnable {
    override fun run() {
        // For right-to-left layouts each size string is reversed and the order flips: percent
        // first, then total, a backslash, then downloaded.
        task.progressText.text = if (App.isRtl) {
            "(%${task.progressBar.progress}) ${totalLength.toFormatMBSizeStr().reversed()}\\${downloadedLength.element.toFormatMBSizeStr().reversed()}"
        } else {
            "${downloadedLength.element.toFormatMBSizeStr()}/${totalLength.toFormatMBSizeStr()} (${task.progressBar.progress}%)"
        }
    }
}
