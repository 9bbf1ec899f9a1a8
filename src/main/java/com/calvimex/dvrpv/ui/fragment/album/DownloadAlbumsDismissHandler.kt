/*
 * When the fragment is still attached, clears the download flag and, if the progress dialog is
 * still open, closes it, resumes the paused video and shares the album's downloaded file.
 */
package com.calvimex.dvrpv.ui.fragment.album

import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.ui.view.LocalVideoPlayer
import com.calvimex.dvrpv.utils.shareSingle

internal class DownloadAlbumsDismissHandler(private val task:DownloadAlbumsTask<VideoPlayerFrag>) : (VideoPlayerFrag) -> Unit {
    override fun invoke(fragment:VideoPlayerFrag) {
        if (!fragment.isDetached) {
            task.frag.inDownloading = false
            // If the user pressed cancel, that listener already dismissed the dialog, so playback
            // is not resumed and nothing is shared.
            if (task.dialog.isShowing) {
                task.dialog.dismiss()
                task.frag.view!!.findViewById<LocalVideoPlayer>(R.id.video_view).onVideoResume()
                task.frag.mContext?.apply { shareSingle(task.album.filePath) }
            }
        }
    }
}
