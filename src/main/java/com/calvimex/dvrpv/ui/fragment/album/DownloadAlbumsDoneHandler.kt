package com.calvimex.dvrpv.ui.fragment.album

import com.calvimex.dvrpv.R

import org.greenrobot.eventbus.EventBus

internal class DownloadAlbumsDoneHandler(private val outer:DownloadAlbumsTask<VideoPlayerFrag>) : (VideoPlayerFrag) -> Unit {
    override fun invoke(it:VideoPlayerFrag) {
        // If the dialog is still showing, retitle it and broadcast the album; otherwise clear the
        // flag and cancel the work.
        if (outer.frag.downloadAlert != null && outer.frag.downloadAlert!!.isShowing) {
            outer.titleTv.text = outer.frag.mContext!!.getString(R.string.Downed_video_share_file)
            EventBus.getDefault().post(outer.album)
        } else {
            outer.frag.inDownloading = false
            outer.frag.downloadWork?.cancel(true)
        }
    }
}
