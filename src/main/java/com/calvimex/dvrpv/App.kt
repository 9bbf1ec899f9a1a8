package com.calvimex.dvrpv

import android.app.Application
import android.content.Context
import com.calvimex.dvrpv.net.HeartbeatListener
import com.google.gson.Gson
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The application: global connection state, and the heartbeat that tells its listeners about the
 * DVR connection.
 */
class App : Application() {
    private val heartBeatListeners = CopyOnWriteArrayList<HeartbeatListener>()

    override fun onCreate() {
        super.onCreate()
        instance = this
        application = this
    }

    fun addHeartBeatListener(listener: HeartbeatListener) {
        if (!heartBeatListeners.contains(listener)) heartBeatListeners.add(listener)
    }

    fun removeHeartBeatListener(listener: HeartbeatListener?) {
        heartBeatListeners.remove(listener)
    }

    fun startHB() {
    }

    fun stopHB() {
    }

    companion object {
        lateinit var instance: App
        lateinit var application: Context
        @Volatile
        var connectionSuccess = false
        var brand: String? = null
        var deviceId: String? = null
        var isRtl = false
        var lastTouchTime: Long = 0
        var inUsing = false
        val gson = Gson()
    }
}
