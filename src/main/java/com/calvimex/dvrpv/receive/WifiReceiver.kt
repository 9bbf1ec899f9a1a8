/*
 * Handles Wi-Fi broadcast intents by reading two extras, the supplicant state and the Wi-Fi enable
 * state, and checks both on every intent. startConnect runs when the supplicant state maps to
 * CONNECTING or CONNECTED, or when Wi-Fi is ENABLED. The disabled and enabling states are only
 * logged.
 */
package com.calvimex.dvrpv.receive

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.NetworkInfo
import android.net.wifi.SupplicantState
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.util.Log
import com.calvimex.dvrpv.utils.MyAnkoLogger
import io.reactivex.disposables.CompositeDisposable

class WifiReceiver : BroadcastReceiver(), MyAnkoLogger{
    private val compositeDisposable = CompositeDisposable()
    private var wifiManager: WifiManager?=null
    override fun onReceive(context: Context, intent: Intent) {
        // The service is looked up again from the application context on every broadcast.
        wifiManager=context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager


        val supplicantState = intent.getParcelableExtra<SupplicantState>(WifiManager.EXTRA_NEW_STATE)
       // getDetailedStateOf turns the supplicant state into a NetworkInfo.DetailedState; the
       // FAILED and DISCONNECTING branches take no action.
       val detailedState = WifiInfo.getDetailedStateOf(supplicantState)
        when (detailedState) {
            NetworkInfo.DetailedState.CONNECTING ->  {
                startConnect(context)
            }
            NetworkInfo.DetailedState.FAILED -> {
            }
            NetworkInfo.DetailedState.DISCONNECTING -> {
            }
            NetworkInfo.DetailedState.CONNECTED ->
            {
                startConnect(context)
            }
            else ->{}
        }

        // If the extra is missing, the default WIFI_STATE_DISABLING matches none of the three
        // branches, so nothing happens.
        val wifiStatus = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLING)
        when (wifiStatus) {
            WifiManager.WIFI_STATE_ENABLED -> {
                startConnect(context)
            }

            WifiManager.WIFI_STATE_DISABLED -> {
                Log.d("TAG", "wifi已关闭")
            }

            WifiManager.WIFI_STATE_ENABLING -> {
                Log.d("TAG", "WiFi开启中")
            }
        }

    }

    /**
     * Called with the receiving context from up to three branches, so one broadcast can reach it
     * twice.
     */
    private fun startConnect(context: Context) {
    }
}
