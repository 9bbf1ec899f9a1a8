/*
 * Holds process-wide DVR state in the companion and runs at most one heartbeat session at a time.
 * startHB creates a two-thread executor: one thread polls command 3016 on a fixed delay, and the
 * other runs a TCP notification reader. When either of them fails, it calls lose, which stops that
 * executor and reports an unplanned loss. The executor reference acts as a session token, so calls
 * from an executor that stopHB cleared or a later startHB replaced do nothing. Listener callbacks
 * are posted to the main thread, and the copy-on-write list lets them iterate while listeners are
 * added or removed.
 */
package com.calvimex.dvrpv

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.calvimex.dvrpv.net.HeartbeatListener
import com.dorrotra.dvrpv.base.util.BaseNtkUtil
import com.google.gson.Gson
import com.lornenex.app.dvr.api.GlobalConfig
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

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

    /**
     * A listener that is already registered is not added again, so each one hears an event once.
     */
    fun addHeartBeatListener(listener: HeartbeatListener) {
        if (!heartBeatListeners.contains(listener)) heartBeatListeners.add(listener)
    }

    fun removeHeartBeatListener(listener: HeartbeatListener?) {
        heartBeatListeners.remove(listener)
    }

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    @Volatile
    private var heartbeat: ScheduledExecutorService? = null
    @Volatile
    private var notifySocket: Socket? = null

    /**
     * Sends the heartbeat (3016) every few seconds and reads the DVR's notifications (TCP, port
     * GlobalConfig.notifyPort); listeners hear them on the main thread. A heartbeat without answer
     * or a closed notification socket is an unexpected loss of the connection.
     */
    @Synchronized
    fun startHB() {
        // A running session is kept as it is, so a second call adds no second poller or reader.
        if (heartbeat != null) return
        val executor = Executors.newScheduledThreadPool(2)
        heartbeat = executor
        executor.scheduleWithFixedDelay({
            // A failed heartbeat passes its own executor, and lose acts only if that executor is
            // still the current session.
            if (!BaseNtkUtil.execCmdForResult("3016")) lose(executor)
        }, 0, HEARTBEAT_PERIOD_MS, TimeUnit.MILLISECONDS)
        // The reader blocks on its socket for the whole session and holds the pool's second
        // thread, so heartbeats keep running on the other one.
        executor.execute { readNotifications(executor) }
        mainHandler.post { heartBeatListeners.forEach { it.onConnectionStarted() } }
    }

    @Synchronized
    fun stopHB() {
        heartbeat?.shutdownNow()
        heartbeat = null
        // Closing the socket breaks the reader's blocking read, which then calls lose. Because
        // heartbeat is already null by then, no loss is reported for a deliberate stop.
        try {
            notifySocket?.close()
        } catch (e: Exception) {
        }
        notifySocket = null
    }

    private fun readNotifications(executor: ScheduledExecutorService) {
        try {
            Socket().use { socket ->
                notifySocket = socket
                // The socket is stored before this check so a racing stopHB can close it. If the
                // session was already stopped or replaced, this return (use is inline) leaves
                // readNotifications without connecting or calling lose, and use still closes the
                // socket.
                if (heartbeat !== executor) return
                // Connects to the host part of deviceHost, dropping any ":port" suffix, with a
                // 3-second connect timeout.
                socket.connect(InetSocketAddress(GlobalConfig.deviceHost.substringBefore(':'), GlobalConfig.notifyPort), 3000)
                val reader = socket.getInputStream().bufferedReader()
                val text = StringBuilder()
                val chars = CharArray(1024)
                while (true) {
                    val n = reader.read(chars)
                    if (n < 0) break
                    text.append(chars, 0, n)
                    // Reads arrive in arbitrary chunks, so text accumulates them and every
                    // complete message ending in </Function> is cut off in turn. A partial tail
                    // waits for the next read, and two messages in one read produce two
                    // notifications.
                    var end = text.indexOf(END)
                    while (end >= 0) {
                        val message = text.substring(0, end + END.length)
                        text.delete(0, end + END.length)
                        val cmd = BaseNtkUtil.tag(message, "Cmd")
                        val status = BaseNtkUtil.tag(message, "Status")
                        // A message lacking either Cmd or Status is dropped.
                        if (cmd != null && status != null) {
                            mainHandler.post { heartBeatListeners.forEach { it.onGetNotify(cmd, status) } }
                        }
                        end = text.indexOf(END)
                    }
                }
            }
        } catch (e: Exception) {
        }
        lose(executor)
    }

    /** Ends this heartbeat (unless it was already stopped or replaced) and tells the listeners. */
    private fun lose(executor: ScheduledExecutorService) {
        // The check and stopHB run under the same App lock as startHB and stopHB, so they cannot
        // interleave. The post runs outside the lock.
        synchronized(this) {
            if (heartbeat !== executor) return
            stopHB()
        }
        // Passes false because this loss was not requested by the user.
        mainHandler.post { heartBeatListeners.forEach { it.onLoseConnection(false) } }
    }

    companion object {
        private const val HEARTBEAT_PERIOD_MS = 5000L
        private const val END = "</Function>"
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
