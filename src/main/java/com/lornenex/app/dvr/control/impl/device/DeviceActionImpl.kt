/*
 * Controls a recorder reached over the phone's Wi-Fi. Each operation builds a parameter map with
 * custom=1 and a cmd code, sends it through WifiApi.executeCmd, and reads the XML reply with a
 * Simple XML Persister into entity objects. Most commands are first checked against a local
 * greenDAO table of supported commands, which supportCmdList fills after deviceInfo and
 * verifyDevice succeed, so that chain has to run for the connected SSID before checked commands
 * can pass. The shared state is a SharedPreferences file, three DAO tables and several in-memory
 * fields: SD card info, pip counters, the last file-operation record and a lock flag. Many parse
 * failures are sent to UMCrash as custom logs and turned into empty entities instead of errors.
 */
package com.lornenex.app.dvr.control.impl.device

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.LocationManager
import android.media.MediaPlayer
import android.net.wifi.WifiManager
import android.util.Log
import app.dvr.core.api.wifi.WifiApi
import app.db.schema.DaoMaster
import app.db.schema.DaoSession
import app.util.DbOpenHelper
import app.dvr.res.R
import com.google.common.base.VerifyException
import com.umeng.commonsdk.statistics.common.MLog
import com.umeng.umcrash.UMCrash
import com.lornenex.app.db.DeviceInfoDao
import com.lornenex.app.db.DvrInfoCmdInfoDao
import com.lornenex.app.dvr.api.GlobalConfig
import com.lornenex.app.dvr.control.entity.CmdMode
import com.lornenex.app.dvr.control.entity.CommonInfo
import com.lornenex.app.dvr.control.entity.DeviceGPSFileInfo
import com.lornenex.app.dvr.control.entity.DeviceInfo
import com.lornenex.app.dvr.control.entity.DiskInfo
import com.lornenex.app.dvr.control.entity.DvrFileListInfo
import com.lornenex.app.dvr.control.entity.DvrInfoCmdInfo
import com.lornenex.app.dvr.control.entity.DvrInfoCmdList
import com.lornenex.app.dvr.control.entity.LocalFileInfo
import com.lornenex.app.dvr.control.entity.PreviewVideoUrlInfo
import com.lornenex.app.dvr.control.entity.RecordState
import com.lornenex.app.dvr.control.entity.SdCardInfo
import com.lornenex.app.dvr.control.entity.TFCardInfo
import com.lornenex.app.dvr.control.entity.WiFiMenuInfo
import com.lornenex.app.dvr.control.entity.WiFiMenuValueInfo
import com.lornenex.app.dvr.control.entity.exception.DeviceLogInfo
import com.lornenex.app.dvr.control.entity.exception.ErrorCode
import com.lornenex.app.dvr.exception.CmdException
import com.lornenex.app.dvr.exception.FileOperationException
import com.lornenex.app.dvr.exception.LocationException
import com.lornenex.app.dvr.exception.WiFiException
import com.lordenor.lib.net.AbNetDelegate
import common.data.parse.DataParseException
import ext.xml.error.ResponseParseException
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import org.simpleframework.xml.core.AttributeException
import org.simpleframework.xml.core.Persister
import remote.RequestException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Network behaviour comes from AbNetDelegate, whose create, start and createObservableOnSubscribe
 * this class uses to build every Observable. Most public results are cold Observables, so nothing
 * is sent to the device until they are subscribed.
 */
open class DeviceActionImpl(builder: AbNetDelegate.Builder) : AbNetDelegate(builder),
    IDeviceAction {
    /**
     * Backs the "wifi_ssid" key, written by deviceInfo, and the "certification" flag, written by
     * verifyKey. getSsid and getDeviceInfo both depend on the stored SSID.
     */
    val sharedPreferences: SharedPreferences by lazy {
        mContext.getSharedPreferences("device_info", Context.MODE_PRIVATE)
    }

    /**
     * Looked up lazily by getWifiSsid and reused on later calls.
     */
    private var mWifiManager: WifiManager? = null
    internal val mWifiApi by lazy {
        create(WifiApi::class.java)
    }

    /**
     * The database is opened for writing on first use of any DAO below, so the first query or
     * insert also pays for opening it.
     */
    private val mDaoSession: DaoSession by lazy {
        DaoMaster(
            DbOpenHelper(
                mContext,
                GlobalConfig.DEVICE_DB_NAME,
                null
            ).writableDatabase
        ).newSession()
    }

    /**
     * Holds one row per command code the connected device reported; checkCmdIsExec, getSdInfo and
     * isSupportLock decide support by counting rows for a code.
     */
    internal val mDeviceCmdDao: DvrInfoCmdInfoDao by lazy {
        mDaoSession.dvrInfoCmdInfoDao
    }
    private val mDeviceInfoDao by lazy {
        mDaoSession.deviceInfoDao
    }
    private val mLogInfoDao by lazy {
        mDaoSession.deviceLogInfoDao
    }
    /**
     * Filled only by a successful parse in getSdInfo; getSdCardInfo returns it and changeDisk
     * reads its options.
     */
    private var mSdCardInfo: SdCardInfo? = null
    /**
     * Volatile because setFileOperationUnLock clears it from another thread while setLock keeps
     * reading it in a loop.
     */
    @Volatile
    private var mIsLoop: Boolean = false
    /**
     * Written by remoteFileOperation for any nonzero type and reused when type is 0; null until
     * the first nonzero call.
     */
    private var mFileRecord: String? = null

    /**
     * Returns false when no LocationManager is available as well as when the GPS provider is
     * disabled.
     */
    private fun checkGpsIsOpen(): Boolean {
        val locationManager =
            mContext.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        locationManager?.let {
            return it.isProviderEnabled(LocationManager.GPS_PROVIDER)
        }
        return false
    }

    /**
     * @param cmd 指令
     * @param par 参数
     * @param str st参数
     * @param isCheck 是否校验
     */
    private fun checkCmdIsExec(
        cmd: String,
        par: String = "",
        str: String = "",
        isCheck: Boolean = true
    ): Observable<ResponseBody> {
        // The table lookup runs on subscription, so a command is checked against the table as it
        // is when subscribed, not when the Observable was built.
        return createObservableOnSubscribe<Map<String, Any>> { emitter ->
            try {
                // Counts rows for this code whatever SSID they were stored under.
                val cmdCount = mDeviceCmdDao.queryBuilder()
                    .where(DvrInfoCmdInfoDao.Properties.CMD.eq(cmd))
                    .count()
                val param = mutableMapOf<String, Any>(
                    "custom" to 1,
                    "cmd" to cmd
                )
                if (par.isNotEmpty()) {
                    param["par"] = par
                }
                if (str.isNotEmpty()) {
                    param["str"] = str
                }
                // With isCheck false an unlisted command is still sent. Example: cmd "X", par "1",
                // str "" produces {custom=1, cmd=X, par=1}; if "X" has no row and isCheck is true,
                // a CmdException carrying that map is raised instead.
                if (cmdCount == 0L && isCheck) {
                    throw CmdException("cmd:$cmd is not support,execute params:$param")
                } else {
                    emitter.onNext(param)
                    emitter.onComplete()
                }
            } catch (e: Exception) {
                // The crash log starts with the stored device record when one exists, then the
                // stack trace; the error is still passed downstream.
                val errMsg = StringBuilder()
                getDeviceInfo()?.let {
                    errMsg.append("当前设备：").append(it.toString()).append("\n")
                }
                val st = errMsg.append(MLog.getStackTrace(e)).toString()
                UMCrash.generateCustomLog(st, "数据解析")
                emitter.onError(e)
            }
        }.flatMap {
            // Only a map that passed the check reaches the request; an error skips it.
            start(mWifiApi.executeCmd(it))
        }
    }

    /**
     * 获取WiFi名称
     */
    override fun getWifiSsid(): String {
        // A disabled GPS provider fails with LocationException before Wi-Fi is queried; callers
        // such as insertCmdToDb and deviceInfo pass this error on.
        if (!checkGpsIsOpen()) throw LocationException()
        if (mWifiManager == null) {
            mWifiManager =
                (mContext.applicationContext.getSystemService(Context.WIFI_SERVICE)) as WifiManager?
        }
        if (mWifiManager == null) throw WiFiException("WifiManager is not supposed to be null")
        val connectionInfo = mWifiManager!!.connectionInfo
        if ("<unknown ssid>" == connectionInfo.ssid) {
            throw WiFiException("wifi is disable")
        }
        // The SSID comes back wrapped in quotes, which are stripped: "\"DVR_1\"" becomes DVR_1.
        return connectionInfo.ssid.replace("\"", "")
    }

    /**
     * 获取ssid
     */
    override fun getSsid(): String? {
        // Null until deviceInfo has stored an SSID.
        return sharedPreferences.getString("wifi_ssid", null)
    }

    /**
     * The work runs in a coroutine, so the call returns before anything is written, and any
     * exception inside, including a failed getWifiSsid, is printed rather than thrown.
     */
    override fun saveError(e: Throwable?) {
        GlobalScope.launch {
            try {
                val deviceLogInfo = DeviceLogInfo()
                val stackTrace = e?.let {
                    // Chooses the code by exception type. A SocketTimeoutException maps to REQUEST
                    // and a DataParseException to DATAPARSE; types not listed map to UNKNOWN.
                    deviceLogInfo.errorCode = when {
                        e is AttributeException || e is DataParseException -> ErrorCode.DATAPARSE.code
                        e is SocketTimeoutException
                                || e is RequestException
                                || e is ConnectException
                                || e is IllegalStateException -> ErrorCode.REQUEST.code
                        e is VerifyException -> ErrorCode.VERIFY.code
                        else -> ErrorCode.UNKNOWN.code
                    }
                    MLog.getStackTrace(e)
                } ?: let {
                    deviceLogInfo.errorCode = ErrorCode.UNKNOWN.code
                    "未知异常"
                }
                deviceLogInfo.stackTrace = stackTrace.toString()
                // Reading the SSID throws when GPS is off, and then no log row is inserted.
                deviceLogInfo.ssid = getWifiSsid() ?: "未获取到WiFi名"
                // insertOrReplace overwrites a row that has the same key.
                mLogInfoDao.insertOrReplace(deviceLogInfo)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.start()
    }

    /**
     * 解析Xml
     */
    internal fun getResult(str: String): CommonInfo {
        // Escapes '&' so the XML parser accepts bare ampersands in device replies. Text that
        // already contains "&amp;" becomes "&amp;amp;".
        val replace = str.replace("&", "&amp;")
        // Parse failures never reach the caller: the raw reply and stack trace are logged and an
        // empty CommonInfo is returned, so callers see its default fields.
        return try {
            Persister().read(CommonInfo::class.java, replace)
        } catch (e: Exception) {
            val errMsg = StringBuilder()
            getDeviceInfo()?.let {
                errMsg.append("当前设备：").append(it.toString()).append("\n")
            }
            val st =
                errMsg.append(str).append("\n")
                    .append(MLog.getStackTrace(e)).toString()
            UMCrash.generateCustomLog(st, "数据解析")
            CommonInfo()
        }
    }

    /**
     * 同步命令到数据库
     */
    internal fun insertCmdToDb(cmdList: List<String>): Observable<String> =
        createObservableOnSubscribe<String> { emitter ->
            try {
                // Each code is stored with the current SSID. A failure part way through leaves the
                // codes already inserted, and the crash log lists every code of the batch.
                getWifiSsid()?.let {
                    cmdList.forEach { cmd ->
                        val dvrInfoCmdInfo = DvrInfoCmdInfo()
                        dvrInfoCmdInfo.cmd = cmd
                        dvrInfoCmdInfo.ssid = it
                        mDeviceCmdDao.insert(dvrInfoCmdInfo)
                    }
                }
                // Emits "success" once, whatever the list size, including for an empty list.
                emitter.onNext("success")
                emitter.onComplete()
            } catch (e: Exception) {
                val errMsg = StringBuilder()
                getDeviceInfo()?.let {
                    errMsg.append("当前设备：").append(it.toString()).append("\n")
                }
                errMsg.append("[")
                cmdList.forEach {
                    errMsg.append(it).append(",")
                }
                errMsg.append("]")
                UMCrash.generateCustomLog(errMsg.toString(), "数据插入")
                emitter.onError(e)
            }
        }

    /**
     * Finds the record saved by deviceInfo for the stored SSID; any exception from the query gives
     * null instead.
     */
    override fun getDeviceInfo(): DeviceInfo? {
        return try {
            mDeviceInfoDao.queryBuilder()
                .where(DeviceInfoDao.Properties.SsId.eq(getSsid()))
                .unique()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 执行简单命令
     */
    override fun deviceSetting(
        cmd: String,
        par: String,
        str: String
    ): Observable<CommonInfo> {
        // Sends whatever cmd, par and str the caller gives, but only if cmd is in the command
        // table.
        return checkCmdIsExec(cmd, par, str).map {
            getResult(it.string())
        }
    }

    /**
     * 拍照
     */
    override fun deviceTakePicture(): Observable<CommonInfo> {
        return checkCmdIsExec(GlobalConfig.CMD_TRIGGER_RAW).map {
            getResult(it.string())
        }.map {
            // The sound plays after any parsed reply, whatever its status. A null player skips
            // playback, and the player releases itself when it finishes.
            MediaPlayer.create(mContext!!, R.raw.recording_ring)?.apply {
                setOnCompletionListener { mp -> mp.release() }
                start()
            }
            it
        }
    }

    /**
     * 记录仪模式切换
     */
    override fun changeMode(mode: CmdMode): Observable<CommonInfo> {
        return checkCmdIsExec(GlobalConfig.CMD_MODE_CHANGE, mode.value).map {
            getResult(it.string())
        }
    }

    /**
     * 开始连接设备
     */
    override fun startConnect(): Observable<CommonInfo> {
        // Skips the command-table check, so it works before supportCmdList has filled the table;
        // stopConnect and getFWVersion behave the same way.
        val param = mutableMapOf<String, Any>(
            "custom" to 1,
            "cmd" to GlobalConfig.CMD_WIFI_OPEN
        )
        return start(mWifiApi.executeCmd(param)).map {
            getResult(it.string())
        }
    }

    /**
     * 断开连接
     */
    override fun stopConnect(): Observable<CommonInfo> {
        val param = mutableMapOf<String, Any>(
            "custom" to 1,
            "cmd" to GlobalConfig.CMD_WIFI_CLOSE
        )
        return start(mWifiApi.executeCmd(param)).map {
            getResult(it.string())
        }
    }

    /**
     * 设备录制
     */
    override fun setRecordState(state: RecordState): Observable<CommonInfo> {
        // The record state's numeric value is sent as par.
        return checkCmdIsExec(GlobalConfig.CMD_RECORD_TOGGLE, state.value.toString()).map {
            getResult(it.string())
        }
    }

    /**
     * 码流切换
     */
    override fun setBitrateAdjust(enable: Boolean): Observable<CommonInfo> {
        // Par "8001" requests the switch when enable is true and "8000" when false. The command is sent
        // whether or not the device listed it.
        return checkCmdIsExec(GlobalConfig.CMD_BRC_FW_ADJUST, if (enable) GlobalConfig.ENABLE_AUTO_BITRATE else GlobalConfig.DISABLE_AUTO_BITRATE, isCheck = false).map {
            getResult(it.string())
        }
    }

    /**
     * 获取录制时间
     */
    override fun getRecTime(): Observable<Int> {
        // The reply's value field is read as an Int; a non-numeric value is logged and turned into
        // -1 instead of an error.
        return checkCmdIsExec(GlobalConfig.CMD_RECORDING_TIME, isCheck = false).map { responseBody ->
            val data = responseBody.string()
            try {
                getResult(data).value.toInt()
            } catch (e: Exception) {
                val errMsg = StringBuilder()
                getDeviceInfo()?.let {
                    errMsg.append("当前设备：").append(it.toString()).append("\n")
                }
                val st =
                    errMsg.append(data).append("\n")
                        .append(MLog.getStackTrace(e)).toString()
                UMCrash.generateCustomLog(st, "记录仪指令")
                -1
            }
        }
    }

    /**
     * 同步
     */
    private fun syncTime(isFullScreen: Boolean): Observable<CommonInfo> {
        val date = Date()
        val df = SimpleDateFormat("HH:mm:ss", Locale.CHINESE)
        // Appends ":0" or ":1" to the clock time, so at 14:05:09 with isFullScreen false the str
        // is "14:05:09:1".
        val time = df.format(date) + if (isFullScreen) ":0" else ":1"
        Log.d(TAG, "syncTime: $time")
        return checkCmdIsExec(GlobalConfig.CMD_SET_TIME, str = time).map {
            getResult(it.string())
        }
    }

    /**
     * 同步日期
     */
    override fun syncDate(isAuto: Boolean): Observable<CommonInfo> {
        val date = Date()
        val df = SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE)
        val dateStr = df.format(date)
        // The date is sent first and the time only after its reply arrives. The time is read at
        // that moment, and the date command's reply is discarded.
        return checkCmdIsExec(GlobalConfig.CMD_SET_DAY, str = dateStr).flatMap {
            syncTime(isAuto)
        }
    }

    /**
     * 支持的指令集
     */
    override fun supportCmdList(): Observable<String> {
        // Runs deviceInfo and the key check first, and the command list is requested only after
        // verifyDevice emits. A false verification result does not stop the chain.
        return verifyDevice().flatMap {
            val param = mutableMapOf<String, Any>(
                "custom" to 1,
                "cmd" to "3002"
            )
            start(mWifiApi.executeCmd(param)
                .map {
                    val data = it.string()
                    try {
                        // The table is emptied before parsing, so a reply that fails to parse
                        // leaves it empty and every later checked command fails with CmdException
                        // until this succeeds.
                        mDeviceCmdDao.deleteAll()
                        Persister().read(DvrInfoCmdList::class.java, data).cmd
                    } catch (e: Exception) {
                        throw ResponseParseException(data)
                    }
                }
                .flatMap {
                    // The list is stored under the SSID current at insert time.
                    insertCmdToDb(it)
                }
            )
        }
    }

    /**
     * Returns a lowercase hex MD5 of the string's bytes in the platform default charset, 32
     * characters long; null only if MD5 is unavailable.
     */
    private fun getMd5(source: String): String? {
        try {
            //Create MD5 Hash
            val digest = MessageDigest.getInstance("MD5")
            digest.update(source.toByteArray())
            val messageDigest = digest.digest()

            //Create Hex String
            val hexString = StringBuilder()
            for (i in messageDigest.indices) {
                // Masking with 0xFF gives the byte's unsigned value and padding keeps two digits:
                // byte -1 becomes "ff" and byte 10 becomes "0a".
                var h = Integer.toHexString(0xFF and messageDigest[i].toInt())
                while (h.length < 2)
                    h = "0$h"
                hexString.append(h)
            }
            return hexString.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return null

    }

    /**
     * 获取设备信息
     */
    override fun deviceInfo(): Observable<DeviceInfo> {
        // Not checked against the command table, because it runs before that table has been
        // filled.
        val param = mutableMapOf<String, Any>(
            "custom" to 1,
            "cmd" to "8004"
        )
        return start(mWifiApi.executeCmd(param))
            .map {
                val data = it.string()
                try {
                    val deviceInfo = Persister().read(DeviceInfo::class.java, data)
                    // The current Wi-Fi SSID is saved first and then copied into the record, which
                    // ties the device row to the network getDeviceInfo will look up.
                    sharedPreferences.edit().putString(
                        "wifi_ssid",
                        getWifiSsid()
                    )
                        .apply()
                    deviceInfo.ssId = getSsid()
                    mDeviceInfoDao.insertOrReplace(deviceInfo)
                    deviceInfo
                } catch (e: Exception) {
                    val errMsg = StringBuilder()
                    getDeviceInfo()?.let {
                        errMsg.append("当前设备：").append(it.toString()).append("\n")
                    }
                    val st =
                        errMsg.append("当前WiFi名：").append(getWifiSsid()).append("\n")
                            .append(data).append(MLog.getStackTrace(e)).toString()
                    UMCrash.generateCustomLog(st, "数据解析")
                    // On failure the reply and SSID are logged and an empty DeviceInfo comes back;
                    // verifyDevice then fails if that record's cmd is null.
                    DeviceInfo()
                }
            }
    }

    /**
     * 获取Mac地址
     */
    override fun getMacInfo(): Observable<String> {
        return createObservableOnSubscribe<String> { emitter ->
            try {
                // With no matching row the cast throws; the exception is printed and the stream
                // completes without emitting a MAC.
                val deviceInfo = mDeviceInfoDao.queryBuilder()
                    .where(DeviceInfoDao.Properties.SsId.eq(getSsid()))
                    .unique() as DeviceInfo
                emitter.onNext(deviceInfo.mac)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                emitter.onComplete()
            }
        }
    }

    private fun timer(): Observable<Int> {
        return createObservableOnSubscribe {
            @Suppress("BlockingMethodInNonBlockingContext")
            Thread.sleep(2 * 1000)
            it.onNext(0)
            it.onComplete()
        }
    }

    /**
     * 设备验证
     */
    private fun verifyDevice(): Observable<Boolean> {
        // Needs a DeviceInfo whose cmd is set, otherwise it fails with VerifyException before
        // contacting the device again.
        return deviceInfo().flatMap {
            if (it.cmd == null) {
                Observable.error(VerifyException("设备验证失败,原因：无法获取设备详情"))
            } else {
                // Takes the current time in whole seconds as an Int, sends it as par, and reuses
                // it unchanged in verifyKey so that both sides work from the same number.
                val time = (Date().time / 1000).toInt()
                val param = mutableMapOf<String, Any>(
                    "custom" to 1,
                    "cmd" to "8003",
                    "par" to time
                )
                // The reply's string field is the device's key. It is checked against the device's
                // mac, or against its string field when mac is null.
                start(mWifiApi.executeCmd(param))
                    .map {
                        getResult(it.string())
                    }.flatMap { result ->
                        verifyKey(it.mac ?: it.string, time, result.string)
                    }
            }

        }
    }

    /**
     *  设备验证
     *  @param mac MAC地址
     *  @param timeStamp 时间戳
     *  @param deviceKey 设备验证key
     */
    internal fun verifyKey(mac: String, timeStamp: Int, deviceKey: String): Observable<Boolean> {
        // Needs an API_KEY meta-data entry in the app manifest of at least 16 characters, because
        // the loop below reads its first 16 characters; a shorter key throws and ends as
        // VerifyException("设备验证失败").
        return createObservableOnSubscribe<Boolean> {
            //验证设备密钥,验证通过时保存认证状态
            try {
                val appInfo = mContext.packageManager.getApplicationInfo(
                    mContext.packageName,
                    PackageManager.GET_META_DATA
                )
                val appKey =
                    appInfo.metaData?.getString("com.lornenex.dvr.API_KEY")
                if (appKey != null && appKey.isNotEmpty()) {
                    // The key tail starts at timeStamp modulo the key length. With a 24-character
                    // key and timeStamp 1000 it starts at index 16, so the last 8 characters are
                    // used.
                    val keySub = appKey.substring(timeStamp % appKey.length)
                    val builder = StringBuilder().apply {
                        append(timeStamp)
                        append(mac)
                        append(keySub)
                    }
                    // The hashed text is timestamp, then MAC, then key tail, in that order. A null
                    // hash emits nothing, and the stream only completes.
                    val resKey = getMd5(builder.toString())
                    // Builds a 48-character string from 16 groups of 3: two hash characters with
                    // one key character between them. Group 0 is key[0], appKey[0], key[1], and
                    // group 15 is key[30], appKey[15], key[31].
                    resKey?.let { key ->
                        val newKey = CharArray(48)
                        for (i in newKey.indices step 3) {
                            newKey[i] = key[i / 3 * 2]
                            newKey[i + 1] = appKey[i / 3]
                            newKey[i + 2] = key[i / 3 * 2 + 1]
                        }
                        // Emits true or false. Only a match writes the certification flag, and a
                        // mismatch leaves any earlier value in place.
                        val deviceStatus = String(newKey) == deviceKey
                        if (deviceStatus) {
                            sharedPreferences.edit()
                                .putBoolean("certification", deviceStatus)
                                .apply()
                        }
                        it.onNext(deviceStatus)
                    }
                } else {
                    // A missing or empty API_KEY fails here; the onComplete that follows has no
                    // effect because the stream has already ended.
                    it.onError(VerifyException("       \n请在AndroidManife中配置<meta-data android:name=\"com.lornenex.dvr.API_KEY\" android:value=\"你的appkey\" /> "))
                }
                it.onComplete()
            } catch (e: PackageManager.NameNotFoundException) {
                it.onError(e)
            } catch (e: Exception) {
                // Any other exception, such as a key that is too short, is reported as a generic
                // VerifyException.
                it.onError(VerifyException("设备验证失败"))
            }
        }
    }

    /**
     * 获取设备设置信息
     */
    override fun getDeviceSettingInfo(): Observable<Map<String, String>> {
        // A reply that fails to parse is not caught here and reaches the subscriber as an error.
        return checkCmdIsExec(GlobalConfig.CMD_STATUS).map {
            val data = it.string()
            val info = Persister().read(WiFiMenuValueInfo::class.java, data)
            val infoMap = mutableMapOf<String, String>()
            // Pairs codes and statuses by index: cmd ["a","b"] with status ["0","1"] gives {a=0,
            // b=1}. A status list shorter than the cmd list throws.
            for (index in 0 until info.cmd.size) {
                infoMap[info.cmd[index]] = info.status[index]
            }
            try {
                // Sets currentPip from the reply: a missing entry sets 0, and a non-numeric one is
                // logged and leaves currentPip unchanged.
                currentPip = infoMap[GlobalConfig.CMD_PIP_STYLE_CHANGE]?.toInt() ?: 0
            } catch (e: Exception) {
                val errMsg = StringBuilder()
                getDeviceInfo()?.let {
                    errMsg.append("当前设备：").append(it.toString()).append("\n")
                }
                val st =
                    errMsg.append(data).append("\n").append(MLog.getStackTrace(e)).toString()
                UMCrash.generateCustomLog(st, "数据解析")
                e.printStackTrace()
            }
            infoMap
        }
    }

    /**
     * 切换码流
     */
    var currentPip = 0//当前码流
    /**
     * Set only by getCameraNum; changePip uses it as the modulus.
     */
    var pipCount: Int = 0 //当前码流数量
    override fun changePip(): Observable<CommonInfo> {
        // Steps to the next stream and wraps. With pipCount 3 and currentPip 1, it sends 2; the
        // next call sends 3 % 3 = 0. Before the camera count is known (pipCount 0), it sends 0.
        currentPip += 1
        val pip = if (pipCount > 0) currentPip % pipCount else 0
        return checkCmdIsExec(GlobalConfig.CMD_PIP_STYLE_CHANGE, pip.toString()).map {
            getResult(it.string())
        }
    }

    /**
     * 获取SD卡信息
     */
    override fun getSdCardInfo(): SdCardInfo? {
        // Returns the last SD card info parsed by getSdInfo, or null if none has been.
        return mSdCardInfo
    }

    /**
     * 获取SD卡状态
     */
    override fun getSdCardStatus(): Observable<CommonInfo> {
        return checkCmdIsExec(GlobalConfig.CMD_SD_STATUS).map {
            getResult(it.string())
        }
    }

    /**
     * 获取设备支持的相机数量
     */
    override fun getCameraNum(): Observable<CommonInfo> {
        // Not checked against the command table. A value that does not parse as an Int leaves
        // pipCount unchanged, and the parsed reply is still emitted.
        return checkCmdIsExec(GlobalConfig.CMD_SENSOR_NUM, isCheck = false).map {
            val commonInfo = getResult(it.string())
            try {
                pipCount = commonInfo.value.toInt()
            } catch (e: Exception) {
            }
            commonInfo
        }
    }

    /**
     * 获取局域网实时预览URL
     */
    override fun getLiveUrl(): Observable<PreviewVideoUrlInfo> {
        return checkCmdIsExec(GlobalConfig.CMD_LIVE_URL).map {
            Persister().read(PreviewVideoUrlInfo::class.java, it.string())
        }
    }

    /**
     * 设备设置项信息列表
     */
    override fun getSettingInfoList(): Observable<WiFiMenuInfo> {
        return checkCmdIsExec(GlobalConfig.WIFIAPP_CMD_QUERY_MENUITEM, str = "all").map {
            Persister().read(WiFiMenuInfo::class.java, it.string())
        }
    }

    /**
     * 获取远程文件列表
     */
    override fun getRemoteFileList(): Observable<DvrFileListInfo> {
        return checkCmdIsExec(GlobalConfig.WIFIAPP_CMD_FILELIST).map {
            // Ampersands are escaped before parsing, as in getResult, but a parse failure here
            // reaches the subscriber as an error.
            Persister().read(DvrFileListInfo::class.java, it.string().replace("&", "&amp;"))
        }
    }

    /**
     * 获取远程图片列表
     */
    override fun getRemotePhotoList(): Observable<DvrFileListInfo> {
        // Sends the connect command first and ignores its reply; only the checked photo-list
        // command's reply is parsed.
        return startConnect().flatMap {
            checkCmdIsExec("10012").map { responseBody ->
                Persister().read(
                    DvrFileListInfo::class.java,
                    responseBody.string().replace("&", "&amp;")
                )
            }
        }
    }

    /**
     * Connects first and then sends its command without the table check; the reply is escaped and
     * parsed like the file lists.
     */
    override fun getGpsFileList(): Observable<DeviceGPSFileInfo> {
        return startConnect().flatMap {
            val param = mutableMapOf<String, Any>(
                "custom" to 1,
                "cmd" to "10015"
            )
            start(mWifiApi.executeCmd(param))
                .map {
                    val data = it.string()
                    val replace = data.replace("&", "&amp;")
                    Persister().read(DeviceGPSFileInfo::class.java, replace)
                }
        }
    }

    override fun getTFInfo(): Observable<TFCardInfo> {
        return checkCmdIsExec("10010").map {
            val data = it.string().replace("&", "&amp;")
            Persister().read(TFCardInfo::class.java, data)
        }
    }

    /**
     * 远程文件操作
     */
    override fun remoteFileOperation(
        type: Int,
        fileInfo: LocalFileInfo?,
        diskInfo: DiskInfo?
    ): Observable<DiskInfo> {
        // For a nonzero type, fileInfo and diskInfo must be non-null; the record joins target
        // disk, current disk and data source, e.g. "B-A-/x.mp4".
        if (type != 0) {
            mFileRecord =
                "${diskInfo!!.targetDisk}-${diskInfo.curDisk}-${fileInfo!!.dataSource}"
        }
        // Type 1 with that record sends "1-B-A-/x.mp4". Type 0 sends "0-" plus the last record, or
        // "0-null" if no nonzero call came first.
        val par = "$type-$mFileRecord"
        Log.d(TAG, par)
        // Type 0 discards the reply and completes empty; any other type goes on to setLock with
        // the same diskInfo.
        return checkCmdIsExec(GlobalConfig.FILE_OPERATION, str = par).concatMap {
            if (type == 0) Observable.empty()
            else setLock(it, diskInfo!!)
        }
    }

    /**
     * 设置锁定
     */
    private fun setLock(body: ResponseBody, diskInfo: DiskInfo) =
        createObservableOnSubscribe<DiskInfo> {
            try {
                val data = body.string()
                val commonInfo = getResult(data)
                if (commonInfo.status == "-11") {
                    throw FileOperationException(commonInfo.status)
                } else {
                    mIsLoop = true
                    it.onNext(diskInfo)
                    // After a reply whose status is not "-11", diskInfo is emitted and the
                    // subscribing thread stays in this loop until setFileOperationUnLock clears
                    // mIsLoop; only then does the stream complete. Status "-11" fails with
                    // FileOperationException instead.
                    @Suppress("ControlFlowWithEmptyBody")
                    while (mIsLoop) {
                        if (mIsLoop) {

                        } else {

                        }
                    }
                    it.onComplete()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                it.onError(e)
            }
        }

    /**
     * 文件操作完成
     */
    override fun setFileOperationUnLock() {
        // Ends the wait in setLock, so the pending remoteFileOperation stream can complete.
        mIsLoop = false
    }

    /**
     * 切换存储配置
     */
    override fun changeDisk(targetDisk: Int): Observable<DiskInfo> {
        // Reads the cached SD card options. Without a prior getSdInfo result the exception is
        // logged and a DiskInfo with default fields is emitted.
        return checkCmdIsExec(GlobalConfig.CMD_CHANGE_DISK, targetDisk.toString()).map {
            val diskInfo = DiskInfo()
            try {
                diskInfo.hasMultiDisk = mSdCardInfo!!.list.option.size > 1
                // Matching on type: with option types 0 (driver "A") and 1 (driver "B") and
                // targetDisk 1, curDisk becomes "B" and targetDisk becomes "A". With more than two
                // options, the last non-matching one wins.
                mSdCardInfo!!.list.option.forEach { option ->
                    if (option.type != targetDisk) {
                        diskInfo.targetDisk = option.driver
                        diskInfo.targetDiskName = option.name
                    } else {
                        diskInfo.curDisk = option.driver
                    }
                }
            } catch (e: Exception) {
                val errMsg = StringBuilder()
                getDeviceInfo()?.let { deviceInfo ->
                    errMsg.append("当前设备：").append(deviceInfo.toString()).append("\n")
                }
                val st = errMsg.append(MLog.getStackTrace(e)).toString()
                UMCrash.generateCustomLog(st, "数据解析")
            }
            diskInfo
        }
    }

    /**
     * 查询存储空间
     */
    override fun getDiskSpace(): Observable<CommonInfo> {
        return checkCmdIsExec(GlobalConfig.CMD_SD_FREE).map {
            getResult(it.string())
        }
    }

    /**
     * 清除异常信息
     */
    override fun clearException() {
        // Runs in a coroutine, so the log table may still hold rows right after this returns.
        // detachAll also drops any log entities the DAO holds in memory.
        GlobalScope.launch {
            mLogInfoDao.deleteAll()
            mLogInfoDao.detachAll()
        }
    }

    /**
     * 获取SD卡内容
     */
    override fun getSdInfo(): Observable<SdCardInfo> {
        // Emits the SD size command if it is listed in the table, otherwise an empty string.
        return createObservableOnSubscribe<String> {
            try {
                it.onNext(
                    if (mDeviceCmdDao.queryBuilder()
                            .where(DvrInfoCmdInfoDao.Properties.CMD.eq(GlobalConfig.CMD_SD_SIZE))
                            .count() == 0L
                    )
                        "" else GlobalConfig.CMD_SD_SIZE
                )
                it.onComplete()
            } catch (e: Exception) {
                it.onError(e)
            }
        }.flatMap { cmd ->
            if (cmd.isEmpty()) {
                // An unlisted command gives an empty SdCardInfo without contacting the device and
                // leaves the cache untouched.
                return@flatMap Observable.just(SdCardInfo())
            }
            val param = mutableMapOf<String, Any>(
                "custom" to 1,
                "cmd" to cmd
            )
            start(mWifiApi.executeCmd(param)).map {
                val data = it.string()
                // A reply containing "-256" also gives an empty SdCardInfo; only a parsed reply
                // replaces mSdCardInfo.
                if (!data.contains("-256")) {
                    val sdCardInfo =
                        Persister().read(SdCardInfo::class.java, data.replace("&", "&amp;"))
                    mSdCardInfo = sdCardInfo
                    sdCardInfo
                } else {
                    SdCardInfo()
                }
            }
        }
    }

    /**
     * 获取固件版本
     */
    override fun getFWVersion(): Observable<CommonInfo> {
        val param = mutableMapOf<String, Any>(
            "custom" to 1,
            "cmd" to GlobalConfig.CMD_FW_VERSION
        )
        return start(mWifiApi.executeCmd(param)).map {
            getResult(it.string())
        }
    }

    override fun isSupportLock(): Observable<Boolean> {
        return createObservableOnSubscribe {
            try {
                // True when the lock-state command has at least one row in the command table.
                it.onNext(
                    mDeviceCmdDao.queryBuilder()
                        .where(DvrInfoCmdInfoDao.Properties.CMD.eq(GlobalConfig.CMD_SET_LOCK_STATE))
                        .count() > 0
                )
                it.onComplete()
            } catch (e: Exception) {
                it.onError(e)
            }
        }
    }

    override fun deleteRemoteFile(localFile: LocalFileInfo): Observable<CommonInfo> {
        return checkCmdIsExec(GlobalConfig.CMD_FILE_DELETE, str = localFile.dataSource).map {
            getResult(it.string())
        }
    }

    override fun setLockStatus(dataSource: String): Observable<CommonInfo> {
        return checkCmdIsExec(GlobalConfig.CMD_SET_LOCK_STATE, str = dataSource).map {
            getResult(it.string())
        }
    }

    override fun startLivePreview(): Observable<CommonInfo> {
        // Sends par "1" without the table check.
        return checkCmdIsExec(GlobalConfig.CMD_LIVE_TOGGLE, "1", isCheck = false).map {
            getResult(it.string())
        }
    }

    companion object {
        private const val TAG = "DeviceActionImpl"
    }

}
