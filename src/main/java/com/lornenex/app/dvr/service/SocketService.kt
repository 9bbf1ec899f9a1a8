/*
 * Runs an Android service that gives clients a binder for registering remote callbacks, sends a
 * heartbeat when a client registers, then opens a socket and passes its status and messages to the
 * registered callbacks. Control flows from registerCallback to sendHeartBeat, whose result is
 * broadcast and then starts startSocket; that method connects with retries, announces the
 * connection, then streams received messages. Both steps share mSocketTaskIsRunning, so neither
 * starts while a connection chain is running, and errors reset it so a later registration can
 * start again. onCreate must set mBuilder before mSocketInfo is first used. Destroying the service
 * clears the task and its subscriptions, then ends the process.
 */
package com.lornenex.app.dvr.service

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.RemoteCallbackList
import android.util.Log
import com.lornenex.app.dvr.api.GlobalConfig
import com.lornenex.app.dvr.control.entity.CommonInfo
import com.lornenex.app.dvr.control.entity.ISocketCallback
import com.lornenex.app.dvr.control.entity.ISocketService
import com.lornenex.app.dvr.control.impl.device.ISocketInfo
import com.lornenex.app.dvr.control.impl.device.RetryWithDelay
import com.lornenex.app.dvr.control.impl.device.SocketInfoImpl
import com.lordenor.lib.net.AbNetDelegate
import com.lordenor.lib.net.ObserverCallback
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Function
import kotlin.system.exitProcess

class SocketService : Service() {

    /**
     * Handed to the builder in onCreate and cleared in onDestroy.
     */
    private val mCompositeDisposable by lazy {
        CompositeDisposable()
    }
    private var mBuilder: AbNetDelegate.Builder? = null
    /**
     * Lazy so it is built after onCreate has set mBuilder; first use before that throws from the
     * !! dereference.
     */
    private val mSocketInfo: ISocketInfo by lazy {
        SocketInfoImpl(mBuilder!!)
    }

    private val mCallback: RemoteCallbackList<ISocketCallback> by lazy {
        RemoteCallbackList<ISocketCallback>()
    }
    /**
     * Set only from the latest register result; unregisterCallback never changes it.
     */
    private var mCallbackIsRegister = false
    /**
     * True from the moment startSocket begins a chain until that chain completes or fails, or
     * clearTask runs.
     */
    private var mSocketTaskIsRunning = false

    companion object {
        private const val TAG = "SocketService"
    }

    inner class  SocketServiceBinder : ISocketService.Stub() {

        /**
         * A null callback is not registered, but a heartbeat is still sent and the previous
         * registration result is returned.
         */
        override fun registerCallback(callback: ISocketCallback?): Boolean {
            callback?.let {
                mCallbackIsRegister = mCallback.register(callback)
            }
            sendHeartBeat()
            return mCallbackIsRegister
        }

        override fun unregisterCallback(callback: ISocketCallback?): Boolean {
            return callback?.let {
                mCallback.unregister(callback)
            } ?: false
        }
    }

    /**
     * Each bind gets a new binder, but every binder shares this service's callback list and flags.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return SocketServiceBinder()
    }

    override fun onCreate() {
        super.onCreate()
        if (mBuilder == null) {
            // Built once per service instance; each subscription later calls build() on it for its
            // ObserverCallback.
            mBuilder = AbNetDelegate.Builder(GlobalConfig.deviceBaseUrl, this@SocketService)
            mBuilder!!.setUseLog(false)
                .setLoadErrType(0)
                .setLoadType(0)
                .setCompositeDisposable(mCompositeDisposable)

        }
        GlobalConfig.bindToNetwork(applicationContext)
    }

    override fun onDestroy() {
        super.onDestroy()
        // clearTask runs first and marks the socket disconnected, which creates mSocketInfo if it
        // was never used; exitProcess(0) then ends the whole process.
        clearTask()
        mCompositeDisposable.clear()
        Log.d(TAG, "退出服务")
        exitProcess(0)
    }

    private fun clearTask() {
        mSocketTaskIsRunning = false
        mSocketInfo.setConnectStatus(false)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        createNotificationChannel()

        // START_STICKY asks the system to recreate the service after it is killed, and each start
        // command repeats the foreground setup.
        return Service.START_STICKY
    }

    private fun createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel("CHANNEL_ID", "CHANNEL_NAME", importance)
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
            val notification = Notification.Builder(applicationContext, "CHANNEL_ID")
                .setContentTitle("软件正在运行")
                .setContentText("软件正在运行")
                .build()
            startForeground(1, notification)
            // The service is promoted to the foreground and then at once leaves it, removing the
            // notification.
            stopForeground(true)
        }
    }

    @SuppressLint("CheckResult")
    private fun sendHeartBeat() {
        // Skipped while a connection chain runs, so repeated registrations do not start a second
        // chain.
        if (!mSocketTaskIsRunning) {
            mSocketInfo.sendHeartBeatToSocket().subscribe(object: ObserverCallback<CommonInfo>(mBuilder!!.build()) {

                override fun onError(e: Throwable) {
                    // A failed heartbeat resets the running flag and marks the socket
                    // disconnected.
                    this@SocketService.clearTask()
                }

                override fun onNext(t: CommonInfo) {
                    if (mCallbackIsRegister) {
                        //通知所有观察者
                        mCallback.notifyClients { it.onSocketIsExit(t) }
                    }
                    // Each heartbeat result calls startSocket, which ignores the call if a chain
                    // is already running.
                    this@SocketService.startSocket()
                }
            }
        )
        }
    }

    @SuppressLint("CheckResult")
    private fun startSocket() {
        if (!mSocketTaskIsRunning) {
            mSocketTaskIsRunning = true
            // RetryWithDelay decides whether a failed connect is resubscribed before the error
            // reaches onError.
            mSocketInfo.startConnectSocket()
                .retryWhen(RetryWithDelay(3, 3000))
                .map(Function {
                    try {
                        if (mCallbackIsRegister) {
                            //通知所有观察者
                            mCallback.notifyClients { callback -> callback.onSocketIsConnect(it) }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    it
                })
                .flatMap(Function {
                    // Switches from the connect result to the message stream, so each received
                    // message arrives in onNext.
                    mSocketInfo.receiveMsg()
                }).subscribe(object: ObserverCallback<CommonInfo>(mBuilder!!.build()) {

                    override fun onComplete() {
                        super.onComplete()
                        mSocketTaskIsRunning = false
                        // The message stream ending is the one path here that asks the service to
                        // stop itself.
                        this@SocketService.stopSelf()
                    }

                    override fun onError(e: Throwable) {
                        // The link failed: the next heartbeat connects again.
                        mSocketTaskIsRunning = false
                    }

                    override fun onNext(result: CommonInfo) {
                        if (mCallbackIsRegister) {
                            //通知所有观察者
                            mCallback.notifyClients { it.onSocketResult(result) }
                        }
                    }
                }
            )
        }
    }
}
