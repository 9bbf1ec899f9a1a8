package com.calvimex.dvrpv.ui.fragment.album

import com.calvimex.dvrpv.R

internal class DownloadAlbumsTitleRunnable(private val outer:DownloadAlbumsTask<*>):Runnable {
    override fun run() {
        // Runs through frag.mHandler; mContext must be non-null by then, or this throws.
        outer.titleTv.text = outer.frag.mContext!!.getString(R.string.Downed_video_share_file)
    }
}
