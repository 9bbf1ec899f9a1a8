/*
 * Holds the app's shared settings as companion members: the DVR's address, the command codes sent
 * to it as strings, the return codes it answers with, database, preference and intent-action
 * names, other apps' package and activity names, and two mutable flags for the download and socket
 * services. bindToNetwork asks the system for a Wi-Fi network and hands it to BindNetworkCallback,
 * which pins the process's traffic to that network, so later requests to the DVR go over Wi-Fi
 * even when another network is the default.
 */
package com.lornenex.app.dvr.api

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build

/**
 * The class itself has no members; everything sits in the companion, so callers write
 * GlobalConfig.X without making an instance.
 */
class GlobalConfig {

    companion object {

        /**
         * DEFAULT_IP and DEVICE_BASE_URL are fixed literals that do not follow deviceHost; code
         * that needs the current address should read deviceBaseUrl.
         */
        const val DEFAULT_IP = "192.168.1.254"
        const val ANDROID_NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE"
        const val DEVICE_BASE_URL = "http://192.168.1.254/"

        /**
         * The setting every DVR address is read from: host[:port] of its HTTP commands and the
         * port of its TCP notifications. They default to the DVR's own address; tests and the
         * start example point them at the stand-in on this machine.
         */
        @JvmStatic
        var deviceHost = DEFAULT_IP
        @JvmStatic
        var notifyPort = 3333
        @JvmStatic
        val deviceBaseUrl get() = "http://$deviceHost/"
        const val DEVICE_DB_NAME = "device-cmd-db"
        const val TIMER = "8015"
        const val CMD_CHANGE_DISK = "8019"
        const val CMD_DEF_DISK = "8020"
        const val SETTING_WIFI_SSID = "1000"
        const val SETTING_WIFI_PWD = "1001"
        const val SETTING_FORMAT_SD = "1002"
        const val SETTING_RESET = "1003"
        const val SETTING_VERSION = "1004"
        const val APP_DEVICE_CERTIFICATION = "certification"
        const val SHOW_PRIVACY = "privacy"
        const val FUC_PACKAGE_NAME = "com.yqdvr.fc.app"
        const val SSID = "wifi_ssid"

        /**
         * Differs from VOICE_SETTING_GPS only by its trailing underscore.
         */
        const val VOICE_HINT = "10000_"

        const val WIFIAPP_CMD_FILELIST     = "3015"
        const val WIFIAPP_CMD_DEVICE_INFO     = "8004"
        const val WIFIAPP_CMD_QUERY_MENUITEM  = "3031"

        const val HEARD_DECODE = "11001"
        const val CMD_LIVE_URL = "2019"

        /**
         * Has the same value as SETTING_WIFI_PWD, so code that compares only values cannot tell
         * the two apart.
         */
        const val CMD_TAKE_PHOTO = "1001"
        const val CMD_RECORD_TOGGLE = "2001"
        const val CMD_RECORD_DPI = "2002"
        const val CMD_MOVIE_CYCLIC = "2003"
        const val CMD_AUDIO = "2007"
        const val CMD_TRIGGER_RAW = "2017"
        const val CMD_RECORDING_TIME = "2016"
        const val CMD_LIVE_TOGGLE = "2015"
        const val CMD_BRC_FW_ADJUST = "2025"

        const val CMD_SET_DAY = "3005"
        const val CMD_MODE_CHANGE = "3001"
        const val CMD_QRY = "3002"
        const val CMD_SET_SSID = "3003"
        const val CMD_SET_SSID_PWD = "3004"
        const val CMD_SET_TIME = "3006"
        const val CMD_STATUS = "3014"
        const val CMD_FILE_DELETE = "4003"
        const val CMD_RESET_DVR = "3011"
        const val CMD_FW_VERSION = "3012"
        const val CMD_DEVICE_AUTTHORIZED = "8003"
        const val CMD_SET_LOCK_STATE = "8011"
        const val CMD_SD_SIZE = "8018"
        const val CMD_SD_FREE = "3017"
        const val CMD_HW_CAP = "3022"
        const val CMD_REMOVE_LAST_USER = "3023"
        const val CMD_SENSOR_NUM = "8073"
        const val CMD_NOTIFY = "3020"
        const val CMD_SD_STATUS = "3024"
        const val CMD_PIP_STYLE_CHANGE = "3028"
        const val CMD_SSID_AND_PWD = "3029"
        const val CMD_WIFI_OPEN = "3035"
        const val CMD_WIFI_CLOSE = "3036"
        const val CMD_QRY_MOVIE_DPI="3030"

        const val CMD_RESTART_WIFI = "3018"
        const val CMD_FORMAT_SD = "3010"
        const val CMD_SAVE_SETTING = "3021"
        const val FILE_OPERATION = "8021"

        const val DEVICE_HEARTBEAT = "3016"
        const val PHONE_CONNECT_VERIFY = "10005"

        const val MJ_PACKAGE_NAME = "com.xinan.moji.dvr" //客户端包名
        const val UCAM_PACKAGE_NAME = "com.calvimex.dvrpv"
        const val UCAM_MAIN_ACTIVITY = "com.calvimex.dvrpv.DeviceInfoAct" //ucam 应用 最上层界面
        const val MJ_VIDEO_ACTIVITY = "com.xinan.moji.dvr.MJVideoPlayerAct"

        const val CARENCTED_PACKAGE_NAME = "com.lornenex.dvr.carnected"
        const val EACHAPI_PACKAGE_NAME = "com.zxs.dash"
        const val CARENCTED_MAIN_ACTIVITY = "com.lornenex.dvr.carnected.DeviceCarnectedInfoAct" //最上层界面
        const val EACHPAI_MAIN_ACTIVITY = "com.zxs.dash.DeviceHisiInfoAct" //最上层界面

        const val VOICE_SETTING_GPS = "10000"
        const val VOICE_SETTING_PZPZ = "10001"
        const val VOICE_SETTING_SJPZ = "10002"
        const val VOICE_SETTING_SSPZ = "10003"
        const val VOICE_SETTING_JK = "10004"
        const val TAKE_PICTURE_RELATION_VIDEO = "10006"
        const val DOWNLOAD_DB_NAME = "file-download-db"
        const val VIDEO_INFO_DB_NAME = "track_db"
        const val PREFERENCE_DEVICE = "device_info"
        const val SETTING_GSENSOR = "2011"
        const val SETTING_LANGUAGE = "3008"
        const val SETTING_RESET_GESTURE = "10009"
        const val SETTING_SD_CARD_MANAGER = "10010"
        const val SETTING_VOLUME = "10011"
        const val SETTING_TF_CLEAR = "10013"
        const val SETTING_SS_SWITCH = "10014"
        const val SETTING_SS_TAKE_PICTURE = "10008"
        var DOWNLOAD_SERVICE_IS_RUN = false
        var SOCKET_SERVICE_IS_START = false

        /**
         * Return codes are text, so a reply matches only the exact string: "0" matches
         * WIFIAPP_RET_OK, but "00" does not.
         */
        const val WIFIAPP_RET_OK = "0"
        const val WIFIAPP_RET_RECORD_STARTED = "1"
        const val WIFIAPP_RET_RECORD_STOPPED = "2"
        const val WIFIAPP_RET_DISCONNECT = "3"
        const val WIFIAPP_RET_MIC_ON = "4"
        const val WIFIAPP_RET_MIC_OFF = "5"
        const val WIFIAPP_RET_POWER_OFF = "6"

        const val WIFIAPP_RET_REMOVE_BY_USER      = "7"
        const val WIFIAPP_RET_SENSOR_NUM_CHANGED  = "8"
        const val WIFIAPP_RET_CARD_INSERT         = "9"
        const val WIFIAPP_RET_CARD_REMOVE         = "10"

        const val WIFIAPP_RET_EMERGENCY_REC_STARTED   = "11"
        const val WIFIAPP_RET_EMERGENCY_REC_STOPPED   = "12"
        const val WIFIAPP_RET_FILE_LOCKED             = "-4"
        const val WIFIAPP_RET_FILE_ERROR              = "-5"
        const val WIFIAPP_RET_DELETE_FAILED           = "-6"
        const val WIFIAPP_RET_MOVIE_FULL              = "-7"
        const val WIFIAPP_RET_MOVIE_WR_ERROR          = "-8"
        const val WIFIAPP_RET_MOVIE_SLOW              = "-9"

        const val MAP_SWITCH = "map_key"
        /**
         * The map choices are Int values, unlike the String codes above.
         */
        const val MAP_TYPE_GOOGLE = 1
        const val MAP_TYPE_BAIDU = 2

        const val DISABLE_AUTO_BITRATE  = "8000"
        const val ENABLE_AUTO_BITRATE   = "8001"

        const val ACTION_DOWNLOAD_SERVICE = "android.intent.action.download.service"
        const val ACTION_SOCKET_SERVICE = "android.intent.action.SocketService"


        /**
         * Returns at once; the binding happens later in BindNetworkCallback.onAvailable, and if no
         * Wi-Fi network ever becomes available, the callback stays registered and the process
         * stays on the default network.
         */
        fun bindToNetwork(context: Context) {
            // Below Android 7.0 (API 24), nothing is requested and nothing is bound.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                manager.requestNetwork(NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(), BindNetworkCallback(manager))
            }
        }
    }
}
