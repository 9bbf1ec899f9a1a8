/*
 * Declares the contract for controlling a recording device. A few synchronous members return
 * values held on the app side (device info, SSID names, SD card info) or record and clear errors,
 * and take effect as soon as they are called. Every other command returns an RxJava Observable,
 * and the result comes through what it emits: a CommonInfo, or a typed result such as DiskInfo,
 * DvrFileListInfo or a settings map. Default argument values are fixed in this interface, and
 * Kotlin applies them to every implementation.
 */
package com.lornenex.app.dvr.control.impl.device

import com.lornenex.app.dvr.control.entity.CmdMode
import com.lornenex.app.dvr.control.entity.CommonInfo
import com.lornenex.app.dvr.control.entity.DeviceGPSFileInfo
import com.lornenex.app.dvr.control.entity.DeviceInfo
import com.lornenex.app.dvr.control.entity.DiskInfo
import com.lornenex.app.dvr.control.entity.DvrFileListInfo
import com.lornenex.app.dvr.control.entity.LocalFileInfo
import com.lornenex.app.dvr.control.entity.PreviewVideoUrlInfo
import com.lornenex.app.dvr.control.entity.RecordState
import com.lornenex.app.dvr.control.entity.SdCardInfo
import com.lornenex.app.dvr.control.entity.TFCardInfo
import com.lornenex.app.dvr.control.entity.WiFiMenuInfo

import io.reactivex.rxjava3.core.Observable

interface IDeviceAction {

    /**
     * Nullable synchronous counterpart of the Observable-based deviceInfo(), so callers must
     * handle a null result.
     */
    fun getDeviceInfo(): DeviceInfo?

    /**
     * get flash ssid name
     */
    fun getSsid(): String?

    /**
     * get wifi ssid name
     */
    fun getWifiSsid(): String?

    /**
     * 保存异常
     */
    fun saveError(e: Throwable?)

    /**
     * Starting and stopping the connection are both Observables, so the caller learns the outcome
     * from the emitted CommonInfo or from an error.
     */
    fun startConnect(): Observable<CommonInfo>

    fun stopConnect(): Observable<CommonInfo>

    /**
     * 设置录像状态
     */
    fun setRecordState(recordStateType: RecordState): Observable<CommonInfo>

    fun startLivePreview(): Observable<CommonInfo>

    /**
     * 触发抓图
     */
    fun deviceTakePicture(): Observable<CommonInfo>

    /**
     * 切换磁盘
     */
    fun changeDisk(targetDisk: Int = 0): Observable<DiskInfo>

    /**
     * 切换模式
     */
    fun changeMode(modeType: CmdMode): Observable<CommonInfo>

    /**
     * 切换画中画
     */
    fun changePip(): Observable<CommonInfo>

    /**
     * 获取设备磁盘信息
     */
    fun getDiskSpace(): Observable<CommonInfo>

    /**
     * 获取主控固件版本号
     */
    fun getFWVersion(): Observable<CommonInfo>

    /**
     * 获取设备信息
     */
    fun deviceInfo(): Observable<DeviceInfo>

    /**
     * Unlike the other queries, this one emits the settings as a plain string-to-string map rather
     * than as an entity.
     */
    fun getDeviceSettingInfo(): Observable<Map<String,String>>

    /**
     * 获取实时视频流地址
     */
    fun getLiveUrl(): Observable<PreviewVideoUrlInfo>

    /**
     * Generic setting command in which str defaults to empty. Kotlin takes default values only
     * from this declaration, so an implementation cannot change them, and a call that omits str
     * passes an empty string.
     */
    fun deviceSetting(cmd: String, par: String, str: String = ""): Observable<CommonInfo>

    /**
     * isSync defaults to true, so a bare syncDate() call passes true.
     */
    fun syncDate(isSync: Boolean = true): Observable<CommonInfo>

    fun setLockStatus(lock: String): Observable<CommonInfo>

    /**
     * Emits a DeviceGPSFileInfo, unlike the video and photo list queries, which both emit
     * DvrFileListInfo.
     */
    fun getGpsFileList(): Observable<DeviceGPSFileInfo>

    /**
     * 获取文件列表
     */
    fun getRemoteFileList(): Observable<DvrFileListInfo>

    /**
     * 获去拍照图片列表
     */
   fun getRemotePhotoList(): Observable<DvrFileListInfo>

    /**
     * 清除异常信息
     */
    fun clearException()

    /**
     * 远程文件操作
     * @param opType 删除清除锁定
     */
    fun remoteFileOperation(opType: Int,
                            remoteFile: LocalFileInfo?,
                            diskInfo: DiskInfo?): Observable<DiskInfo>

    /**
     * 设置文件夹删除清除锁可操作状态
     */
    fun setFileOperationUnLock()

    /**
     * 设置码流调整
     */
    fun setBitrateAdjust(enable: Boolean = true): Observable<CommonInfo>

    /**
     * 删除远程文件
     */
    fun deleteRemoteFile(localFile: LocalFileInfo): Observable<CommonInfo>

    /**
     * 获取视频的录像时间
     */
    fun getRecTime(): Observable<Int>

    /**
     * 获取mac地址
     */
    fun getMacInfo(): Observable<String>

    /**
     * 获取摄像头信息
     */
    fun getCameraNum(): Observable<CommonInfo>

    /**
     * 获取Sd卡信息
     */
    fun getSdInfo(): Observable<SdCardInfo>

    /**
     * 获取TF卡信息
     */
    fun getTFInfo(): Observable<TFCardInfo>

    /**
     * 获取sd卡插入状态
     */
    fun getSdCardStatus(): Observable<CommonInfo>

    /**
     * 获取sd卡、TF卡信息
     */
    fun getSdCardInfo(): SdCardInfo?

    fun getSettingInfoList():Observable<WiFiMenuInfo>

    /**
     * Emits a Boolean answer rather than a CommonInfo.
     */
    fun isSupportLock():Observable<Boolean>

    /**
     * Emits the supported command list as a single String rather than as a list type.
     */
    fun supportCmdList():Observable<String>
}
