/*
 * Declares the file-list contract that the DVR control layer works against: loading, paging,
 * refreshing and deleting LocalFileInfo entries, plus locking and batch file operations, with most
 * results returned as RxJava Observables.
 */
package com.lornenex.app.dvr.control.impl.file

import com.lornenex.app.dvr.control.entity.DiskInfo
import com.lornenex.app.dvr.control.entity.LocalFileInfo
import com.lornenex.app.dvr.control.entity.PreviewEntity

import io.reactivex.rxjava3.core.Observable

import java.util.ArrayList

/**
 * Implementers must also fulfil IFileManager, whose members this type inherits.
 */
interface IFileInfo:IFileManager {
    /**
     * 获取批量操作文件集合
     */
    fun addFileOperationList(): Observable<MutableList<LocalFileInfo>>

    /**
     * 重置文件锁定状态
     */
    fun setFileLockDef()

    /**
     * 获取分页文件数据
     */
    fun getFileList(position: Int): Observable<PreviewEntity>

    /**
     * 加载文件列表数据
     */
    fun loadFileList(type: Int, loadIsRemote: Boolean): Observable<MutableList<LocalFileInfo>>

    /**
     * 刷新文件列表状态
     */
    fun refreshFileState(fileInfo: LocalFileInfo?): Observable<Int>

    /**
     * 获取已下载列表
     */
    fun getDownloadedList(): Observable<Int>

    /**
     * 初始化已下载文件Name信息
     */
    fun getInitList(getPhotoList: Boolean = false): Observable<Long>


    /**
     * 删除列表文件
     * @param fileList 需要删除的文件
     */
    fun removeList(
        fileList: ArrayList<String>
    ): Observable<Int>

    /**
     * 批量操作删除过后刷新列表
     */
    fun removeMovedFile(): Observable<Int>

    /**
     * 删除远程文件
     */
    fun delRemoteFile(): Observable<Int>

    /**
     * 删除本地 Android10以下文件
     */
    fun delLocalFileAndroidQ(): Observable<Int>

    /**
     * 解锁文件操作
     */
    fun setFileOperationUnLock(path: String?, type: Int)

    /**
     * The lock-related members are synchronous: fileIsLock returns its answer directly rather than
     * through an Observable.
     */
    fun fileIsLock():Boolean

    fun setFileCancelOperation(type: Int): Observable<DiskInfo>

    /**
     * The operation is passed as an Int code together with the target disk and files, and the
     * result is reported as a DiskInfo stream, as setFileCancelOperation does, rather than as the
     * Int counts used by the delete calls.
     */
    fun startFileOperation(operator: Int, disk: DiskInfo, fileInfoList: List<LocalFileInfo>): Observable<DiskInfo>

}
