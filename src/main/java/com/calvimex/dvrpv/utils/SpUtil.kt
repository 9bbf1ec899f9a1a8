/*
 * Keeps a few flags and last-used values in the private preferences file "dvr_sp". Every setter
 * writes with apply, which returns before the value reaches disk.
 */
package com.calvimex.dvrpv.utils

import android.content.Context
import com.calvimex.dvrpv.App

/**
 * The app's stored preferences. isFirst() is true once the privacy statement was agreed.
 */
object SpUtil {
    private const val FIRST = "first"
    private const val BRAND = "brand"
    private const val LAST_DEVICE_ID = "last_device_id"
    private const val LAST_WIFI = "last_wifi"
    private const val LAST_WIFI_SSID = "last_wifi_ssid"

    /**
     * Fetched again on each access through App.application, so the application must already be
     * set.
     */
    private val sp get() = App.application.getSharedPreferences("dvr_sp", Context.MODE_PRIVATE)

    /**
     * false until setFirst has been called once.
     */
    fun isFirst(): Boolean = sp.getBoolean(FIRST, false)

    fun setFirst() = sp.edit().putBoolean(FIRST, true).apply()

    fun getLastDeviceID(): String? = sp.getString(LAST_DEVICE_ID, null)

    fun setBrand(brand: String?) = sp.edit().putString(BRAND, brand).apply()

    fun setLastWifi(netId: Int) = sp.edit().putInt(LAST_WIFI, netId).apply()

    fun setLastWifiSSID(ssid: String) = sp.edit().putString(LAST_WIFI_SSID, ssid).apply()
}
