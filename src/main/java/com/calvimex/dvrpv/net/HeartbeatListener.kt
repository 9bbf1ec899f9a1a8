package com.calvimex.dvrpv.net

/**
 * Told about the DVR connection by App's heartbeat: a loss (by the user or not), a start, and
 * each notification the DVR pushes.
 */
interface HeartbeatListener {
    fun onLoseConnection(byUser: Boolean)
    fun onConnectionStarted()
    fun onGetNotify(cmd: String, status: String)
}
