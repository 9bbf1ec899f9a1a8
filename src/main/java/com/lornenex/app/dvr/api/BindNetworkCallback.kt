/*
 * When the requested network becomes available, clears any earlier process binding, binds the
 * whole process to it, then unregisters so it acts once.
 */
package com.lornenex.app.dvr.api

import android.net.ConnectivityManager
import android.net.Network

class BindNetworkCallback(private val manager: ConnectivityManager) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        manager.bindProcessToNetwork(null)
        manager.bindProcessToNetwork(network)
        manager.unregisterNetworkCallback(this)
    }
}
