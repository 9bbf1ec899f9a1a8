package com.calvimex.dvrpv.ui.fragment.album

import com.dorrotra.dvrpv.base.util.toFormatMBSizeStr
import com.calvimex.dvrpv.App

import kotlin.jvm.internal.Ref

internal class DownloadAlbumsProgressRunnable(private val outer:DownloadAlbumsTask<*>,private val totalLength:Int,private val downloadedLength:Ref.LongRef) : Runnable {
    override fun run() {
        // Reads downloadedLength when it runs rather than when posted, so it shows the newest
        // count. The RTL form swaps the order and reverses each size string.
        outer.progressText.text = if (App.isRtl) {
            "(%${outer.progressBar.progress}) ${totalLength.toFormatMBSizeStr().reversed()}\\${downloadedLength.element.toFormatMBSizeStr().reversed()}"
        } else {
            "${downloadedLength.element.toFormatMBSizeStr()}/${totalLength.toFormatMBSizeStr()} (${outer.progressBar.progress}%)"
        }
    }
}
