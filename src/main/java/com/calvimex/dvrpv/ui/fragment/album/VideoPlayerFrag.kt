/*
 * Plays an album video in a LocalVideoPlayer and lets the user download it to share. newInstance
 * keeps the album and puts the play source and title in the arguments, and onLoad starts playback
 * from them. The share button opens a non-cancelable progress dialog, pauses playback, sets
 * inDownloading and runs a DownloadAlbumsTask through doAsync, keeping its Future in downloadWork.
 * The dialog, flag and Future are what the task's handlers later read to finish or abandon the
 * download.
 */
package com.calvimex.dvrpv.ui.fragment.album

import android.media.MediaScannerConnection
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.dorrotra.dvrpv.base.domain.Album
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.calvimex.dvrpv.App
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.base.BaseFragment
import com.calvimex.dvrpv.ui.view.LocalVideoPlayer
import java.util.concurrent.Future
import org.jetbrains.anko.doAsync

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * Plays one album video (the local copy if there is one, else the DVR's file) and downloads it to
 * share it.
 */
class VideoPlayerFrag : BaseFragment(), DownloadHost {
    lateinit var album: Album
    /**
     * Volatile because the background task reads this flag while the UI thread clears it on cancel
     * or view destruction.
     */
    @Volatile override var inDownloading = false
    /**
     * Build.DISPLAY is a platform field, so an empty string stands in when it is null.
     */
    override val flymeOSFlag: String = Build.DISPLAY ?: ""
    override var downloadAlert: AlertDialog? = null
    override var downloadWork: Future<Unit>? = null

    override fun getLayoutId() = R.layout.fragment_video_player

    /**
     * Null when the fragment was created without arguments, e.g. not through newInstance.
     */
    override fun getFragmentTitle(): Any? = arguments?.getString(ARG_PARAM2)

    override fun needDvrConnection() = true

    override fun initView(rootView: View) {
        rootView.findViewById<View>(R.id.video_download_share).setOnClickListener { downloadAndShare() }
    }

    override fun onLoad() {
        requireView().findViewById<LocalVideoPlayer>(R.id.video_view).apply {
            setUp(arguments?.getString(ARG_PARAM1), false, arguments?.getString(ARG_PARAM2))
            startPlayLogic()
        }
    }

    private fun downloadAndShare() {
        // Ignores repeat taps while a download runs, so only one task and dialog exist at a time.
        if (inDownloading) return
        val content = layoutInflater.inflate(R.layout.dialog_album_download, null)
        val dialog = AlertDialog.Builder(requireContext()).setView(content).setCancelable(false).create()
        // Cancel clears the flag, which ends the download loop after its current chunk.
        content.findViewById<View>(R.id.download_cancel).setOnClickListener {
            inDownloading = false
            dialog.dismiss()
        }
        downloadAlert = dialog
        dialog.show()
        // Paused here; the dismiss handler resumes it once the download finishes with the dialog
        // still open.
        requireView().findViewById<LocalVideoPlayer>(R.id.video_view).onVideoPause()
        // Set before the task starts so its loop sees true from the first chunk.
        inDownloading = true
        downloadWork = doAsync(task = DownloadAlbumsTask(this, mutableListOf(album), content.findViewById(R.id.download_title),
            content.findViewById(R.id.download_progress), content.findViewById(R.id.download_progress_text), null, dialog))
    }

    override fun folderScan(path: String) {
        // Registers the downloaded file with the media store so gallery apps can list it.
        MediaScannerConnection.scanFile(App.application, arrayOf(path), null, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the flag stops the running download loop once its view is gone.
        inDownloading = false
        GSYVideoManager.releaseAllVideos()
    }

    companion object {
        @JvmStatic
        fun newInstance(album: Album) = VideoPlayerFrag().apply {
            this.album = album
            arguments = Bundle().apply {
                // The local path is used only when the album is local and the path is non-empty;
                // otherwise it streams from the album URL.
                putString(ARG_PARAM1, if (album.isLocal && album.filePath.isNotEmpty()) album.filePath else album.url)
                putString(ARG_PARAM2, album.name)
            }
        }
    }
}
