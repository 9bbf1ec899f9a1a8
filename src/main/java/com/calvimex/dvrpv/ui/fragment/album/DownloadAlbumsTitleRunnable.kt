/*
 * Sets the download dialog title to the share-file string; the fragment's context must be
 * non-null.
 */
package com.calvimex.dvrpv.ui.fragment.album

import com.calvimex.dvrpv.R

internal class DownloadAlbumsTitleRunnable(private val task:DownloadAlbumsTask<*>):Runnable {
    override fun run() {
        task.titleTv.text = task.frag.mContext!!.getString(R.string.Downed_video_share_file)
    }
}
