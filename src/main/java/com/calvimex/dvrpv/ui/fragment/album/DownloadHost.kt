package com.calvimex.dvrpv.ui.fragment.album

import androidx.appcompat.app.AlertDialog
import java.util.concurrent.Future

/** What DownloadAlbumsTask needs of its host, the album (batch) or the video player (single). */
interface DownloadHost {
    var inDownloading: Boolean
    val flymeOSFlag: String
    var downloadAlert: AlertDialog?
    var downloadWork: Future<Unit>?
    fun folderScan(path: String)
}
