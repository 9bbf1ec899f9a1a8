package com.dorrotra.dvrpv.base.domain

/**
 * A DVR's Wi-Fi as stored on the phone. In the table "setting" the column ssid holds the DVR's
 * settings JSON, read back as [settingItem].
 */
data class DvrWiFi(val ssid: String, val lastTime: Long, val rssi: Int) {
    val settingItem: String get() = ssid
}
