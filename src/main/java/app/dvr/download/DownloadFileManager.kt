/*
 * Provides file operations for device downloads, backed by two lazily opened databases: one holds
 * LocalFileInfo records and the other holds DeviceInfo records. refreshFileInfo, getFileType and
 * isProtected each wrap their work in an Observable built by createObservableOnSubscribe, so
 * nothing runs until something subscribes. isProtected puts a record into state 4, and
 * refreshFileInfo later resets every state-4 record to 0, so the two act on shared database state.
 * reportPlayError runs on a separate thread and sends a custom crash log.
 */
package app.dvr.download

import android.os.Environment
import app.db.schema.DaoMaster
import app.db.schema.DaoSession
import app.util.DbOpenHelper
import com.umeng.commonsdk.statistics.common.MLog
import com.umeng.umcrash.UMCrash
import com.lornenex.app.db.DeviceInfoDao
import com.lornenex.app.db.LocalFileInfoDao
import com.lornenex.app.dvr.control.entity.DeviceInfo
import com.lornenex.app.dvr.control.entity.LocalFileInfo
import com.lornenex.app.dvr.control.impl.file.remote.DownloadFileImpl
import com.lornenex.app.dvr.control.impl.parse.VideoParseImpl
import com.lordenor.lib.net.AbNetDelegate
import com.liulishuo.okdownload.OkDownload
import io.reactivex.rxjava3.core.Observable
import java.io.File
import java.util.Locale

/**
 * @Description 下载文件
 */
class DownloadFileManager : VideoParseImpl, LocalFileOperator {

    /**
     * Opened on first access, so mContext must already be usable by then; this session holds the
     * LocalFileInfo records.
     */
    val mDaoSession: DaoSession by lazy {
        DaoMaster(DbOpenHelper(mContext, "file-download-db", null).writableDatabase).newSession()
    }

    val mFileInfoDao: LocalFileInfoDao by lazy {
        mDaoSession.localFileInfoDao
    }

    /**
     * A separate database from the file records, opened only when mDeviceInfoDao is first used.
     */
    val mDvrDaoSession: DaoSession by lazy {
        DaoMaster(DbOpenHelper(mContext, "device-cmd-db", null).writableDatabase).newSession()
    }

    val mDeviceInfoDao: DeviceInfoDao by lazy {
        mDvrDaoSession.deviceInfoDao
    }

    /**
     * Queried again on every read, matching SsId against the "wifi_ssid" preference; any exception
     * gives null instead of failing the caller.
     */
    val deviceInfo: DeviceInfo?
        get() {
            return try {
                mDeviceInfoDao.queryBuilder().where(DeviceInfoDao.Properties.SsId.eq(sharedPreferences.getString("wifi_ssid", null))).unique()
            } catch (e: Exception) {
                null
            }
        }

    constructor(builder: AbNetDelegate.Builder) : super(builder)

    /**
     * 重置文件下载状态
     */
    override fun refreshFileInfo(fileInfo: LocalFileInfo): Observable<LocalFileInfo> = createObservableOnSubscribe<LocalFileInfo> {
        try {
            // Drops cached entities so the queries below read the current rows rather than objects
            // held from earlier loads.
            mDaoSession.clearDaoCaches()
            // Only a record in state 1 with exactly this file name is reset, and its temp file is
            // deleted first.
            val completedInfo = mFileInfoDao.queryBuilder().where(LocalFileInfoDao.Properties.fileState.eq(1), LocalFileInfoDao.Properties.fileName.eq(fileInfo.fileName)).unique()
            // Cancels every OkDownload task, not just the one for this file.
            OkDownload.with().downloadDispatcher().cancelAll()
            if (completedInfo != null) {
                delTempFile(completedInfo.fileName)
                completedInfo.fileState = 0
                mFileInfoDao.update(completedInfo)
            }
            // Every state-4 record, whatever its name, goes back to 0; isProtected is what sets
            // state 4.
            val progressList = mFileInfoDao.queryBuilder().where(LocalFileInfoDao.Properties.fileState.eq(4)).list()
            if (!progressList.isEmpty()) {
                for (item in progressList) {
                    item.fileState = 0
                    mFileInfoDao.update(item)
                }
            }
            DownloadFileImpl.DOWNLOAD_STATE = false
            //检查文件是否已下载到本地目录
            val saveDir = if (fileInfo.fileName.endsWith("mp4", true) || fileInfo.fileName.endsWith("ts", true)) {
                File.separator + "video"
            } else {
                File.separator + "photo"
            }
            val destDir = File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), saveDir)
            if (destDir.exists()) {
                // The lookup uses the lowercased name, so "REC01.MP4" is checked as
                // ".../video/rec01.mp4"; a missing directory or file leaves localPath empty.
                val destFileName = "${destDir.absolutePath}/${fileInfo.fileName.lowercase(Locale.getDefault())}"
                val destFile = File(destFileName)
                if (destFile.isFile) {
                    fileInfo.localPath = destFileName
                } else {
                    fileInfo.localPath = ""
                }
            } else {
                fileInfo.localPath = ""
            }
            // True when the path contains the package name; an empty localPath gives false.
            fileInfo.fileIsPrivate = fileInfo.localPath.contains(mContext.packageName, true)
            it.onNext(fileInfo)
            it.onComplete()
        } catch (e: Exception) {
            e.printStackTrace()
            it.onError(e)
        }
    }

    /**
     * Emits the remote video size when there is no local copy, otherwise 0.
     */
    override fun getFileType(fileInfo: LocalFileInfo): Observable<Int> {
        return createObservableOnSubscribe(VideoSizeSubscriber(fileInfo))
    }

    /**
     * Always emits true when the database calls succeed, even if no record with this name exists;
     * a match is moved to state 4.
     */
    override fun isProtected(fileInfo: LocalFileInfo): Observable<Boolean> = createObservableOnSubscribe<Boolean> {
        try {
            val localInfo = mFileInfoDao.queryBuilder().where(LocalFileInfoDao.Properties.fileName.eq(fileInfo.fileName)).unique()
            if (localInfo != null) {
                localInfo.fileState = 4
                mFileInfoDao.update(localInfo)
            }
            it.onNext(true)
            it.onComplete()
        } catch (e: Exception) {
            it.onError(e)
        }
    }

    /**
     * The temp name swaps "mp4" for "temp" in the lowercased name, so "A.MP4" becomes "a.temp";
     * any other name has "jpg" swapped instead, so "b.jpg" becomes "b.temp". Nothing happens if
     * that file is absent.
     */
    fun delTempFile(fileName: String) {
        val destSaveDir = File(mContext.getExternalFilesDir(null), "/temp")
        val lowerName = fileName.lowercase(Locale.getDefault())
        val checkKey = if (lowerName.endsWith("mp4")) ("mp4") else ("jpg")
        val tempFileName = lowerName.replace(checkKey, "temp")
        val destTempFile = File(destSaveDir, tempFileName)
        if (destTempFile.isFile) {
            destTempFile.delete()
        }
    }

    /**
     * Runs on its own thread because deviceInfo queries the database; the log joins device text,
     * the play path or a placeholder, and the file info or a placeholder.
     */
    override fun reportPlayError(fileInfo: LocalFileInfo?, playPath: String?) {
        Thread {
            try {
                val deviceInfoBuilder = StringBuilder()
                deviceInfo?.let { deviceInfo ->
                    deviceInfoBuilder.append("当前设备：").append(deviceInfo.toString()).append("\n")
                }
                val httpErrorBuilder = deviceInfoBuilder.append("当前播放地址：").append(playPath ?: "播放地址无效").append(fileInfo?.toString() ?: "文件信息获取失败")
                UMCrash.generateCustomLog(httpErrorBuilder.toString(), "播放异常")
            } catch (exception: Exception) {
                // If building the message throws, the exception's stack trace is sent under the
                // same tag.
                UMCrash.generateCustomLog(MLog.getStackTrace(exception), "播放异常")
            }
        }.start()
    }
}
