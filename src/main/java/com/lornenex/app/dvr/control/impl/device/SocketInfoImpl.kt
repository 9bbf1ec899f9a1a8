/*
 * Keeps a TCP connection to the device's notify port and turns the XML messages it pushes into
 * CommonInfo objects, while a timer sends heartbeat commands over the HTTP Wi-Fi API. The call
 * order matters: startConnectSocket fills mSocket, and only then does receiveMsg read. If
 * receiveMsg runs first, it finds no socket and completes at once. The read loop and
 * setConnectStatus share the volatile mIsRunning flag, so another thread can stop the loop. Before
 * a command is sent, it is checked against the stored table of supported commands, and parse or
 * check failures are reported to UMCrash with the current device's details.
 */
package com.lornenex.app.dvr.control.impl.device

import android.content.Context
import android.util.Log

import app.dvr.core.api.wifi.WifiApi
import com.lornenex.app.dvr.api.GlobalConfig

import com.umeng.commonsdk.statistics.common.MLog
import com.umeng.umcrash.UMCrash
import com.lornenex.app.db.DeviceInfoDao
import com.lornenex.app.db.DvrInfoCmdInfoDao
import com.lornenex.app.dvr.control.entity.CommonInfo
import com.lornenex.app.dvr.control.entity.DeviceInfo
import com.lornenex.app.dvr.exception.CmdException
import com.lordenor.lib.net.AbNetDelegate

import app.db.schema.DaoMaster
import app.db.schema.DaoSession
import app.util.DbOpenHelper

import io.reactivex.rxjava3.core.Observable

import okhttp3.ResponseBody

import org.simpleframework.xml.core.Persister

import java.net.Socket
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

class SocketInfoImpl(builder: AbNetDelegate.Builder) : AbNetDelegate(builder), ISocketInfo {

    /**
     * tcp socket
     */
    private var mSocket: Socket? = null

    /**
     * socket 是否正在运行
     */
    @Volatile
    private var mIsRunning: Boolean = false
    /**
     * socket 超时时间
     */
    private val mSocketTimeOut = 5000
    /**
     * wifi sp 文件
     */
    private val sharedPreferences by lazy {
        // Created on first use; only getSsid reads it, to find the current SSID.
        mContext.getSharedPreferences(GlobalConfig.PREFERENCE_DEVICE, Context.MODE_PRIVATE)
    }

    /**
     * 硬件请求 wifi 命令实现类
     */
    private val mWifiApi: WifiApi by lazy { create(WifiApi::class.java) }

    /**
     * The writable database and session are opened on first access to either DAO, and both DAOs
     * share that session.
     */
    private val mDaoSession: DaoSession by lazy {
        val db =
                DbOpenHelper(mContext, GlobalConfig.DEVICE_DB_NAME, null).writableDatabase
        DaoMaster(db).newSession()
    }

    private val mDeviceCmdDao: DvrInfoCmdInfoDao by lazy { mDaoSession.dvrInfoCmdInfoDao }

    private val mDeviceInfoDao: DeviceInfoDao by lazy { mDaoSession.deviceInfoDao }

    /**
     * Builds the request map and emits it, and the flatMap then sends it through WifiApi. For
     * example, cmd "X" with empty par and str gives {custom=1, cmd=X}, since empty values are left
     * out. If the command is missing from the table and isCheck is true, a CmdException is
     * reported and emitted as an error, so no request is sent.
     */
    private fun checkCmdIsExec(cmd: String,
                               par: String = "",
                               str: String = "",
                               isCheck: Boolean = true): Observable<ResponseBody> {
        return createObservableOnSubscribe<MutableMap<String, Any>> {
            try {
                val cmdCount =
                        mDeviceCmdDao.queryBuilder().where(DvrInfoCmdInfoDao.Properties.CMD.eq(cmd))
                                .count()
                val params: MutableMap<String, Any> = mutableMapOf()
                params["custom"] = 1
                params["cmd"] = cmd
                if (par.isNotEmpty()) {
                    params["par"] = par
                }
                if (str.isNotEmpty()) {
                    params["str"] = str
                }
                // Passing isCheck = false sends the command even when the table does not list it.
                if (isCheck && cmdCount == 0L) {
                    throw CmdException("cmd:$cmd is not support,execute params:$params")
                }
                it.onNext(params)
                it.onComplete()
            } catch (e: Exception) {
                val reportContent = StringBuilder()
                // getDeviceInfo swallows its own exceptions, so the report is still built when
                // that lookup fails.
                val deviceInfo = getDeviceInfo()
                deviceInfo?.let {
                    reportContent.append("当前设备：").append(deviceInfo.toString()).append("\n")
                }
                reportContent.append(MLog.getStackTrace(e))

                UMCrash.generateCustomLog(reportContent.toString(), "数据解析")

                it.onError(e)
            }
        }.flatMap {
            start(mWifiApi.executeCmd(it))
        }
    }

    override fun startConnectSocket(): Observable<Boolean> {
        return createObservableOnSubscribe {
            try {
                mSocket = Socket(GlobalConfig.deviceHost.substringBefore(':'), GlobalConfig.notifyPort).apply {
                    // Makes each read throw SocketTimeoutException after 5000 ms instead of
                    // blocking for good.
                    soTimeout = mSocketTimeOut
                }
                Log.d("SocketInfoImpl", "socket 连接状态：${mSocket!!.isConnected}")
                it.onNext(mSocket!!.isConnected)
                it.onComplete()
            } catch (e: Exception) {
                it.onError(e)
            }
        }
    }

    override fun receiveMsg(): Observable<CommonInfo> {
        return createObservableOnSubscribe {
            try {
                // A local copy keeps the loop, and the stream it reads, tied to one socket even if
                // mSocket is replaced.
                val socket = mSocket
                if (socket != null) {
                    val inputStream = socket.getInputStream()
                    val buffer = ByteArray(1024)
                    var len: Int
                    var byteStr: String
                    var result = StringBuilder()
                    mIsRunning = true
                    // Reads until setConnectStatus(false) clears the flag, the socket reports it
                    // is not connected, or the device closes its end (read gives -1). A read
                    // waits at most the 5 s socket timeout, so the flag is checked again after it.
                    while (mIsRunning) {
                        if (!socket.isConnected) {
                            Log.e("SocketInfoImpl", "receiveMsg: 断开连接")
                            mIsRunning = false
                            break
                        } else {
                            // A timeout counts as zero bytes, so an empty string is appended and
                            // the loop goes round to check mIsRunning again.
                            len = try { inputStream.read(buffer) } catch (e: SocketTimeoutException) { 0 }
                            if (len < 0) {
                                mIsRunning = false
                                break
                            }
                            byteStr = String(buffer, 0, len)
                            // NUL characters are removed before the text is added to the buffer.
                            byteStr = byteStr.replace("\u0000", "")
                            result.append(byteStr)
                            // Reads are appended to one buffer until the closing tag arrives, and
                            // only then is the whole message parsed; what follows the tag starts
                            // the next message.
                            while (result.contains("</Function>")) {
                                // With a buffer of "<Function>a</Function><Fu", end falls just
                                // past the first closing tag, so the message is
                                // "<Function>a</Function>" and "<Fu" is kept as the start of the
                                // next message.
                                val end = result.indexOf("</Function>") + "</Function>".length
                                val message = result.substring(0, end)
                                // 3016 是发了一条心跳命令了，所以没必要出发他的回调
                                if (!message.contains(GlobalConfig.DEVICE_HEARTBEAT)) {
                                    it.onNext(getResult(message))
                                }
                                result = StringBuilder(result.substring(end))
                            }
                        }
                    }
                    inputStream.close()
                }
                // Reached after the loop ends, and also at once when no socket was set, so the
                // stream then completes without emitting.
                mSocket?.close()
                Log.d("SocketInfoImpl", "结束socket")
                it.onComplete()
            } catch (e: Exception) {
                it.onError(e)
            }
        }
    }

    /**
     * Raw '&' characters are escaped because the XML parser rejects them. If parsing fails, the
     * failure is reported and an empty CommonInfo is returned, so the receive and heartbeat
     * streams keep running.
     */
    private fun getResult(result: String): CommonInfo {
        var commonInfo: CommonInfo
        try {
            commonInfo = Persister().read(
                    CommonInfo::class.java,
                    result.replace("&", "&amp;")
            )
        } catch (e: Exception) {
            e.printStackTrace()
            val reportContent = StringBuilder()
            val deviceInfo = getDeviceInfo()
            deviceInfo?.let {
                reportContent.append("当前设备：").append(deviceInfo.toString()).append("\n")
            }
            reportContent.append(result).append("\n").append(MLog.getStackTrace(e))
            UMCrash.generateCustomLog(reportContent.toString(), "数据解析")
            commonInfo = CommonInfo()
        }

        return commonInfo
    }

    override fun setConnectStatus(isRunning: Boolean) {
        mIsRunning = isRunning
    }

    /**
     * 发送心跳包
     */
    override fun sendHeartBeatToSocket(): Observable<CommonInfo> {
        // The first heartbeat goes out after 3 s and then one every 5 s. Each response body is
        // parsed by getResult. The check runs with isCheck true, so if the heartbeat command is
        // missing from the table, the error ends the stream.
        return start(Observable.interval(3, 5, TimeUnit.SECONDS)
                .flatMap {
                    checkCmdIsExec(GlobalConfig.DEVICE_HEARTBEAT)
                }.map {
                    getResult(it.string())
                })
    }

    /**
     * Looks up the stored device whose SsId matches the saved SSID; any exception from the query
     * gives null.
     */
    private fun getDeviceInfo(): DeviceInfo? {
        return try {
            mDeviceInfoDao.queryBuilder().where(DeviceInfoDao.Properties.SsId.eq(getSsid())).unique()
        } catch (e: Exception) {
            null
        }
    }

    private fun getSsid(): String? {
        // Returns null when no SSID has been saved.
        return sharedPreferences.getString(GlobalConfig.SSID, null)
    }
}
