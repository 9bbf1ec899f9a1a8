/*
 * Moves media files between app-private storage, temporary copies and the public gallery, and
 * trims videos with an ffmpeg command; each operation is wrapped as an RxJava Observable. The work
 * branches on Android Q. From Q on, files go through FileUtils and content paths. Before Q, files
 * are copied into a folder under DCIM and indexed through MediaScannerConnection. saveToAlbum uses
 * saveFileToAlbum before Q, and that method rewrites the LocalFileInfo path in place. trimVideo
 * builds the command in one step, runs it through YqMediaEditor, and publishes the output only
 * when the result code is 2.
 */
package app.dvr.download

import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import androidx.annotation.RequiresApi
import com.umeng.umzid.R
import com.lornenex.app.dvr.control.entity.LocalFileInfo
import com.lornenex.app.media.edit.YqMediaEditor
import com.lornenex.app.media.entity.FFMPEGCmdInfo
import com.lordenor.lib.net.AbNetDelegate
import app.util.FileUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.functions.Function
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random

class VideoEditImpl(builder: AbNetDelegate.Builder) : AbNetDelegate(builder), FileService {

    override fun saveToAlbum(fileInfo: LocalFileInfo, ): Observable<LocalFileInfo> {
        return createObservableOnSubscribe(ObservableOnSubscribe<LocalFileInfo> { emitter ->
            try {
                // The original path is saved because both branches overwrite localPath before the
                // old file is deleted.
                val oldFile = fileInfo.localPath
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val newPath = FileUtils.saveToGallery(mContext,
                        fileInfo.localPath,
                        fileInfo.fileName,
                        mAppName)
                    Log.e("VideoEditImpl", "saveToAlbum: $newPath")
                    fileInfo.localPath = "content://media$newPath"
                } else {
                    saveFileToAlbum(fileInfo)
                }
                // The record is marked public before it is emitted, so subscribers see both the
                // new path and the flag.
                fileInfo.fileIsPrivate = false
                emitter.onNext(fileInfo)
                // The private copy is removed once it has been published
                val file = File(oldFile)
                // isFile skips deletion when no regular file exists at the old path.
                if (file.isFile)
                    file.delete()
                emitter.onComplete()
            } catch (e: Exception) {
                e.printStackTrace()
                emitter.onError(e)
            }
        })
    }

    /**
     * Only available from Q on. videoPath is parsed as a URI, copied under fileName, and the
     * copy's path is emitted.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    override fun copyToTemp(videoPath: String,fileName: String): Observable<String> {
        return createObservableOnSubscribe(ObservableOnSubscribe<String> {
            try {
                val uri = Uri.parse(videoPath)
                val cacheFile = FileUtils.copyUriToTemp(mContext,uri,fileName)
                it.onNext(cacheFile)
                it.onComplete()
            } catch (e: Exception) {
                e.printStackTrace()
                it.onError(e)
            }
        })
    }

    override fun trimVideo(videoUrl: String, startTime:Long, endTime:Long): Observable<String> {
        return createObservableOnSubscribe(ObservableOnSubscribe<FFMPEGCmdInfo> { emitter ->
            try {
                // From Q on, output goes to an edit folder in the app's external movies directory;
                // before Q, it goes to an app-name/video folder under the public DCIM directory.
                val dir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    File(mContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "/edit")
                } else {
                    val path = File.separator + mContext.resources.getString(R.string.app_name) + File.separator + "video"
                    val dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    File(dcimDir, path)
                }
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                val outputDir: String = dir.absolutePath

                // Cut between the two times by copying the streams without re-encoding
                val cmdList = ArrayList<String>()
                cmdList.add("ffmpeg")
                cmdList.add("-i")
                cmdList.add(videoUrl)

                cmdList.add("-ss")
                // Times arrive in milliseconds and integer division truncates them to whole
                // seconds; for example, 65900 becomes 65.
                cmdList.add(YqMediaEditor.convertSecondsToTime(startTime / 1000))

                cmdList.add("-to")
                cmdList.add(YqMediaEditor.convertSecondsToTime(endTime / 1000))
                cmdList.add("-acodec")
                cmdList.add("copy")
                cmdList.add("-vcodec")
                cmdList.add("copy")
                // -y lets ffmpeg overwrite an existing output file without prompting.
                cmdList.add("-y")
                // The name is a 14-digit local timestamp, an underscore and a random number from 0
                // to 999, which makes collisions within one second unlikely.
                val fileName = "${SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
                    .format(Date())}_${Random().nextInt(1000)}.mp4"
                val outputPath = "$outputDir/$fileName"
                cmdList.add(outputPath)

                // The command array, output path and file name travel together, so the later step
                // can publish the result.
                emitter.onNext(FFMPEGCmdInfo(cmdList.toTypedArray(),outputPath,fileName))
                emitter.onComplete()
            } catch (e :Exception) {
                emitter.onError(e)
            }
        }).flatMap(Function { info ->
            YqMediaEditor.getInstance(mContext)
                .ffmpegCmd(info.cmdList)
                .flatMap(Function {
                    Log.d("VideoEditImpl", "startTrimmer: $it")
                    // Only result code 2 leads to publishing; any other code ends the chain with
                    // an empty string instead of an error.
                    if (it.code == 2) {
                        start(Observable.create(ObservableOnSubscribe<String> { emitter ->
                            try {
                                // From Q on, the file is copied into the gallery and the private
                                // output path is emitted; before Q, the scanner callback emits the
                                // path it scanned.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    FileUtils.saveToGallery(mContext, info.outputPath, info.fileName, mAppName)
                                    emitter.onNext(info.outputPath)
                                    emitter.onComplete()
                                } else {
                                    MediaScannerConnection.scanFile(mContext, arrayOf(info.outputPath), arrayOf("video/*")) { path, _ ->
                                        emitter.onNext(path)
                                        emitter.onComplete()
                                    }
                                }
                            } catch (e: Exception) {
                                emitter.onError(e)
                            }
                        }))
                    } else {
                        Observable.just("")
                    }
                })
        })
    }

    /**
     * A listener for scans whose completion needs no handling.
     */
    private object NoOpScanListener : MediaScannerConnection.OnScanCompletedListener {
        override fun onScanCompleted(path: String?, uri: Uri?) {}
    }

    fun saveFileToAlbum(info: LocalFileInfo) {
        val mimeTypes: Array<String>
        val subDir: String = when {
            info.fileName.endsWith("jpg", ignoreCase = true) -> {
                mimeTypes = arrayOf("image/*")
                File.separator + mAppName + File.separator + "photo"
            }
            else -> {
                mimeTypes = arrayOf("video/*")
                File.separator + mAppName + File.separator + "video"
            }
        }
        val dirPath = "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path}$subDir"
        val albumDir = File(dirPath)
        if (!albumDir.exists()) {
            // A folder that cannot be created raises FileNotFoundException, which saveToAlbum
            // passes on as an error.
            if (!albumDir.mkdirs()) {
                throw FileNotFoundException("创建失败")
            } else {
                Log.d("VideoEditImpl", "创建成功")
            }
        }
        val sourceFile = File(info.localPath)
        val out = "$dirPath/${info.fileName}"
        val inChannel = FileInputStream(sourceFile).channel
        val fos = FileOutputStream(out)
        val outChannel = fos.channel
        try {
            // Copies in 4096-byte chunks: flip readies the buffer for writing out, and clear
            // empties it for the next read.
            val byteBuffer = ByteBuffer.allocate(4096)
            while (inChannel.read(byteBuffer) != -1) {
                byteBuffer.flip()
                outChannel.write(byteBuffer)
                byteBuffer.clear()
            }
            fos.flush()
        } finally {
            // Both channels and the output stream are closed even when the copy throws.
            fos.close()
            inChannel.close()
            outChannel.close()
        }
        // localPath changes only after the copy completes, so a failed copy leaves the record
        // pointing at the source file.
        info.localPath = out
        // The scan result is ignored.
        MediaScannerConnection.scanFile(mContext, arrayOf(out), mimeTypes, NoOpScanListener)
    }
}
