/*
 * Builds and maintains the list of recorder files and of the phone's saved copies, returning each
 * step as an RxJava Observable. Device files come through the device action object, are written
 * into the LocalFileInfoDao table by insert and are read back by getCacheList. Local files are
 * read from app storage, the public DCIM folder or, from Android Q, MediaStore. Both loaders
 * rebuild the shared mFileList as day group rows followed by their content rows and post the group
 * names and rows to mainHandler. Delete, remove, refresh, preview and selection calls then find
 * rows in mFileList by file name and emit the indexes they touch, so a load must come first.
 */
package com.lornenex.app.dvr.control.impl.file

import com.lornenex.app.dvr.api.GlobalConfig
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Message
import android.provider.MediaStore
import android.util.Log

import androidx.annotation.RequiresApi

import com.common.lib.utils.SizeUtils

import com.umeng.commonsdk.statistics.common.MLog
import com.umeng.umcrash.UMCrash
import com.lornenex.app.db.LocalFileInfoDao
import com.lornenex.app.dvr.control.entity.CmdMode
import com.lornenex.app.dvr.control.entity.DiskInfo
import com.lornenex.app.dvr.control.entity.DvrFileInfo
import com.lornenex.app.dvr.control.entity.ContentType
import com.lornenex.app.dvr.control.entity.FileState
import com.lornenex.app.dvr.control.entity.LocalFileInfo
import com.lornenex.app.dvr.control.entity.PreviewEntity
import com.lornenex.app.dvr.control.entity.RecordState
import com.lornenex.app.dvr.control.impl.device.DeviceActionImpl
import com.lornenex.app.dvr.control.impl.device.IDeviceAction
import com.lornenex.app.dvr.exception.DeleteException
import com.lordenor.lib.net.AbNetDelegate

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableOnSubscribe

import java.io.File
import java.io.FileNotFoundException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import java.util.zip.DataFormatException

/**
 * Several methods emit indexes into the inherited mFileList without changing it, so the caller
 * holding that list is expected to apply each emitted index itself.
 */
class FileInfoListImpl constructor(builder: AbNetDelegate.Builder) : FileManager(builder),
    IFileInfo {
    /**
     * Set to true by delRemoteFile when a multi-file delete skips a locked entry, read back
     * through fileIsLock and reset only by setFileLockDef.
     */
    var mFileIsLock = false

    /**
     * Built on first use from the same builder the base class receives, so device calls and
     * file-list calls share one network setup.
     */
    private val mDeviceAction: IDeviceAction by lazy { DeviceActionImpl(builder) }

    /**
     * Parses device time strings and the "yyyy/MM/dd HH:mm:ss" text that the file-name regex
     * produces, so both sources must keep that layout.
     */
    private val mRemoteDateFormat: SimpleDateFormat by lazy { SimpleDateFormat("yyyy/MM/dd HH:mm:ss") }

    /**
     * Gives the hour and minute text shown for each row, for example 14:05.
     */
    val mTimeFormat: SimpleDateFormat by lazy { SimpleDateFormat("HH:mm") }
    /*
     * 是否远端加载文件
     * */
    private var mLoadIsRemote = false
    /**
     * Holds the dataSource values of rows to drop on the next removeMovedFile. It is filled from a
     * background thread and cleared once removeMovedFile has collected the matching rows.
     */
    private val mMovedList: MutableList<String> = mutableListOf()


    /**
     * Emits 0 when the file is gone and -1 when it was not deleted. Any exception, including the
     * rethrown SecurityException, ends the stream with onError instead.
     */
    private fun delLocalFile(fileInfo: LocalFileInfo): Observable<Int> {
        return createObservableOnSubscribe(ObservableOnSubscribe<Int> {
            try {
                // From Android Q, a path without the package name is taken as a MediaStore content
                // URI. A path with the package name is an app-private file that can be removed
                // directly.
                val deleted: Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (!fileInfo.localPath.contains(mContext.packageName, true)) {
                        try {
                            fileInfo.fileName.toLowerCase().endsWith("jpg")
                            // Deletes the row whose _ID equals fileId. Any count of 0 or more
                            // counts as success, so a call that removed no rows still emits 0.
                            mContext.contentResolver.delete(
                                Uri.parse(fileInfo.localPath),
                                MediaStore.MediaColumns._ID + " = ?", arrayOf(
                                    fileInfo.fileId.toString()
                                )
                            ) >= 0
                        } catch (e: SecurityException) {
                            // The file is kept so that delLocalFileAndroidQ can repeat the same
                            // delete later. It is set before the exception travels on to onError.
                            pendingDeleteFile = fileInfo
                            throw e
                        }
                    } else {
                        // A path that is missing or is a directory gives false here, and the
                        // stream then emits -1.
                        val file = File(fileInfo.localPath)
                        if (file.isFile) file.delete() else false
                    }
                } else {
                    val file = File(fileInfo.localPath)
                    if (file.isFile) file.delete() else false
                }
                // The 0/-1 result is the status delItem checks: only values of 0 or more remove
                // the row from the list.
                it.onNext(if (deleted) {
                    0
                } else {
                    -1
                })
                it.onComplete()
            } catch (e: Exception) {
                it.onError(e)
            }
        })
    }

    /**
     * Written only when a MediaStore delete throws SecurityException, and never cleared in the
     * code shown, so a second call to delLocalFileAndroidQ repeats the same file.
     */
    private var pendingDeleteFile: LocalFileInfo? = null

    /**
     * Runs the stored delete again and passes its 0/-1 result to delItem, which emits the list
     * indexes to refresh. It completes at once with nothing when no delete is pending.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    override fun delLocalFileAndroidQ(): Observable<Int> {
        return if (pendingDeleteFile != null) {
            delLocalFile(pendingDeleteFile!!).flatMap {
                delItem(pendingDeleteFile!!,it)
            }
        } else {
            Observable.empty()
        }
    }

    /**
     * Turns plain files into rows of that type. The name must hold six digit groups (yyyy MM dd HH mm
     * ss), each optionally separated by one non-digit, and becomes "yyyy/MM/dd HH:mm:ss". A file
     * whose text fails mLocalDateFormat is skipped; return@forEach skips only that file.
     */
    private fun fileToLocalFileInfo(list: List<File>, type: Int): List<LocalFileInfo>{
        val tempList: MutableList<LocalFileInfo> = mutableListOf()
        list.forEach {
            if (it.isFile) {
                val bean = LocalFileInfo()
                // The id is the clock time at the moment the row is built, so files handled within
                // the same millisecond can share an id.
                bean.fileId = Calendar.getInstance().timeInMillis
                bean.localPath = it.absolutePath
                // Rows under the app's own storage are marked private. delLocalFile uses the same
                // path test to choose a plain file delete.
                bean.fileIsPrivate = bean.localPath.contains(mContext.packageName, true)
                bean.contentType = ContentType.CONTENT_TYPE_CONTENT
                bean.type = type
                bean.fileName = it.name
                // Whole megabytes by integer division. For example, 5,000,000 bytes gives 4, and
                // files under 1 MiB give 0. fileSizeUnit keeps the formatted size for display.
                bean.fileSize = it.length() / 1024L / 1024
                bean.fileSizeUnit = SizeUtils.formatSize(it.length(),true)
                val replaceAll = it.name.replace(
                    "\\D*(\\d{4})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2}).*".toRegex(),
                    "$1/$2/$3 $4:$5:$6"
                )
                bean.fileDate = replaceAll

                try {
                    val fileDate = mLocalDateFormat.parse(replaceAll)
                    bean.fileTimeMillis = fileDate.time
                    bean.fileTime = mTimeFormat.format(fileDate)
                } catch (e: Exception) {
                    e.printStackTrace()
                    return@forEach
                }

                tempList.add(bean)
            }
        }
        return tempList
    }

    /**
     * Rebuilds mFileList from files on the phone and emits that same list object. An empty result
     * becomes a single empty-type placeholder row.
     */
    private fun getLocalFileList(type: Int): Observable<MutableList<LocalFileInfo>> {

        return createObservableOnSubscribe(ObservableOnSubscribe<MutableList<LocalFileInfo>> {
            val tempList: ArrayList<LocalFileInfo> = ArrayList()
            try {
                // The list is cleared before any loading, so a failure later leaves only what was
                // added so far, followed by the placeholder appended in the catch.
                mFileList.clear()
                val groupList: ArrayList<String> = ArrayList()
                val fdList: MutableList<File> = mutableListOf()
                // From Android Q, MediaStore items are read through the cursor, and only the app's
                // own download folders are scanned as files. Below Q the DCIM folder is scanned
                // directly instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    fdList.addAll(loadFileAlbum(type))
                    tempList.addAll(loadCursorAlbum(type))
                } else {
                    fdList.addAll(loadFileAlbum(type, true))
                }
                tempList.addAll(fileToLocalFileInfo(fdList, type))
                // Sorts newest first and appends group and content rows to mFileList, filling
                // groupList with one name per group.
                sortWithFile(tempList, groupList)
                val message = Message()
                message.data.apply {
                    this.putSerializable("group_data", groupList)
                    this.putParcelableArrayList("temp_list", tempList)
                }
                // The message carries the group names under "group_data" and the sorted rows under
                // "temp_list" for the handler on the main thread.
                message.what = 17
                mainHandler.sendMessage(message)

                if (mFileList.isEmpty()) {
                    mFileList.add(
                        LocalFileInfo().apply {
                            this.contentType = ContentType.CONTENT_TYPE_EMPTY
                        }
                    )
                }
                // Waits 200 ms before emitting, after the message has been posted.
                Thread.sleep(200)
            } catch (e: Exception) {
                e.printStackTrace()
                mFileList.add(LocalFileInfo().apply {
                    this.contentType = ContentType.CONTENT_TYPE_EMPTY
                })
            } finally {
                // Runs on both success and failure, after the message has already taken the list
                // reference.
                tempList.clear()
            }
            it.onNext(mFileList)
            it.onComplete()

        })
    }


    /**
     * 获取缓存列表
     */
    private fun getCacheList(type: Int): Observable<MutableList<LocalFileInfo>> {
        // Reads the device files cached for type in ascending fileTimeMillis order. Rows whose
        // lowercase name matches a local file get fileState 2 and that local path. A single
        // unparsable fileDate sends the whole load into the catch, which appends a placeholder.
        return createObservableOnSubscribe(ObservableOnSubscribe<MutableList<LocalFileInfo>> {
            try {

                // Rows come back oldest first, the reverse of the newest-first order sortWithFile
                // gives local lists.
                val localList = mFileInfoDao.queryBuilder().where(LocalFileInfoDao.Properties.type.eq(type)).orderAsc(LocalFileInfoDao.Properties.fileTimeMillis).list()
                val nameMap = mutableMapOf<String, String>()
                if (localList.isEmpty()) {
                    mFileList.clear()
                    mFileList.add(LocalFileInfo().apply {
                        this.contentType = ContentType.CONTENT_TYPE_EMPTY
                    })
                }else{
                    val fileList = mutableListOf<File>()
                    var tempList: ArrayList<LocalFileInfo> = ArrayList()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        fileList.addAll(loadFileAlbum(type))
                        tempList.addAll(loadCursorAlbum(type))
                    } else {
                        fileList.addAll(loadFileAlbum(type, true))
                    }
                    tempList.addAll(fileToLocalFileInfo(fileList, type))
                    // Keys are lowercased, so "A.JPG" on the phone matches "a.jpg" from the
                    // device. When two local files share a name, the last one sets the path.
                    tempList.forEach {
                        nameMap[it.fileName.toLowerCase()] = it.localPath
                    }
                    mFileList.clear()
                    tempList = ArrayList()
                    val groupList: ArrayList<String> = ArrayList()
                    var dateTemp: String? = null
                    localList.forEach { localLine ->
                        if (localLine.fileName != null) {
                            if (nameMap.containsKey(localLine.fileName.toLowerCase())) {
                                localLine.fileState = FileState.END
                                localLine.localPath = nameMap[localLine.fileName.toLowerCase()]
                            }
                            val date = mRemoteDateFormat.parse(localLine.fileDate)
                            // A new header is added only when the row's fileDate text does not
                            // contain the last header text. Rows of the same day therefore follow
                            // one header, as long as the query keeps them in time order.
                            if (dateTemp == null || !localLine.fileDate.contains(dateTemp!!)) {
                                dateTemp = mYmdFormat.format(date!!)
                                val groupItem = LocalFileInfo(dateTemp!!)
                                groupItem.contentType = ContentType.CONTENT_TYPE_GROUP
                                groupList.add(dateTemp!!)
                                mFileList.add(groupItem)
                            }
                            tempList.add(localLine)
                            mFileList.add(localLine)
                        }
                    }
                    // Uses the same message layout and what value as getLocalFileList, so the
                    // handler gets remote and local groups the same way.
                    val message = Message()
                    message.data.apply {
                        this.putSerializable("group_data", groupList)
                        this.putParcelableArrayList("temp_list", tempList)
                    }
                    message.what = 17
                    mainHandler.sendMessage(message)

                }
                if (mFileList.isEmpty()) {
                    mFileList.add(LocalFileInfo().apply {
                        this.contentType = ContentType.CONTENT_TYPE_EMPTY
                    })
                }

            } catch (e: Exception) {
                e.printStackTrace()
                mFileList.add(LocalFileInfo().apply {
                    this.contentType = ContentType.CONTENT_TYPE_EMPTY
                })

            }
            it.onNext(mFileList)
            it.onComplete()
        })
    }

    /**
     * Turns each device file record into a row and writes them all in one transaction. It emits 0
     * when the write succeeds. A null list writes an empty batch.
     */
    private fun insert(list: MutableList<DvrFileInfo>?): Observable<Long> {
        return createObservableOnSubscribe(ObservableOnSubscribe<Long> {
            try {
                val pattern: Pattern = Pattern.compile("[0-9]*")
                val fileList: MutableList<LocalFileInfo> = mutableListOf()
                list?.forEach { dvrFile ->
                    val tempLocal = dvrFile.file
                    val bean = LocalFileInfo()
                    // An attr of exactly 0x21 marks the file as locked. Every other value is
                    // unlocked, and delRemoteFile later refuses or skips locked rows.
                    bean.status = if (tempLocal.attr == 0x21) IFileManager.FILE_STATUS_LOCK else IFileManager.FILE_STATUS_UNLOCK
                    bean.contentType = ContentType.CONTENT_TYPE_CONTENT
                    bean.fileName = tempLocal.name
                    bean.fileSize = tempLocal.size
                    bean.fileSizeUnit = SizeUtils.formatSize(tempLocal.size,true)
                    bean.dataSource = tempLocal.fpath
                    // Drops the first three characters of fpath. The rest, with backslashes turned
                    // into slashes, becomes the URL path. For example, "XYZdir\a.jpg" becomes
                    // "dir/a.jpg".
                    val localPath = tempLocal.fpath.substring(3, tempLocal.fpath.length)

                    // 文件原始路径
                    bean.remotePath = "http://${GlobalConfig.deviceHost}/${localPath.replace("\\","/")}"
                    bean.thumbnailUrl = "${bean.remotePath}?custom=1&cmd=4001"
                    try {
                        val fileDate = mRemoteDateFormat.parse(tempLocal.time)!!
                        bean.fileDate = mLocalDateFormat.format(fileDate)
                        // A name with no dot makes indexOf return -1, so substring throws. That
                        // exception is not a DataFormatException, so it fails the whole batch
                        // through the outer catch.
                        val fileName = tempLocal.name.substring(0, tempLocal.name.indexOf(".")) //去除扩展名的文件名
                        // 文件名末段的数字作为毫秒偏移,解析失败时为0
                        val nameMillis = try {
                            val fileTimeArr = fileName.split("_")
                            // With three or more parts the last part is used, with exactly two the
                            // second part is used. A name without "_" throws on index 1, which the
                            // catch turns into 0.
                            val ts = if (fileTimeArr.size > 2) fileTimeArr[fileTimeArr.size - 1] else fileTimeArr[1]
                            // "[0-9]*" also matches an empty string. toInt then throws, and the
                            // outer catch gives 0. A part such as "45a" fails the pattern, drops
                            // its last character and becomes 45.
                            if (pattern.matcher(ts).matches()) {
                                ts.toInt()
                            } else {
                                try {
                                    ts.substring(0, ts.length - 1).toInt()
                                } catch (e: Exception) {
                                    0
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            0
                        }
                        // Adding the name's number keeps files with the same device time apart
                        // when sorting. For example, a device time plus "_123" ends up 123 ms
                        // later.
                        bean.fileTimeMillis = fileDate.time + nameMillis
                        bean.fileTime = mTimeFormat.format(fileDate)
                    } catch (e: DataFormatException) {
                        e.printStackTrace()
                    }
                    // The type comes only from a case-insensitive "jpg" ending; every other
                    // extension is stored as normal video.
                    bean.type =
                        if (bean.fileName.lowercase(Locale.getDefault()).endsWith("jpg")) IFileManager.MEDIA_TYPE_PHOTO else IFileManager.MEDIA_TYPE_VIDEO_NORMAL
                    fileList.add(bean)
                }
                // Rows are inserted without clearing first. getInitList deletes all rows before
                // calling this, so the table ends up holding one device listing.
                mFileInfoDao.insertInTx(fileList)
                fileList.clear()
                it.onNext(0)
                it.onComplete()
            }catch (e : Exception){
                // On failure, the current device info and every file record are written into a
                // custom crash log under the playback tag, before the error is passed on.
                val sb = StringBuilder()
                val deviceInfo = mDeviceAction.getDeviceInfo()
                if(deviceInfo != null){
                    sb.append("当前设备：").append(deviceInfo.toString()).append("\n")
                }
                list?.joinToString { info ->
                    sb.append(info.file.toString()).append(",")
                    sb
                }
                UMCrash.generateCustomLog(
                    sb.append(MLog.getStackTrace(e)).toString(), "回放模式"
                )
                it.onError(e)
            }
        })
    }

    /**
     * Runs the remote operation for each file one at a time; concatMap waits for each to finish.
     * The shared diskInfo is updated just before each call. For three files, exeIndex goes 1, 2,
     * 3, with totalCount 3.
     */
    override fun startFileOperation(type: Int,diskInfo:DiskInfo, list: List<LocalFileInfo>): Observable<DiskInfo> {
        exeCount =  0
        diskInfo.totalCount = list.size
        return start(Observable.fromIterable(list))
            .concatMap {
                exeCount++
                diskInfo.exeIndex = exeCount
                diskInfo.exeFileName = it.fileName
                mDeviceAction.remoteFileOperation(type,it,diskInfo)}
    }

    private var exeCount = 0
    /**
     * Passing null file and null disk info is how this class asks the device action to cancel the
     * current operation.
     */
    override fun setFileCancelOperation(type: Int): Observable<DiskInfo> {
        return mDeviceAction.remoteFileOperation(type,null,null)
    }
    /**
     * 查询索引
     * */
    private fun findListIndexByDataSource(dataSource: String) {
        // Scans mFileList on a new thread and records the path only when some row has that
        // dataSource, adding it at most once. The caller does not wait for the scan.
        Thread {
            for ((index, item) in mFileList.withIndex()) {
                if (item.dataSource == dataSource) {
                    if (!mMovedList.contains(dataSource)) mMovedList.add(dataSource)
                    return@Thread
                }
            }

        }.run { start() }
    }

    /**
     * Sorts tempList newest first by fileTimeMillis, then appends to mFileList a group row
     * whenever the day changes, followed by each content row. The group names go into groupList.
     */
    private fun sortWithFile(
        tempList: MutableList<LocalFileInfo>,
        groupList: ArrayList<String>
    ) {
        try {
            tempList.sortWith { a, b ->
                b.fileTimeMillis.compareTo(a.fileTimeMillis)
            }
            var dateTemp: String? = null
            tempList.forEach {
                try {
                    val fileDate = Date(it.fileTimeMillis)
                    val formatDate = mYmdFormat.format(fileDate)
                    // The header text comes from fileTimeMillis, but the test is done against the
                    // row's fileDate string, so both must describe the same day for rows to be
                    // grouped together.
                    if (dateTemp == null || !it.fileDate.contains(dateTemp!!)) {
                        dateTemp = formatDate
                        val groupItem = LocalFileInfo(dateTemp!!)
                        groupItem.contentType = ContentType.CONTENT_TYPE_GROUP
                        groupList.add(dateTemp!!)
                        mFileList.add(groupItem)
                    }
                    mFileList.add(it)
                } catch (e: DataFormatException) {
                    Log.e(TAG, "addFileList: ", e)
                    e.printStackTrace()
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 加载网络文件列表
     */
    override fun getInitList(getPhotoList: Boolean): Observable<Long> {
        // The photo path just fetches the photo list. The other path first leaves recording mode
        // before asking for the file list.
        return if (getPhotoList) mDeviceAction.getRemotePhotoList()
                .map {
                    try {
                        // Old rows are removed before insert, and a failed delete is only printed,
                        // so the insert still runs.
                        mFileInfoDao.deleteAll()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    it
                }
                .flatMap {
                    insert(it.allFile)
                } else {
                mDeviceAction.getRecTime()
                    .flatMap { if (it > 0) {
                        mDeviceAction.setRecordState(RecordState.STOP).flatMap {
                            mDeviceAction.changeMode(CmdMode.MODE_PLAYBACK)
                        }
                    }else {
                        mDeviceAction.changeMode(CmdMode.MODE_PLAYBACK)
                    } }
                    .flatMap {
                        // Waits 150 ms after the mode change before requesting the file list.
                        start(Observable.timer(150,TimeUnit.MILLISECONDS))
                            .flatMap {
                                mDeviceAction.getRemoteFileList()
                            }
                    }
                    .map {
                        try {
                            mFileInfoDao.deleteAll()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        it
                    }
                    .flatMap {
                        insert(it.allFile)
                    }
            }
    }

    /**
     * 加载文件列表
     * */
    override fun loadFileList(type: Int, loadIsRemote: Boolean): Observable<MutableList<LocalFileInfo>> {
        // Remembers the source for later calls: delRemoteFile sends deletes to the device when
        // this is true, and delItem removes DAO rows only in that case.
        mLoadIsRemote = loadIsRemote
        return if (loadIsRemote) {
            getCacheList(type)
        } else {
            getLocalFileList(type)
        }
    }

    /**
     * Emits the selected rows in mFileList order, not in selection order. Every content row gets
     * editEnable set to false, and the selection is cleared even when it was empty.
     */
    override fun addFileOperationList(): Observable<MutableList<LocalFileInfo>> {
        return createObservableOnSubscribe(ObservableOnSubscribe<MutableList<LocalFileInfo>> {
            try {
                val operationList: MutableList<LocalFileInfo> = mutableListOf()
                if (mSelectList.isNotEmpty()) {
                    for (i in 0 until mFileList.size) {
                        val file = mFileList[i]
                        if (file.contentType == ContentType.CONTENT_TYPE_CONTENT) {
                            file.editEnable = false
                            val select = mSelectList[file.fileName]
                            if (select != null) operationList.add(select)
                        }
                    }
                }
                mSelectList.clear()
                it.onNext(operationList)
                it.onComplete()
            } catch (e: Exception) {
                e.printStackTrace()
                it.onError(e)
            }
        })

    }

    /**
     * position indexes mFileList, which includes group rows. The preview list holds only content
     * rows, so the index is mapped by file name. For example, with [group, A, B, group, C],
     * position 4 gives preview position 2.
     */
    override fun getFileList(position: Int): Observable<PreviewEntity> {
        return createObservableOnSubscribe(ObservableOnSubscribe<PreviewEntity> {
            try {
                val previewEntity = PreviewEntity()
                val fileList: ArrayList<LocalFileInfo> = ArrayList()
                mFileList.forEach { item ->
                    if (item.contentType == ContentType.CONTENT_TYPE_CONTENT) {
                        fileList.add(item)
                    }
                }
                val size = fileList.size
                run loop@{
                    for (i in 0 until size) {
                        fileList[i].also { item ->
                            if (item.fileName == mFileList[position].fileName) {
                                previewEntity.position = i
                                return@loop
                            }
                        }
                    }
                }
                previewEntity.list = fileList
                it.onNext(previewEntity)
                it.onComplete()
            } catch (e: Exception) {
                e.printStackTrace()
                it.onError(e)
            }
        })
    }

    /**
     * type 1 reads the Images collection and every other type reads Video. columnSize holds SIZE
     * in bytes. Items whose URI cannot be opened are skipped.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun loadCursorAlbum(type: Int): ArrayList<LocalFileInfo> {
        val dataList = ArrayList<LocalFileInfo>()
        val resolver = mContext.contentResolver
        val cursor = loadAlbumFileList(type)
        if (cursor != null) {
            cursor.use {
                val columnId = it.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
                val columnName =
                    it.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)
                val columnSize = it.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)
                while (it.moveToNext()) {
                    val fileInfo = LocalFileInfo()
                    val imageId = it.getLong(columnId)
                    val name = it.getString(columnName)
                    val uri =
                        if (type == IFileManager.MEDIA_TYPE_PHOTO) MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(imageId.toString()).build().toString()
                        else MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(imageId.toString()).build().toString()
                    val size = it.getLong(columnSize)
                    try {
                        // Opening the item only checks that it can be read, and it is closed right
                        // away. A missing item throws FileNotFoundException and is logged and left
                        // out.
                        val descriptor = resolver.openAssetFileDescriptor(Uri.parse(uri), "r")
                        if (descriptor != null) {
                            descriptor.close()
                            fileInfo.type = type
                            fileInfo.fileId = imageId
                            fileInfo.fileName = name
                            fileInfo.localPath = uri
                            fileInfo.fileSize = size
                            fileInfo.fileSizeUnit = SizeUtils.formatSize(size,true)
                            fileInfo.contentType = ContentType.CONTENT_TYPE_CONTENT
                            val replaceAll = name.replace(
                                "\\D*(\\d{4})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2}).*".toRegex(),
                                "$1/$2/$3 $4:$5:$6"
                            )
                            fileInfo.fileDate = replaceAll
                            try {
                                // Unlike fileToLocalFileInfo, a name that does not parse still
                                // keeps the row, with fileTimeMillis left at its default, so it
                                // sorts with the oldest rows.
                                val fileDate = mLocalDateFormat.parse(replaceAll)
                                fileInfo.fileTimeMillis = fileDate.time
                                fileInfo.fileTime = mTimeFormat.format(fileDate)
                            } catch (e: ParseException) {
                                e.printStackTrace()
                            }
                            dataList.add(fileInfo)
                        }

                    } catch (e: FileNotFoundException) {
                        Log.d("FileInfoListImpl", "文件:$name 不存在")
                    }

                }
            }
        }
        return dataList
    }

    private fun loadFileAlbum(
        type: Int,
        isQ: Boolean = false,
    ): ArrayList<File> {
        val fileList: ArrayList<File> = ArrayList()
        // type 1 reads the "photo" folder; every other type reads "video".
        val loadPath = if (type == IFileManager.MEDIA_TYPE_PHOTO) {
            "${File.separator}photo"
        } else {
            "${File.separator}video"
        }
        // The app's own Downloads folder on external storage. If that directory does not exist,
        // only the DCIM part below can add files.
        val fileParent = File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), loadPath)
        if (fileParent.exists()) {
            val fileArr = fileParent.listFiles()
            if (fileArr != null) {
                for (file in fileArr) {
                    if (file.isFile) {
                        try {
                            // Files whose names end in "temp" (case-insensitive) are deleted here
                            // and not listed.
                            if (file.name.endsWith("temp", true)) {
                                file.delete()
                            } else {
                                fileList.add(file)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

            }
        }
        // 同时加载公共 DCIM 目录下的文件
        if (isQ) {
            // Callers pass true only below Android Q, where this DCIM folder, under the app name,
            // is read directly.
            val dcimPath = if (type == IFileManager.MEDIA_TYPE_PHOTO) {
                "${File.separator}${mAppName}${File.separator}photo"
            } else {
                "${File.separator}${mAppName}${File.separator}video"
            }
            val dcimDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path + dcimPath)
            if (dcimDir.exists()) {
                val dcimFiles = dcimDir.listFiles()
                if (dcimFiles != null) {
                    val temp: MutableList<File> = mutableListOf()

                    for (file in dcimFiles) {
                        // Only names starting with "." are skipped. Directories are still added,
                        // and fileToLocalFileInfo later drops them with its isFile check.
                        if (!file.name.startsWith(".", true)) {
                            temp.add(file)
                        }
                    }
                    fileList.addAll(temp)
                }
            }
        }

        return fileList
    }

    //    取消文件操作锁
    override fun setFileLockDef() {
        mFileIsLock = false
    }

    override fun setFileOperationUnLock(path: String?, type: Int) {
        // type == 2 marks the path for later removal through removeMovedFile.
        if (type == 2 && path != null) {
            findListIndexByDataSource(path)
        }
        mDeviceAction.setFileOperationUnLock()
    }


    /**
     * For each file name, emits the index of its content row and removes it from its day group. If
     * the group is then empty, it also emits that group header's index. mFileList itself is left
     * unchanged.
     */
    override fun removeList(list: ArrayList<String>): Observable<Int> {
        return createObservableOnSubscribe(ObservableOnSubscribe<Int> {
            try {
                list.forEach { key ->
                    val replaceAll = key.replace(
                        "\\D*(\\d{4})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2}).*".toRegex(),
                        "$1/$2/$3 $4:$5:$6"
                    )
                    // Uses the same file-name regex as the loaders. A key without six digit groups
                    // throws here, and onError stops the remaining keys.
                    val date = mLocalDateFormat.parse(replaceAll)
                    val dateTemp = mYmdFormat.format(date)
                    val groupFiles = mGroupList[dateTemp]
                    if (groupFiles != null) {
                        for (i in 0 until mFileList.size) {
                            val item = mFileList[i]
                            if (item.contentType == ContentType.CONTENT_TYPE_CONTENT && item.fileName == key) {
                                it.onNext(i)
                                break
                            }
                        }
                        val iterator = groupFiles.iterator()
                        while (iterator.hasNext()) {
                            if (iterator.next().fileName == key) {
                                iterator.remove()
                                break
                            }
                        }
                        if (groupFiles.size == 0) {
                            for (i in 0 until mFileList.size) {
                                if (mFileList[i].fileGroupName == dateTemp) {
                                    it.onNext(i)
                                    break
                                }
                            }
                        }
                    }
                }
                it.onComplete()
            } catch (e: Exception) {
                e.printStackTrace()
                it.onError(e)
            }
        })
    }

    override fun removeMovedFile(): Observable<Int> {
        // Collects every row whose dataSource was recorded, clears the record, then removes each
        // row through delItem with status 0. No file is deleted; delItem removes only the DAO row
        // and emits indexes.
        return createObservableOnSubscribe(ObservableOnSubscribe<MutableList<LocalFileInfo>> {
            try {
                val movedFiles: MutableList<LocalFileInfo> = mutableListOf()
                for (item in mFileList) {
                    if (mMovedList.contains(item.dataSource)) {
                        movedFiles.add(item)
                    }
                }
                mMovedList.clear()
                it.onNext(movedFiles)
                it.onComplete()
            } catch (e: Exception) {
                it.onError(e)
            }
        }).flatMap {
            start(Observable.fromIterable(it))
                .concatMap { fileInfo ->
                    delItem(fileInfo, 0)
                }
        }
    }

    /**
     * Emits the index of the first row with the same file name after copying status, localPath and
     * fileIsPrivate into it and saving it. It emits -1 for null input or when no row matches.
     */
    override fun refreshFileState(fileInfo: LocalFileInfo?): Observable<Int> {
        return createObservableOnSubscribe(ObservableOnSubscribe<Int> {
            var index = -1
            try {

                fileInfo?.let { bean ->
                    for (i in 0 until mFileList.size) {
                        val tempBean = mFileList[i]
                        if (tempBean.fileName == bean.fileName) {
                            tempBean.status = bean.status
                            tempBean.localPath = bean.localPath
                            tempBean.fileIsPrivate = bean.fileIsPrivate
                            mFileInfoDao.update(tempBean)
                            index = i
                            break
                        }
                    }
                }
                it.onNext(index)
                it.onComplete()
            } catch (e: Exception) {
                e.printStackTrace()
                it.onError(e)
            }
        })
    }

    override fun delRemoteFile(): Observable<Int> {
        // With one entry, a locked file is reported as DeleteException. With several, locked ones
        // are skipped and mFileIsLock is set so the caller can tell. Entries of any other status
        // are ignored.
        return createObservableOnSubscribe(ObservableOnSubscribe<MutableList<LocalFileInfo>> {
            try {
                val operationList: MutableList<LocalFileInfo> = mutableListOf()
                if (mDelList.size == 1) {
                    for (item in mDelList.iterator()) {
                        val entity = item.value
                        if (entity.status == IFileManager.FILE_STATUS_LOCK) {
                            it.onError(DeleteException())
                        } else {
                            operationList.add(entity)
                        }

                    }
                } else {
                    mDelList.forEach { map ->
                        val entity = map.value
                        if (entity.status == IFileManager.FILE_STATUS_UNLOCK) {
                            operationList.add(entity)
                        } else if (entity.status == IFileManager.FILE_STATUS_LOCK) {
                            mFileIsLock = true
                        }
                    }
                }
                it.onNext(operationList)
                // The pending list is cleared on both success and failure, so every call starts
                // from a new selection.
                mDelList.clear()
                it.onComplete()
            } catch (e: Exception) {
                mDelList.clear()
                it.onError(e)
            }
        }).flatMap {
            // Deletes run one after another. A device result's status string is parsed as an int,
            // while a local delete gives 0 or -1. Either way the result goes to delItem to update
            // the list.
            Observable.fromIterable(it)
                .concatMap { fileInfo ->
                    val deleteStatus = if (mLoadIsRemote) {
                        mDeviceAction.deleteRemoteFile(fileInfo).map { ret -> Integer.parseInt(ret.status) }
                    } else {
                        delLocalFile(fileInfo)
                    }
                    deleteStatus.flatMap { status ->
                        delItem(fileInfo,status)
                    }
                }

        }
    }

    /**
     * For a status of 0 or more, emits the row's index (or -1 if not found), then the group
     * header's index if that day's group is now empty. A negative status only logs and completes.
     */
    fun delItem(fileInfo: LocalFileInfo,status : Int) : Observable<Int>{
        return createObservableOnSubscribe(ObservableOnSubscribe<Int> {
            try {
                var index = -1
                if (status >= 0) {
                    val fileName = fileInfo.fileName
                    for (i in 0 until mFileList.size) {
                        val item = mFileList[i]
                        if (item.fileName == fileName) {
                            // The DAO row is deleted by its file name as key, and only for remote
                            // lists. Local lists have no cached rows.
                            if (mLoadIsRemote) mFileInfoDao.deleteByKey(item.fileName)
                            index = i
                            break
                        }
                    }
                    it.onNext(index)
                    // fileDate must have the "yyyy/MM/dd HH:mm:ss" layout. Otherwise parse throws
                    // and ends in onError, after the row index has already been emitted.
                    val date = mRemoteDateFormat.parse(fileInfo.fileDate)
                    val dateTemp = mYmdFormat.format(date!!)
                    val groupFiles = mGroupList[dateTemp]
                    if (groupFiles != null) {
                        val iterator = groupFiles.iterator()
                        while (iterator.hasNext()) {
                            if (iterator.next().fileName == fileName) {
                                iterator.remove()
                                break
                            }
                        }
                        if (groupFiles.size == 0) {
                            for (i in 0 until mFileList.size) {
                                if (mFileList[i].fileGroupName == dateTemp) {
                                    it.onNext(i)
                                    break
                                }
                            }
                        }
                    }
                } else {
                    Log.e(TAG, "delItem: 删除失败,${fileInfo.localPath}")
                }
                it.onComplete()
            } catch (e: Exception) {
                e.printStackTrace()
                it.onError(e)
            }
        })
    }

    override fun fileIsLock(): Boolean {
        return mFileIsLock
    }

    override fun getDownloadedList(): Observable<Int> {
        return createObservableOnSubscribe(ObservableOnSubscribe<Int> {
            try {
                // Cached entities are dropped first so the query reads fileState values saved
                // elsewhere, not older copies held in memory.
                mDaoSession.clearDaoCaches()
                val fileList = mFileInfoDao.queryBuilder()
                    .where(LocalFileInfoDao.Properties.fileState.eq(FileState.END))
                    .list()
                // Compares every row with every downloaded record by name and emits each updated
                // index. A name appearing twice in either list is emitted more than once.
                mFileList.forEachIndexed { i, item ->
                    fileList.forEach { downloaded ->
                        if (item.fileName == downloaded.fileName) {
                            item.fileState = FileState.END
                            item.localPath = downloaded.localPath
                            mFileList[i] = item
                            it.onNext(i)
                        }
                    }
                }
                it.onComplete()
            } catch (e: Exception) {
                it.onError(e)
            }
        })
    }

    companion object {
        private const val TAG = "FileInfoListImpl"
    }
}
