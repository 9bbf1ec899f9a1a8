/*
 * Records recorder Wi-Fi networks in the connectionDvr table and per-device setting strings in the
 * setting table, which reuses the ssid, lastTime and rssi columns. Both reads return the newest
 * rows first by lastTime.
 */
package com.calvimex.dvrpv.db

import android.net.wifi.WifiInfo
import com.dorrotra.dvrpv.base.domain.DvrWiFi
import com.calvimex.dvrpv.App
import org.jetbrains.anko.db.SqlOrderDirection
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.parseOpt
import org.jetbrains.anko.db.replace
import org.jetbrains.anko.db.rowParser
import org.jetbrains.anko.db.select

object DvrDBHelper {
    fun insertConnectionDvr(wifiInfo: WifiInfo?): String? {
        // A networkId below 0 means the phone is on no configured network, so nothing is stored
        // and null is returned. WifiInfo wraps a readable SSID in quotes, which trim strips, so a
        // quoted DVR_01 is stored and returned as DVR_01.
        return if (wifiInfo != null && wifiInfo.networkId >= 0) SqlHelper.instance().use {
            val ssid = wifiInfo.ssid.trim('"')
            // replace inserts the row, or replaces a row that conflicts on a unique constraint
            // instead of failing.
            replace("connectionDvr",
                    "ssid" to ssid,
                    "lastTime" to System.currentTimeMillis(),
                    "rssi" to wifiInfo.rssi)
            ssid
        }
        else null
    }

    fun getConnectionDvr(): List<DvrWiFi> {
        return SqlHelper.instance().use {
            // rssi is read as Long because SQLite integers arrive as Long, then narrowed to Int.
            select("connectionDvr", "ssid", "lastTime", "rssi")
                    .orderBy("lastTime", SqlOrderDirection.DESC)
                    .parseList(rowParser { ssid: String, lastTime: Long, rssi: Long ->
                        DvrWiFi(ssid = ssid, lastTime = lastTime, rssi = rssi.toInt())
                    })
        }
    }

    fun insertSettingItem(deviceId: String? = App.deviceId, itemStr: String): Boolean {
        if (deviceId.isNullOrEmpty()) return false
        return SqlHelper.instance().use {
            // The setting text goes in the ssid column with rssi 0, and each call adds a new row
            // rather than updating one.
            insert("setting",
                    "deviceId" to deviceId,
                    "ssid" to itemStr,
                    "lastTime" to System.currentTimeMillis(),
                    "rssi" to 0) > 0L
        }
    }

    fun getSettingItem(deviceId: String? = App.deviceId): DvrWiFi? {
        if (deviceId.isNullOrEmpty()) return null
        return SqlHelper.instance().use {
            // Only the latest row is parsed, and parseOpt gives null when the device has none.
            select("setting", "ssid", "lastTime", "rssi")
                    .whereArgs("deviceId =  {deviceId}  ", "deviceId" to deviceId)
                    .orderBy("lastTime", SqlOrderDirection.DESC)
                    .limit(1)
                    .parseOpt(rowParser { ssid: String, lastTime: Long, rssi: Long ->
                        DvrWiFi(ssid = ssid, lastTime = lastTime, rssi = rssi.toInt())
                    })
        }
    }
}
