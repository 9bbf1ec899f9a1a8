/*
 * Maps a DVR command code, given as a string, to the Android string resource id that labels it.
 * getName matches the code exactly against a fixed when table and returns the R.string id as an
 * Int. A null or unknown code, or one with different padding such as "2002 " or "02002", falls to
 * the else branch and returns -1. Callers must check for -1 before they pass the result to
 * getString. Some codes share a label: "8060" and "8080" both give SET_SCREEN_AUTO_OFF, and "8005"
 * and "8050" both give setting_parking_monitor.
 */
package com.calvimex.dvrpv.domain

import com.calvimex.dvrpv.R

/**
 * Holds no state, so getName can be called from any thread. The first branch that matches gives
 * the result. "00000" and "11111" do not follow the four-digit pattern of the other codes; they
 * map to the general DVR message label and the firmware update label.
 */
object CommandName {
    /**
     * 获取命令对应的 string Id
     */
    fun getName(commandCode: String?) = when (commandCode) {
        "00000" -> R.string.setting_dvr_message
        "11111" -> R.string.seting_dvr_updata          // 固件升级
        "1001" -> R.string.CAPTURE                     // take a photo
        "1002" -> R.string.setting_capturesize            // resolution
        "1004" -> R.string.FREE_PIC_NUM                   // free pic number
        "2002" -> R.string.setting_movie_rec_size         // movie size
        "2003" -> R.string.setting_cyclic_rec             // cyclic record
        "2004" -> R.string.MOVIE_HDR                      // hdr
        "2005" -> R.string.MOVIE_EV                       // exposure value
        "2006" -> R.string.MOTION_DET                     // 移動侦测
        "2007" -> R.string.setting_movie_audio            // sound record
        "2008" -> R.string.setting_dateimprint            // data stamp
        "2009" -> R.string.MAX_RECORD_TIME                // max record time
        "2011" -> R.string.setting_gsensor_sens           // gsensor sensitivity
        "2012" -> R.string.SET_AUTO_RECORDING
        "2013" -> R.string.MOVIE_REC_BITRATE
        "2014" -> R.string.MOVIE_LIVEVIEW_BITRATE
        "2015" -> R.string.MOVIE_LIVEVIEW_START
        "2016" -> R.string.MOVIE_RECORDING_TIME
        "2017" -> R.string.MOVIE_REC_TRIGGER_RAWENC
        "2018" -> R.string.MOVIE_GET_RAWENC_JPG
        "3001" -> R.string.MODECHANGE
        "3002" -> R.string.QUERY
        "3003" -> R.string.setting_set_ssid               // set ssid
        "3004" -> R.string.setting_set_passphrase         // set password
        "3005" -> R.string.SET_DATE
        "3006" -> R.string.SET_TIME
        "3007" -> R.string.POWEROFF
        "3008" -> R.string.setting_language               // 设置语言
        "3009" -> R.string.TVFORMAT
        "3010" -> R.string.setting_format_sd              // 格式化sd卡
        "3011" -> R.string.setting_reset_dvr              // 重置dvr参数
        "3012" -> R.string.setting_fw_version             // 固件版本
        "3013" -> R.string.FWUPDATE
        "3014" -> R.string.QUERY_CUR_STATUS
        "3015" -> R.string.FILELIST
        "3016" -> R.string.HEARTBEAT
        "3017" -> R.string.DISK_FREE_SPACE
        "3018" -> R.string.RECONNECT_WIFI
        "3019" -> R.string.GET_BATTERY
        "3020" -> R.string.NOTIFY_STATUS
        "3021" -> R.string.alert_save_setting
        "3022" -> R.string.GET_HW_CAP
        "3023" -> R.string.REMOVE_USER
        "3024" -> R.string.GET_CARD_STATUS
        "3025" -> R.string.GET_DOWNLOAD_URL
        "3026" -> R.string.GET_UPDATEFW_PATH
        "3027" -> R.string.UPLOAD_FILE
        "3028" -> R.string.SET_PIP_STYLE
        "3029" -> R.string.GET_SSID_PASSPHRASE
        "3030" -> R.string.QUERY_MOVIE_SIZE
        "3031" -> R.string.QUERY_MENUITEM
        "3032" -> R.string.SEND_SSID_PASSPHRASE
        "3033" -> R.string.SET_WIFI_CONNECT_MODE
        "6001" -> R.string.SET_PARKED_REC
        "6002" -> R.string.SET_POWEROFF_TRIGGER
        "8005" -> R.string.setting_parking_monitor        // parking monitor
        "8009" -> R.string.setting_speed_format           // speed format
        "8010" -> R.string.setting_time_zone              // 时区
        "8016" -> R.string.time_lapse_record              // 定时录像
        "8050" -> R.string.setting_parking_monitor        // 停车监控
        "8014" -> R.string.setting_later_time_closeDvr    // 延时关机
        "8051" -> R.string.SET_VIBRATION_TRIGGER
        "8052" -> R.string.setting_beep_toggle            // 开关按钮音
        "8053" -> R.string.setting_beep_volume
        "8060", "8080" -> R.string.SET_SCREEN_AUTO_OFF
        "8064" -> R.string.setting_car_voltage_value      // 汽车电压
        "8071" -> R.string.seting_stopCar_GSensor         // 关车后g感应
        "8072" -> R.string.EMERGENCY_REC                  //紧急录像
        "8074" -> R.string.EMERGENCY_REC_STATUS           // 紧急录像开关
        "8083" -> R.string.MovieCodec

        else -> -1
    }
}
