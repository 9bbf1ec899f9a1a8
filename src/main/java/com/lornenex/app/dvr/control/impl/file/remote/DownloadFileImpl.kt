/*
 * Downloads device video and photo files over HTTP with OkDownload, one at a time, and keeps each
 * file's progress and state in a local database. updateDownloadList loads PREPARE rows into three
 * shared queues and builds a DownloadTask for each file. startDownloadWiFi then runs a worker
 * thread that executes the head task until the queue is empty. DownloadListener callbacks update
 * the rows, remove finished or failed entries, and pass completed temp files to a main-thread
 * handler, which renames them on a new thread and reports success. notifyDelUpdate drops queued
 * files whose rows are gone or removed, setDownloadState cancels everything, and results reach the
 * caller as Message codes on the Handler given to the two-argument constructor.
 */
package com.lornenex.app.dvr.control.impl.file.remote

import android.annotation.SuppressLint
import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.core.Util
import com.liulishuo.okdownload.core.cause.ResumeFailedCause

import app.db.schema.DaoMaster
import app.util.DbOpenHelper

import com.umeng.commonsdk.statistics.common.MLog
import com.umeng.umcrash.UMCrash
import com.lornenex.app.db.DeviceInfoDao
import com.lornenex.app.db.LocalFileInfoDao
import com.lornenex.app.dvr.api.GlobalConfig
import com.lornenex.app.dvr.control.entity.DeviceInfo
import com.lornenex.app.dvr.control.entity.DownloadResult
import com.lornenex.app.dvr.control.entity.DownloadState
import com.lornenex.app.dvr.control.entity.FileState
import com.lornenex.app.dvr.control.entity.LocalFileInfo
import com.lornenex.app.dvr.control.impl.file.IFileManager
import com.lordenor.lib.net.AbNetDelegate

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableOnSubscribe

import com.liulishuo.okdownload.core.listener.DownloadListener3

import java.io.File
import java.lang.ref.WeakReference

/**
 * Sends these codes to the caller's Handler: MSG_DOWNLOAD_UPDATE_PROGRESS during a download,
 * MSG_DOWNLOAD_TASK_SUCCESS after each rename, and MSG_DOWNLOAD_TASK_COMPLETE or
 * MSG_DOWNLOAD_TASK_STOP when the worker exits.
 */
@Suppress("IMPLICIT_CAST_TO_ANY")
@SuppressLint("CheckResult")
class DownloadFileImpl : AbNetDelegate, IDownloadFile {

    /**
     * Receives result messages. Only the two-argument constructor sets it, so an instance built
     * from the builder alone throws on the first message it sends.
     */
    private lateinit var mHandler: Handler

    /**
     * Installs a new OkDownload singleton, built on the application context, before any task
     * exists, so OkDownload.with() in the methods below returns it.
     */
    constructor(builder: AbNetDelegate.Builder) : super(builder) {
        val applicationContext = mContext.applicationContext
        val okDownloadBuilder = OkDownload.Builder(applicationContext)
        // 设置下载配置
        OkDownload.setSingletonInstance(okDownloadBuilder.build())
        // This runs after the field initializer has set null, so every new instance starts in
        // START.
        mDownloadState = DownloadState.START
    }

    constructor(handler: Handler, builder: AbNetDelegate.Builder) : this(builder) {
        mHandler = handler
    }

    /**
     * notifyDelUpdate resets this to START, sets it to REMOVE when it drops a queued task, and
     * reads it at the end to decide what to emit.
     */
    private var mDownloadState: DownloadState? = null

    /**
     * setDownloadState sets it and startDownloadWiFi clears it. The worker reads it on exit to
     * choose STOP over COMPLETE.
     */
    private var mDownloadStop = false

    // 下载表. The worker thread, the Rx threads and the main thread share these three; every access
    // holds the lock of mDownloadTaskList.
    internal val mDownloadList = ArrayList<LocalFileInfo>()
    /**
     * Keyed by fileName. updateDownloadList skips any name already here. Entries stay after a file
     * completes or fails, until notifyDelUpdate or setDownloadState removes them.
     */
    private val mTempDownloadList = mutableMapOf<String, LocalFileInfo>()
    /**
     * Each task's tag is the LocalFileInfo it downloads, and the listener and notifyDelUpdate cast
     * it back.
     */
    internal val mDownloadTaskList = ArrayList<DownloadTask>()

    object Internal {
        // Runs on the main looper and holds the downloader only through a weak reference. If the
        // downloader has been collected when a message arrives, the !! below throws.
        class InternalHandler(downloadFileImpl: DownloadFileImpl) : Handler(Looper.getMainLooper()) {
            private val mWeakReference = WeakReference(downloadFileImpl)

            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)

                val fileImpl = mWeakReference.get()
                when (msg.what) {
                    MSG_FILE_MOVE -> {
                        val bundle = msg.data
                        val tempFilePath = bundle.getSerializable(TEMP_FILE) as File
                        val curDownInfo = bundle.getParcelable<LocalFileInfo>(DOWNLOAD_INFO)!!
                        // The move starts here on the main thread, after completed() has put the
                        // temp file and the record into the message data.
                        fileImpl!!.moveFile(tempFilePath, curDownInfo)
                    }
                }
            }
        }
    }

    /**
     * getMainHandler creates this once for each instance.
     */
    private var sHandler: Internal.InternalHandler? = null

    /**
     * Opened on first use. Download records and device rows each get their own database and
     * session.
     */
    private val daoSession by lazy {
        val helper = DbOpenHelper(mContext, GlobalConfig.DOWNLOAD_DB_NAME, null) // 初始化数据库
        val db = helper.writableDatabase
        val daoMaster = DaoMaster(db)
        daoMaster.newSession() // 获取会话
    }

    private val mFileInfoDao by lazy {
        daoSession.localFileInfoDao
    }

    private val mDvrDaoSession by lazy {
        val devHelper = DbOpenHelper(mContext, GlobalConfig.DEVICE_DB_NAME, null) // 初始化数据库
        val db = devHelper.writableDatabase
        val daoMaster = DaoMaster(db)
        daoMaster.newSession() // 获取会话
    }

    private val mDeviceInfoDao by lazy {
        mDvrDaoSession.deviceInfoDao
    }

    /**
     * Holds the current device's SSID, which getDeviceInfo matches against the stored device rows.
     */
    private val sharedPreferences by lazy {
        mContext.getSharedPreferences(GlobalConfig.PREFERENCE_DEVICE, Context.MODE_PRIVATE)
    }

    /**
     * Writes the record back by its key. A failure is printed and swallowed, so callers carry on
     * with the in-memory state even when the row was not saved.
     */
    internal fun updateFileInfo(curInfo: LocalFileInfo) {
        try {
            mFileInfoDao.update(curInfo)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the single device row whose SsId equals the saved SSID, or null when nothing matches
     * or the query throws. Here it only prefixes crash logs.
     */
    fun getDeviceInfo(): DeviceInfo? {
        return try {
            mDeviceInfoDao.queryBuilder()
                .where(DeviceInfoDao.Properties.SsId.eq(sharedPreferences.getString(GlobalConfig.SSID, null)))
                .unique()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Starts one new thread per file and returns at once, so the lock covers only the thread
     * start. The rename, the database write and the success message all run on that thread.
     */
    @Synchronized
    private fun moveFile(tempFilePath: File, curDownInfo: LocalFileInfo) {
        Thread { // 启动新线程重命名文件
            try {
                val result = DownloadResult()
                result.fileInfo = curDownInfo
                // Puts the extension back by the record's name. "CLIP01.MP4" was downloaded as
                // "CLIP01.temp" and becomes "CLIP01.mp4". A ".ts" file ends in ".TS", and anything
                // else ends in ".jpg".
                val targetFile =
                    File(
                        tempFilePath.parentFile, tempFilePath.name.replace(
                            "temp",
                            if (curDownInfo.fileName.endsWith("mp4", true)) "mp4"
                            else if (curDownInfo.fileName.endsWith("ts", true)) "TS"
                            else "jpg"
                        )
                    )
                tempFilePath.renameTo(targetFile)

                curDownInfo.localPath = targetFile.absolutePath
                curDownInfo.fileState = FileState.END // 下载完成
                curDownInfo.downloadPercent = 100
                Log.d(TAG, "文件下载成功：${curDownInfo.fileName}，路径为：${curDownInfo.localPath}")
                // The record is written only if a row with this name still exists, so a file
                // deleted during its download is not written back.
                val fileInfo: LocalFileInfo? = mFileInfoDao.queryBuilder()
                    .where(LocalFileInfoDao.Properties.fileName.eq(curDownInfo.fileName)).unique()
                if (fileInfo != null) {
                    updateFileInfo(curDownInfo)
                }
                // The result holds the same curDownInfo, which now has the final path, state END
                // and 100 percent.
                val msg = Message().apply {
                    obj = result
                    what = MSG_DOWNLOAD_TASK_SUCCESS
                }
                mHandler.sendMessage(msg)
            } catch (e: Exception) {
                e.printStackTrace()
                val stringBuilder: StringBuilder = StringBuilder()
                val deviceInfo: DeviceInfo? = getDeviceInfo()
                if (deviceInfo != null) {
                    stringBuilder.append("当前设备：").append(deviceInfo.toString()).append("\n")
                }
                UMCrash.generateCustomLog(
                    stringBuilder.append(MLog.getStackTrace(e)).toString(),
                    "文件移动异常"
                )
            }
        }.start()
    }

    /**
     * Returns a copy taken under the lock, so callers can iterate it while the worker and the
     * listener change the live list.
     */
    override fun getDownloadList(): List<LocalFileInfo> {
        return synchronized(mDownloadTaskList) { ArrayList(mDownloadList) }
    }

    /**
     * Emits true only when at least one queued task was dropped and files are still queued, the
     * case the trailing comment below marks as continuing the downloads. For example, one deleted
     * file out of three queued gives true, while deleting the last queued file gives false.
     */
    override fun notifyDelUpdate(): Observable<Boolean> {
        return createObservableOnSubscribe(ObservableOnSubscribe<Boolean> { e ->
            try {
                Log.d(TAG, "删除前数量为: ${mDownloadList.size}")
                mDownloadState = DownloadState.START
                synchronized(mDownloadTaskList) {
                    // Checks every queued name against the database. A name with no row in a state
                    // other than REMOVE counts as deleted.
                    val iterator = mTempDownloadList.iterator()
                    while (iterator.hasNext()) {
                        val temp = iterator.next()
                        val fileRows = mFileInfoDao.queryBuilder()
                            .where(
                                LocalFileInfoDao.Properties.fileName.eq(temp.key),
                                LocalFileInfoDao.Properties.fileState.notEq(FileState.REMOVE),
                            )
                            .list()
                        if (fileRows.isEmpty()) {
                            val taskIterator = mDownloadTaskList.iterator()
                            while (taskIterator.hasNext()) {
                                val task = taskIterator.next()
                                val fileInfo: LocalFileInfo = task.tag as LocalFileInfo
                                Log.d(TAG, "notifyDelUpdate: ${fileInfo.fileName}  ${temp.value.fileName}")
                                if (fileInfo.fileName == temp.value.fileName) {
                                    mDownloadState = DownloadState.REMOVE
                                    // Only a running task is cancelled and has its partial file
                                    // deleted. A waiting task is just taken out of the queue.
                                    if (OkDownload.with().downloadDispatcher().isRunning(task)) {
                                        task.cancel()
                                        val file = task.file
                                        if (file != null && file.isFile) {
                                            file.delete() // 删除缓存文件
                                        }
                                        Log.d(TAG, "http-->下载取消,${file?.absolutePath}")
                                    }
                                    mDownloadTaskList.remove(task)
                                    // Leave the loop right after removing through the list instead of
                                    // through taskIterator. Advancing taskIterator after that would throw
                                    // ConcurrentModificationException.
                                    break
                                }
                            }
                            // The record leaves the list and the map even when no task matched,
                            // but then mDownloadState stays unchanged for this file.
                            mDownloadList.remove(temp.value)
                            iterator.remove()
                        }
                    }
                }
                Log.d(TAG, "删除后数量为: ${mDownloadList.size}")
                e.onNext(mDownloadState == DownloadState.REMOVE && mDownloadList.size > 0) // 继续下载任务
                e.onComplete()
            } catch (excep: Exception) {
                val stringBuilder: StringBuilder = StringBuilder()
                val deviceInfo: DeviceInfo? = getDeviceInfo()
                if (deviceInfo != null) {
                    stringBuilder.append("当前设备：").append(deviceInfo.toString()).append("\n")
                }
                UMCrash.generateCustomLog(
                    stringBuilder.append(MLog.getStackTrace(excep)).toString(),
                    "文件下载异常"
                )
                e.onError(excep)
            }
        })
    }

    // 设置下载状态
    override fun setDownloadState(state: DownloadState) {
        mDownloadStop = true
        // The passed state is not read. This always stops the queue, and startDownloadWiFi will
        // then report MSG_DOWNLOAD_TASK_STOP. The queue is emptied, so a later
        // updateDownloadList queues its files anew.
        OkDownload.with().downloadDispatcher().cancelAll()
        synchronized(mDownloadTaskList) {
            mDownloadTaskList.clear()
            mDownloadList.clear()
            mTempDownloadList.clear()
        }
    }

    /**
     * Returns at once, and a new worker thread drains mDownloadTaskList in order. DOWNLOAD_STATE,
     * which updateDownloadList reads, stays true for as long as this thread loops.
     */
    override fun startDownloadWiFi() {
        // 使用wifi文件下载
        Log.d(TAG, "startDownloadWiFi: $DOWNLOAD_STATE")
        mDownloadStop = false
        // 启动子线程执行任务
        Thread {
            DOWNLOAD_STATE = true
            // Exits once completed() or error() has removed every task or DOWNLOAD_STATE is
            // cleared. The 1500 ms pause lets that removal arrive before the next task is taken.
            while (DOWNLOAD_STATE) {
                // Reads the head of the queue under the lock but leaves it in the list. Only
                // completed(), error(), notifyDelUpdate or setDownloadState take it out.
                val task = synchronized(mDownloadTaskList) { mDownloadTaskList.firstOrNull() } ?: break // 取第一个
                // DownloadTask.execute runs the download on this thread and returns when it ends,
                // so tasks run one after another through the shared mListener.
                task.execute(mListener)

                // 线程休眠
                Thread.sleep(1500)
            }
            DOWNLOAD_STATE = false

            // mDownloadStop is true only if setDownloadState ran after this worker started. A
            // cancelled queue therefore reports STOP and a drained one reports COMPLETE.
            val what = if (mDownloadStop) MSG_DOWNLOAD_TASK_STOP else MSG_DOWNLOAD_TASK_COMPLETE
            mHandler.sendEmptyMessage(what)
        }.start()
    }

    /**
     * Emits true when files are queued and no worker is running. It emits false when the queue is
     * empty or a worker is already running.
     */
    override fun updateDownloadList(): Observable<Boolean> {
        return createObservableOnSubscribe(ObservableOnSubscribe<Boolean> { e ->
            try {
                // 查询等待下载的文件
                val dbList = mFileInfoDao.queryBuilder().where(LocalFileInfoDao.Properties.fileState.eq(FileState.PREPARE)).list()
                if (dbList.isNotEmpty()) {
                    val typeInfo = LocalFileInfo()
                    typeInfo.type = IFileManager.MEDIA_TYPE_PHOTO
                    // The list is sorted oldest first by fileTimeMillis only when contains finds a
                    // match for a blank record of type MEDIA_TYPE_PHOTO, and what matches depends
                    // on LocalFileInfo equality. Otherwise the database order stays.
                    if (dbList.contains(typeInfo)) {
                        dbList.sortWith(Comparator { o1, o2 -> o1.fileTimeMillis.compareTo(o2.fileTimeMillis) })
                    }
                    // The lock is taken once per record, so listener callbacks can run between two
                    // records being queued.
                    for (dbInfo in dbList) synchronized(mDownloadTaskList) {
                        if (!mTempDownloadList.containsKey(dbInfo.fileName)) {
                            // 删除残留的临时文件
                            val tempDir = File(mContext.getExternalFilesDir(null), "/temp")
                            if (tempDir.exists()) {
                                val lowerName = dbInfo.fileName.toLowerCase()
                                val tempName = lowerName.replace(
                                    if (lowerName.endsWith("mp4")) "mp4"
                                    else if (lowerName.endsWith("ts")) "ts"
                                    else "jpg",
                                    "temp"
                                )
                                val files = tempDir.listFiles()
                                if (files != null) {
                                    for (file in files) {
                                        if (file.isFile && file.name == tempName) {
                                            file.delete()
                                            break
                                        }
                                    }
                                }
                            }
                            // All three structures gain the record together under one lock, which
                            // keeps the map, the list and the task list in step.
                            mTempDownloadList[dbInfo.fileName] = dbInfo
                            mDownloadList.add(dbInfo)
                            mDownloadTaskList.add(downloadTask(dbInfo))
                        }
                    }
                }
                e.onNext(!DOWNLOAD_STATE && mDownloadList.size > 0)
                e.onComplete()
            } catch (excep: Exception) {
                excep.printStackTrace()
                e.onError(excep)
            }
        })
    }

    /**
     * Builds the internal handler on the first call. The class-level lock guards its creation,
     * although each instance keeps its own handler.
     */
    private fun getMainHandler(): Handler { // 获取主线程Handler
        return synchronized(DownloadFileImpl::class.java) {
            if (sHandler == null) sHandler = Internal.InternalHandler(this)
            sHandler!!
        }
    }

    // 构造一个下载任务
    @Suppress("UNCHECKED_CAST")
    private fun downloadTask(info: LocalFileInfo): DownloadTask {
        return try {
            val fileName: String = info.fileName
            // Swaps the extension for "temp" without regard to case, so a partial file does not
            // carry its final extension before moveFile renames it. "CLIP02.ts" is written as
            // "CLIP02.temp".
            val tempFileName =
                if (fileName.endsWith("mp4", true)) {
                    fileName.replace(
                        "mp4",
                        "temp",
                        true
                    )
                } else if (fileName.endsWith("ts", true)) {
                    fileName.replace(
                        "ts",
                        "temp",
                        true
                    )
                } else {
                    fileName.replace("jpg", "temp", true)
                }
            // Names ending in "jpg" go to photo and all others to video, under the Downloads
            // folder of the app's external files, which is created if missing.
            val subDir: String =
                if (fileName.endsWith("jpg", true)) File.separator + "photo" else File.separator + "video"
            val file = File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), subDir)
            if (!file.exists()) {
                file.mkdirs()
            }
            Log.d(
                TAG, "加入下载队列↓↓↓↓↓↓↓↓↓↓↓↓↓\n文件名:${info.fileName}\n文件大小约：${info.fileSizeUnit}\n下载地址为:${info.remotePath}"
            )
            // Sets PREPARE on the in-memory record only. Nothing is written to the database here.
            info.fileState = FileState.PREPARE // 等待下载
            // Progress callbacks come at most once per 1500 ms, and each file uses a single
            // connection. The record travels as the tag for the listener.
            val task: DownloadTask = DownloadTask.Builder(info.remotePath, file.absolutePath, tempFileName).setMinIntervalMillisCallbackProcess(1500).setConnectionCount(1)
                .build()
            task.tag = info
            task
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    /**
     * One instance serves every task, and each callback finds its record through task.tag.
     */
    private inner class DownloadListener : DownloadListener3() {

        /**
         * Every progress message carries this same object, so a receiver that reads a message late
         * sees the newest file's data.
         */
        private val mDownloadResult by lazy {
            DownloadResult()
        }

        override fun canceled(task: DownloadTask) { // 取消下载
            Log.d(TAG, "取消下载: " + task.filename)
        }

        /**
         * Drops the first record with the same name and removes the task, then asks the main
         * handler to rename the temp file. The rename and the success message follow on moveFile's
         * thread.
         */
        override fun completed(task: DownloadTask) { // 下载完成
            synchronized(mDownloadTaskList) {
                val iterator = mDownloadList.iterator()
                while (iterator.hasNext()) {
                    if (iterator.next().fileName == (task.tag as LocalFileInfo).fileName) {
                        iterator.remove()
                        break
                    }
                }
                mDownloadTaskList.remove(task) // 移除
            }
            val fileInfo = task.tag as LocalFileInfo
            val msg = Message()
            msg.data.putSerializable(TEMP_FILE, task.file)
            msg.data.putParcelable(DOWNLOAD_INFO, fileInfo)
            msg.what = MSG_FILE_MOVE // 启动重命名
            getMainHandler().sendMessage(msg)
        }

        override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {
            Log.d(TAG, "blockCount: $blockCount")
        }

        /**
         * The failure goes to the crash log with the device info. If building that log fails, the
         * error is only printed, so the queue cleanup below still runs.
         */
        override fun error(task: DownloadTask, e: Exception) {
            try {
                val stringBuilder: StringBuilder = StringBuilder()
                val deviceInfo: DeviceInfo? = getDeviceInfo()
                if (deviceInfo != null) {
                    stringBuilder.append("当前设备：").append(deviceInfo.toString()).append("\n")
                }
                UMCrash.generateCustomLog(
                    stringBuilder.append(MLog.getStackTrace(e)).toString(),
                    "文件下载异常"
                )
            } catch (exp : Exception) {
                exp.printStackTrace()
            }
            Log.e(TAG, "error: ", e) // 下载错误
            // The failed file leaves the queue as a finished one does, so the worker goes on.
            synchronized(mDownloadTaskList) {
                // This removes the record by LocalFileInfo equality, unlike completed(), which
                // matches by fileName.
                mDownloadList.remove(task.tag as LocalFileInfo)
                mDownloadTaskList.remove(task)
            }
        }

        /**
         * Updates the record's offset, size and percent, saves it and posts it to the caller.
         */
        override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
            val fileInfo: LocalFileInfo = task.tag as LocalFileInfo
            fileInfo.downloadOffset = Util.humanReadableBytes(currentOffset, true)
            // The size is filled in only while it is still zero, using the total the download
            // reports.
            if (fileInfo.fileSize == 0L) {
                fileInfo.fileSize = totalLength
                fileInfo.fileSizeUnit = Util.humanReadableBytes(totalLength, true) // 总大小
            }
            // Truncates toward zero: 750 of 1000 bytes gives 75. With a total of zero the division
            // gives NaN or Infinity, which toInt turns into 0 or Int.MAX_VALUE.
            val progress = ((currentOffset * 1.0 / totalLength) * 100).toInt()
            if (progress == 100) { // 下载完成
                fileInfo.fileState = FileState.END
            }
            fileInfo.downloadPercent = progress

            // 更新数据库记录
            updateFileInfo(fileInfo)
            mDownloadResult.fileInfo = fileInfo
            val msg = Message()
            msg.obj = mDownloadResult
            msg.what = MSG_DOWNLOAD_UPDATE_PROGRESS // 下载进度
            mHandler.sendMessage(msg)
        }

        override fun retry(
            task: DownloadTask,
            cause: ResumeFailedCause
        ) {
            Log.e(TAG, "retry: $cause")
        }

        /**
         * Marks the record STARTING and saves it before any bytes arrive. The shared result gets
         * error code 100 and this record.
         */
        override fun started(task: DownloadTask) {
            mDownloadResult.downloadError = 100 // 连接或者下载开始
            val fileInfo = task.tag as LocalFileInfo
            fileInfo.fileState = FileState.STARTING
            updateFileInfo(fileInfo)
            mDownloadResult.fileInfo = fileInfo
        }

        override fun warn(task: DownloadTask) {
            Log.e(TAG, "warn: $task")
        }
    }

    /**
     * Created on the first execute and reused for every task.
     */
    private val mListener by lazy {
        DownloadListener()
    }

    companion object {
        private const val TAG = "DownloadFileImpl"

        const val MSG_DOWNLOAD_TASK_SUCCESS = 17
        /**
         * Used only between completed() and the internal handler. The public codes are the ones
         * the caller's Handler receives.
         */
        private const val MSG_FILE_MOVE = 16

        /**
         * Bundle keys that completed() writes and the internal handler reads.
         */
        private const val TEMP_FILE = "temp_file"
        private const val DOWNLOAD_INFO = "index"

        const val MSG_DOWNLOAD_TASK_COMPLETE = 18
        const val MSG_DOWNLOAD_TASK_STOP = 19
        const val MSG_DOWNLOAD_TASK_PAUSE = 20

        const val MSG_DOWNLOAD_UPDATE_PROGRESS = 21

        /**
         * Shared by every instance. The worker sets it to true when its loop starts and clears it
         * when the loop exits.
         */
        var DOWNLOAD_STATE = false
    }
}
