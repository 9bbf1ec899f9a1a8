package com.calvimex.dvrpv.ui.fragment.album

import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.ui.view.LocalVideoPlayer
import com.calvimex.dvrpv.utils.shareSingle

internal class DownloadAlbumsDismissHandler(private val outer:DownloadAlbumsTask<VideoPlayerFrag>) : (VideoPlayerFrag) -> Unit {
    override fun invoke(it:VideoPlayerFrag) {
        // Runs after the done handler and is skipped once detached, because view!! would throw.
        // Resume and share happen only on the dismiss done here.
        if (!it.isDetached) {
            outer.frag.inDownloading = false
            if (outer.dialog.isShowing) {
                outer.dialog.dismiss()
                outer.frag.view!!.findViewById<LocalVideoPlayer>(R.id.video_view).onVideoResume()
                outer.frag.mContext?.apply { shareSingle(outer.album.filePath) }
            }
        }
    }
}
