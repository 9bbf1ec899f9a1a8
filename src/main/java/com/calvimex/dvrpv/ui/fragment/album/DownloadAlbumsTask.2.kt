package com.calvimex.dvrpv.ui.fragment.album

import android.util.Log
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.dorrotra.dvrpv.base.domain.Album
import com.dorrotra.dvrpv.base.util.NtkCusUtil
import com.dorrotra.dvrpv.base.util.isPhoto

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL

import kotlin.jvm.internal.Ref

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

/**
 * Background body that downloads album.url to local storage, resuming any partial file, then hands
 * off to the UI thread.
 */
internal class DownloadAlbumsTask(val frag: VideoPlayerFrag, val titleTv: TextView, val album: Album, val progressBar: ProgressBar, val progressText: TextView, val dialog:AlertDialog) : (AnkoAsyncContext<VideoPlayerFrag>) -> Unit {
    override fun invoke(it: AnkoAsyncContext<VideoPlayerFrag>) {
        frag.mHandler?.post(DownloadAlbumsTitleRunnable(this))
        val localName = File(album.name).name
        var filePath = if (album.name.isPhoto())
            NtkCusUtil.local_photo_path + "/" + localName
        else
            NtkCusUtil.local_movie_path + "/" + localName
        var fileTmp = File("$filePath")

        var flyFileTmp: File? = null
        // On Flyme, a second copy goes into the system media folder under the same file name.
        if (frag.flymeOSFlag.toLowerCase().contains("flyme")) {
            val indexFlag = filePath.lastIndexOf("/") + 1
            val fileName = filePath.substring(indexFlag)
            val sysFilePath = NtkCusUtil.loca_system_media_path + "/" + fileName
            flyFileTmp = File("$sysFilePath")
        }
        if (fileTmp.exists()) {
            progressBar.progress = 100
        } else {
            // Partial data lives in "<path>.tmp" and is renamed to the final name only when
            // progress reaches 100.
            fileTmp = File("$filePath.tmp")
            if (!fileTmp.exists()) {
                fileTmp.createNewFile()
            }
            if (flyFileTmp != null && !flyFileTmp.exists()) {
                flyFileTmp.createNewFile()
            }
        }

        val u = URL(album.url)
        var httpConn = u.openConnection()
        try {
            val out = FileOutputStream(fileTmp, true)
            //for flyme
            var out2: FileOutputStream? = null
            if (frag.flymeOSFlag.toLowerCase().contains("flyme")) {
                out2 = FileOutputStream(flyFileTmp!!, true)
            }
            // The request resumes from the bytes already on disk, so a 3000-byte file sends
            // "bytes=3000-".
            httpConn.setRequestProperty("Range", "bytes=" + fileTmp.length() + "-")
            httpConn.connect()
            val fileLength = httpConn.contentLength
            val input = BufferedInputStream(httpConn.getInputStream())
            val data = ByteArray(8192)
            // shared with the posted progress runnables, which read the latest value
            val downloadedLength = Ref.LongRef()
            downloadedLength.element = fileTmp.length()

            // Clearing frag.inDownloading ends the loop after the current chunk.
            while (frag.inDownloading) {
                val count = input.read(data)
                if (count <= 0) break

                out.write(data, 0, count)
                out2?.write(data, 0, count)
                downloadedLength.element += count

                // Percent of fileLength, so 4096 of 8192 bytes gives 50.
                var progression = (downloadedLength.element * 100 / fileLength).toInt()
                progressBar.progress = progression

                frag.mHandler?.post(DownloadAlbumsProgressRunnable(this, fileLength, downloadedLength))
            }
            out.flush()
            out.close()
            out2?.apply {
                flush()
                close()
            }
            input.close()
            if (progressBar.progress == 100) {
                val newtmp = File(filePath)
                fileTmp.renameTo(newtmp)
                if (flyFileTmp != null) {
                    frag.folderScan(flyFileTmp.path)
                } else {
                    frag.folderScan(filePath)
                }
            }
            album.filePath = filePath
            album.local = true
        } catch (e: Exception) {
            Log.e("album: ", "inDownloading error = ${e.message}")
        }

        // Anything short of 100, including after an exception, deletes the partial files.
        if (progressBar.progress != 100) {
            if (fileTmp.exists()) fileTmp.delete()
            if (flyFileTmp != null && flyFileTmp.exists()) flyFileTmp.delete()
        }

        // The done handler is queued before the dismiss handler, and both run on the UI thread.
        it.uiThread(DownloadAlbumsDoneHandler(this))
        it.uiThread(DownloadAlbumsDismissHandler(this))
    }
}
