/*
 * Copies each album's url into the local photo or movie folder on a background thread, writing
 * through a .tmp file. Progress is posted to the dialog's bar and text through mHandler. The
 * transfer keeps reading while fragment.inDownloading is true, and clearing that flag ends both
 * the current file and the batch. Completed files are renamed, passed to folderScan and marked
 * local on their Album. At the end the single-video host gets the done and dismiss handlers, while
 * the batch host closes the dialog and restores its adapter.
 */
package com.calvimex.dvrpv.ui.fragment.album

import android.util.Log
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dorrotra.dvrpv.base.domain.Album
import com.dorrotra.dvrpv.base.util.NtkCusUtil
import com.dorrotra.dvrpv.base.util.isPhoto
import com.dorrotra.dvrpv.base.util.showToast
import com.dorrotra.dvrpv.base.util.toFormatMBSizeStr
import com.calvimex.dvrpv.App
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.base.BaseFragment
import com.calvimex.dvrpv.ui.adapter.AlbumListAdapter
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

/**
 * Downloads albums.url to local storage, resuming any partial file: the batch of AlbumFragment
 * (with its adapter) or the single video of VideoPlayerFrag (adapter null), which is shared once
 * downloaded.
 */
internal class DownloadAlbumsTask<T>(private val fragment: T,
                                  private val albums: MutableList<Album>,
                                  val titleTv: TextView,
                                  val progressBar: ProgressBar,
                                  val progressText: TextView,
                                  private val adapter: AlbumListAdapter?,
                                  val dialog : AlertDialog) : (AnkoAsyncContext<T>) -> Unit where T : BaseFragment, T : DownloadHost {
    /** The single download's host and album (VideoPlayerFrag). */
    val frag: T get() = fragment
    /**
     * Reads the first entry, so it needs a non-empty albums list.
     */
    val album: Album get() = albums[0]

    override fun invoke(self: AnkoAsyncContext<T>) {
        // Without an adapter, the title runnable is posted before any file starts.
        if (adapter == null) fragment.mHandler?.post(DownloadAlbumsTitleRunnable(this))
        for (index in 0 until albums.size) {
            // Files already in localFileMap are skipped, and the title moves to the next number,
            // so index 0 of 3 shows 2/3. Only AlbumFragment hosts have a localFileMap, so other
            // hosts never skip here.
            if ((fragment as? AlbumFragment)?.localFileMap?.containsKey(albums[index].name) == true) {
                fragment.mHandler?.post {
                    showToast(fragment, R.string.alert_skip_downloaded_file)
                    titleTv.text = if (App.isRtl) {
                        albums.size.toString() + "\\" + (index + 2) + ' ' +
                                fragment.mContext!!.getString(R.string.alert_file_downloading)
                    } else {
                        fragment.mContext!!.getString(R.string.alert_file_downloading) + ' ' +
                                (index + 2) + '/' + albums.size
                    }
                }
                continue
            }

            val album = albums[index]
            val baseFolder = if (isPhoto(album.name))
                NtkCusUtil.local_photo_path
            else
                NtkCusUtil.local_movie_path
            // The player's single video is saved under its bare file name.
            val filePath = baseFolder + '/' + if (adapter == null) File(album.name).name else album.name
            // Names that resolve outside baseFolder, for example through "..", are logged and
            // skipped.
            if (!isInsideFolder(baseFolder, filePath)) {
                Log.e("album: ", "skip file outside media folder: " + album.name)
                continue
            }
            val file = File(filePath)

            // On a Flyme system, a second copy with the same file name is written under
            // loca_system_media_path.
            val flymeOSPath: File? =
                if (fragment.flymeOSFlag.lowercase().contains("flyme")) {
                    val indexPath = filePath.lastIndexOf("/") + 1
                    File(NtkCusUtil.loca_system_media_path + '/' + filePath.substring(indexPath))
                } else null
            // An existing final file is treated as complete at 100 and is not fetched again; it is
            // also not rescanned or marked local.
            if (file.exists()) {
                progressBar.progress = 100
            } else {
                // Each file starts from 0, so a cut after a finished one still removes its partial file.
                progressBar.progress = 0
                val tmpFile = File("$filePath.tmp")
                // A leftover .tmp file is reused, and its length decides where the Range request
                // starts.
                if (!tmpFile.exists()) {
                    tmpFile.createNewFile()
                }

                if (flymeOSPath != null && (!flymeOSPath.exists())) {
                    flymeOSPath.createNewFile()
                }

                val connection = URL(album.url).openConnection()
                try {
                    // Both streams open in append mode, so new bytes follow what is already on
                    // disk.
                    val fos = FileOutputStream(tmpFile, true)
                    var fosFlymeOS: FileOutputStream? = null
                    if (fragment.flymeOSFlag.lowercase().contains("flyme")) {
                        fosFlymeOS = FileOutputStream(flymeOSPath, true)
                    }
                    // The request asks for bytes from the temp file's length onward, so a
                    // 1000-byte temp file sends "bytes=1000-".
                    connection.setRequestProperty("Range", "bytes=" + tmpFile.length() + "-")
                    connection.connect()
                    // A resumed answer's length is what remains, so the bytes on disk are added.
                    val total = connection.contentLength + tmpFile.length().toInt()
                    val bis = BufferedInputStream(connection.getInputStream())

                    val buffer = ByteArray(8192)
                    var len: Int
                    // shared with the posted progress runnables, which read the latest value
                    val downloadedLen = Ref.LongRef()
                    downloadedLen.element = tmpFile.length()
                    // Each pass reads up to 8192 bytes. The loop ends at end of stream, or when
                    // inDownloading is cleared elsewhere.
                    while (fragment.inDownloading) {
                        len = bis.read(buffer)
                        if (len <= 0) break
                        fos.write(buffer, 0, len)
                        if (fosFlymeOS != null) {
                            fosFlymeOS.write(buffer, 0, len)
                        }
                        downloadedLen.element += len
                        // Gives an integer percentage of the whole file, counting resumed bytes,
                        // so 300 of 1200 gives 25.
                        progressBar.progress = (downloadedLen.element * 100 / total).toInt()
                        // The player host formats its progress in DownloadAlbumsProgressRunnable.
                        // The batch host builds the size text inline, reversing the order for
                        // right-to-left layouts.
                        if (adapter == null) fragment.mHandler?.post(DownloadAlbumsProgressRunnable(this, total, downloadedLen))
                        else fragment.mHandler?.post {
                            progressText.text = if (App.isRtl) {
                                "(%" +
                                        progressBar.progress +
                                        ") " +
                                        toFormatMBSizeStr(total).reversed() + "\\" +
                                        toFormatMBSizeStr(downloadedLen.element).reversed()
                            } else {
                                toFormatMBSizeStr(downloadedLen.element) + '/' +
                                        toFormatMBSizeStr(total) + " (" + progressBar.progress + "%)"
                            }
                        }
                    }
                    fos.flush()
                    fos.close()
                    fosFlymeOS?.apply {
                        flush()
                        close()
                    }
                    bis.close()

                    // Only a file that reached 100 percent is renamed, scanned and marked local.
                    // When a Flyme copy exists, that copy's path is scanned instead.
                    if (progressBar.progress == 100) {
                        tmpFile.renameTo(File(filePath))
                        if (flymeOSPath != null) {
                            fragment.folderScan(flymeOSPath.path)
                        } else {
                            fragment.folderScan(filePath)
                        }
                        albums[index].filePath = filePath
                        albums[index].isLocal = true
                    }
                } catch (e: Exception) {
                    // A failure during connect, read or write is only logged, and the cleanup
                    // below still runs.
                    Log.e("album: ", "inDownloading error = " + e.message)
                }
                // Anything short of 100 percent, including a cancelled or failed transfer, removes
                // the temp file and the Flyme copy.
                if (progressBar.progress != 100) {
                    if (tmpFile.exists()) {
                        tmpFile.delete()
                    }
                    if (flymeOSPath != null && flymeOSPath.exists()) {
                        flymeOSPath.delete()
                    }
                }

                // Once inDownloading is false, the batch stops after the current file.
                if (fragment.inDownloading) {
                    self.uiThread {
                        // If the download dialog is no longer showing, downloading is stopped by
                        // clearing inDownloading and cancelling downloadWork.
                        if (fragment.downloadAlert != null && fragment.downloadAlert!!.isShowing) {
                            // The title advances only while a next file exists, so after index 1
                            // of 3 it reads 3/3.
                            if (index + 2 <= albums.size) {
                                titleTv.text = if (App.isRtl) {
                                    albums.size.toString() + '\\' + (index + 2) + ' ' +
                                            fragment.mContext!!.getString(R.string.alert_file_downloading)
                                } else {
                                    fragment.mContext!!.getString(R.string.alert_file_downloading) + ' ' +
                                            (index + 2) + '/' + albums.size
                                }
                            }
                            if (progressBar.progress == 100) {
                                adapter?.setAlbumDownloaded(albums[index])
                            }
                        } else {
                            fragment.inDownloading = false
                            fragment.downloadWork?.cancel(true)
                        }
                    }
                } else {
                    break
                }
            }
        }

        if (adapter == null) {
            // The unchecked casts rely on a null adapter meaning the host is a VideoPlayerFrag.
            @Suppress("UNCHECKED_CAST")
            val single = this as DownloadAlbumsTask<VideoPlayerFrag>
            @Suppress("UNCHECKED_CAST")
            (self as AnkoAsyncContext<VideoPlayerFrag>).uiThread(DownloadAlbumsDoneHandler(single))
            self.uiThread(DownloadAlbumsDismissHandler(single))
            return
        }
        self.uiThread {
            // The batch cleanup is skipped if the fragment is detached by the time this runs.
            if (!it.isDetached) {
                fragment.inDownloading = false
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                adapter.hiddenCheckBox()
                adapter.resumeGlide()
            }
        }
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved, and the folder itself
     * does not count as inside it.
     */
    private fun isInsideFolder(folder: String?, path: String): Boolean {
        val base = File("$folder/").canonicalFile
        val target = File(path).canonicalFile
        return target != base && target.startsWith(base)
    }
}
