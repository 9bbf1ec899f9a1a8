/*
 * If the download dialog is still open, sets its title to the share-file string and posts the
 * album on the default EventBus. Otherwise it clears the download flag and cancels the worker
 * future, interrupting it.
 */
package com.calvimex.dvrpv.ui.fragment.album

import com.calvimex.dvrpv.R

import org.greenrobot.eventbus.EventBus

internal class DownloadAlbumsDoneHandler(private val task:DownloadAlbumsTask<VideoPlayerFrag>) : (VideoPlayerFrag) -> Unit {
    override fun invoke(fragment:VideoPlayerFrag) {
        if (task.frag.downloadAlert != null && task.frag.downloadAlert!!.isShowing) {
            task.titleTv.text = task.frag.mContext!!.getString(R.string.Downed_video_share_file)
            EventBus.getDefault().post(task.album)
        } else {
            task.frag.inDownloading = false
            task.frag.downloadWork?.cancel(true)
        }
    }
}
