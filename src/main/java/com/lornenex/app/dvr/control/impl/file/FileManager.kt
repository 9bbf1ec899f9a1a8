/*
 * Holds the album list in memory and answers each list action as an Observable that emits one
 * value and completes. mFileList mixes day headers with file rows, and most actions touch only the
 * rows whose contentType is CONTENT_TYPE_CONTENT, found through files(). Selection leads to
 * deletion or download: picked rows go into mSelectList by fileName, addDelList or addDownloadList
 * snapshots that selection, and delFile or the download calls act on the snapshot. Download state
 * is saved through a GreenDAO session that opens on first use. The main-thread handler rebuilds
 * the per-day groups from a message.
 */
package com.lornenex.app.dvr.control.impl.file

import android.database.Cursor
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import app.db.schema.DaoMaster
import app.db.schema.DaoSession
import app.util.DbOpenHelper
import com.lordenor.lib.net.AbNetDelegate
import com.lornenex.app.db.LocalFileInfoDao
import com.lornenex.app.dvr.api.GlobalConfig
import com.lornenex.app.dvr.control.entity.ContentType
import com.lornenex.app.dvr.control.entity.FileState
import com.lornenex.app.dvr.control.entity.LocalFileInfo
import io.reactivex.rxjava3.core.Observable
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The album's list state: the rows shown (day headers and files), the selection, the files to
 * delete, the files of each day, and the rows kept in LOCAL_FILE_INFO; edit mode is one flag for
 * the whole app.
 */
open class FileManager(builder: AbNetDelegate.Builder) : AbNetDelegate(builder), IFileManager {
    val mFileList: MutableList<LocalFileInfo> = mutableListOf()
    /**
     * Keyed by fileName, so two rows with the same name count once; the linked map keeps the order
     * of selecting, which addDelList and addDownloadList pass on.
     */
    val mSelectList: MutableMap<String, LocalFileInfo> = linkedMapOf()
    val mDelList: MutableMap<String, LocalFileInfo> = linkedMapOf()
    val mGroupList: MutableMap<String, MutableList<LocalFileInfo>> = linkedMapOf()
    val mLocalDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())
    val mYmdFormat = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())

    val mDaoSession: DaoSession by lazy {
        // The database opens on first access; in this class that is the first onDownloadStop or
        // addDownloadList.
        DaoMaster(DbOpenHelper(mContext, GlobalConfig.DOWNLOAD_DB_NAME, null).writableDatabase).newSession()
    }
    val mFileInfoDao: LocalFileInfoDao by lazy { mDaoSession.localFileInfoDao }

    /** what 17: the day names ("group_data") and the files of the list ("temp_list") by day. */
    val mainHandler: Handler = Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == 17) {
            // Missing extras become empty lists, which leaves the groups simply cleared.
            val groups = msg.data.getSerializable("group_data") as? ArrayList<*> ?: arrayListOf<String>()
            val files = msg.data.getParcelableArrayList<LocalFileInfo>("temp_list") ?: arrayListOf()
            mGroupList.clear()
            // A file joins each day whose string appears inside its fileDate; a file with no
            // fileDate joins none.
            groups.forEach { day ->
                mGroupList[day as String] = files.filter { it.fileDate?.contains(day) == true }.toMutableList()
            }
        }
        true
    }

    /** The phone's videos (type 0) or photos (type 1) in MediaStore. */
    fun loadAlbumFileList(type: Int): Cursor? {
        // Any type other than the photo constant queries videos. The caller owns the returned
        // cursor and must close it; the resolver may return null.
        val uri = if (type == IFileManager.MEDIA_TYPE_PHOTO) MediaStore.Images.Media.EXTERNAL_CONTENT_URI else MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.SIZE)
        return mContext.contentResolver.query(uri, projection, null, null, null)
    }

    private fun files() = mFileList.filter { it.contentType == ContentType.CONTENT_TYPE_CONTENT }

    override fun getSelectNum(): Observable<Int> = createObservableOnSubscribe {
        it.onNext(mSelectList.size)
        it.onComplete()
    }

    override fun checkListIsSelectAll(): Observable<Boolean> = createObservableOnSubscribe {
        val files = files()
        // An empty list counts as not all selected.
        it.onNext(files.isNotEmpty() && files.all { f -> f.selected })
        it.onComplete()
    }

    override fun setSelectAllState(isSelectAll: Boolean): Observable<Boolean> = createObservableOnSubscribe {
        mSelectList.clear()
        files().forEach { f ->
            f.selected = isSelectAll
            if (isSelectAll) mSelectList[f.fileName] = f
        }
        it.onNext(isSelectAll)
        it.onComplete()
    }

    override fun setItemSelectState(position: Int): Observable<Int> = createObservableOnSubscribe {
        // position indexes mFileList with its header rows included; a position outside the list
        // makes the lookup throw.
        val file = mFileList[position]
        file.selected = !file.selected
        if (file.selected) mSelectList[file.fileName] = file else mSelectList.remove(file.fileName)
        it.onNext(position)
        it.onComplete()
    }

    override fun setEnableEdit(enable: Boolean, videoFile: LocalFileInfo?): Observable<Boolean> = createObservableOnSubscribe {
        // A companion field, so edit mode is shared by every FileManager instance.
        EDIT_MODE = enable
        files().forEach { f ->
            f.editEnable = enable
            if (!enable) f.selected = false
        }
        if (!enable) mSelectList.clear()
        // Entering edit mode with a file preselects that file; leaving clears every selection.
        if (videoFile != null && enable) {
            videoFile.selected = true
            mSelectList[videoFile.fileName] = videoFile
        }
        it.onNext(enable)
        it.onComplete()
    }

    override fun addDelList(): Observable<List<LocalFileInfo>> = createObservableOnSubscribe {
        mDelList.clear()
        mDelList.putAll(mSelectList)
        it.onNext(mDelList.values.toList())
        it.onComplete()
    }

    override fun delFile(): Observable<Int> = createObservableOnSubscribe {
        // The emitted count is the size of mDelList taken before removal, not the number of rows
        // actually removed. Header rows stay even when their day loses every file.
        val count = mDelList.size
        mFileList.removeAll { f -> f.contentType == ContentType.CONTENT_TYPE_CONTENT && mDelList.containsKey(f.fileName) }
        mDelList.clear()
        it.onNext(count)
        it.onComplete()
    }

    override fun onDownloadStop(): Observable<Boolean> = createObservableOnSubscribe {
        // Only files still waiting in PREPARE go back to NONE and are saved one by one; files in
        // any other state keep it.
        files().filter { f -> f.fileState == FileState.PREPARE }.forEach { f ->
            f.fileState = FileState.NONE
            mFileInfoDao.insertOrReplace(f)
        }
        it.onNext(true)
        it.onComplete()
    }

    override fun addDownloadList(): Observable<List<LocalFileInfo>> = createObservableOnSubscribe {
        // Files already at END are left out, so this call never queues a finished file again; the
        // rest are marked PREPARE and saved in one transaction.
        val list = mSelectList.values.filter { f -> f.fileState != FileState.END }
        list.forEach { f -> f.fileState = FileState.PREPARE }
        mFileInfoDao.insertOrReplaceInTx(list)
        it.onNext(list)
        it.onComplete()
    }

    override fun updateProgress(fileInfo: LocalFileInfo): Observable<Int> = createObservableOnSubscribe {
        // Matched by fileName among file rows only. When no row matches, it emits -1 so the caller
        // can skip the refresh. Example: for mFileList [header, a, b], updating b emits 2.
        val index = mFileList.indexOfFirst { f -> f.contentType == ContentType.CONTENT_TYPE_CONTENT && f.fileName == fileInfo.fileName }
        if (index >= 0) {
            mFileList[index].fileState = fileInfo.fileState
            mFileList[index].downloadPercent = fileInfo.downloadPercent
            mFileList[index].localPath = fileInfo.localPath
        }
        it.onNext(index)
        it.onComplete()
    }

    companion object {
        var EDIT_MODE = false
    }
}
