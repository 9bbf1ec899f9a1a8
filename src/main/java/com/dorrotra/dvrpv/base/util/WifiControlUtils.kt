/*
 * One process-wide object over the system WifiManager that reports the current connection and
 * disconnects from it.
 */
package com.dorrotra.dvrpv.base.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager

/**
 * The phone's Wi-Fi: the current connection, and dropping it when the DVR session ends.
 */
class WifiControlUtils private constructor(context: Context) {
    /**
     * Taken from the application context, so the singleton holds no activity.
     */
    private val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    val wifiInfo: WifiInfo
        get() = wifiManager.connectionInfo

    @SuppressLint("MissingPermission")
    fun disconnectCurrentWifi() {
        wifiInfo?.let { wifiManager.disableNetwork(it.networkId) }
        wifiManager.disconnect()
    }

    companion object {
        @Volatile
        private var instance: WifiControlUtils? = null

        @JvmStatic
        fun getInstance(context: Context): WifiControlUtils =
            instance ?: synchronized(this) { instance ?: WifiControlUtils(context).also { instance = it } }
    }
}
