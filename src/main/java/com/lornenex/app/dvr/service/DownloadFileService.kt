/*
 * Runs a bound Android Service that exposes download control over the IRemoteService binder and
 * relays progress to registered IDownloadCallback clients. onCreate builds the network builder,
 * and onBind then hands it to a DownloadFileImpl along with a main-looper handler. Binder calls
 * either change the implementation's DownloadState or refresh the list and start a WiFi download
 * when the refresh emits true. The implementation posts messages to MyHandler, which fans them out
 * to all registered clients. Subscriptions share one CompositeDisposable that is cleared on
 * destroy, and destroying the service ends the whole process.
 */
package com.lornenex.app.dvr.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.RemoteCallbackList
import android.util.Log

import app.base.res.main.R

import com.lornenex.app.dvr.api.GlobalConfig
import com.lornenex.app.dvr.control.entity.DownloadResult
import com.lornenex.app.dvr.control.entity.DownloadState
import com.lornenex.app.dvr.control.entity.IDownloadCallback
import com.lornenex.app.dvr.control.entity.IRemoteService
import com.lornenex.app.dvr.control.entity.LocalFileInfo
import com.lornenex.app.dvr.control.impl.file.remote.DownloadFileImpl
import com.lornenex.app.dvr.control.impl.file.remote.IDownloadFile
import com.lordenor.lib.net.AbNetDelegate

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function

import java.lang.ref.WeakReference

import kotlin.system.exitProcess

class DownloadFileService : Service() {
    /**
     * Shared by the network builder and every subscription made here; onDestroy clears it.
     */
    private val mCompositeDisposable by lazy { CompositeDisposable() }
    /**
     * Null until onCreate runs; onBind unwraps it with !!, so it relies on onCreate having run
     * first.
     */
    private var mBuilder: AbNetDelegate.Builder? = null
    private var mHandler: InnerHandler.MyHandler? = null
    /**
     * Only the first bind with a non-null intent creates this; later binds reuse it.
     */
    private var mDownloadImpl: IDownloadFile? = null

    /**
     * Holds client callbacks across processes; RemoteCallbackList drops entries whose process has
     * died.
     */
    private val mCallback by lazy {
        RemoteCallbackList<IDownloadCallback>()
    }

    override fun onBind(intent: Intent?): IBinder {
        if (mDownloadImpl == null && intent != null) {
            mDownloadImpl = DownloadFileImpl(mainHandler, mBuilder!!)
        }
        Log.d(TAG, "onBind: 服务已绑定")
        return DownloadBinder()
    }

    override fun onCreate() {
        super.onCreate()
        Log.e(TAG, "启动下载管理")
        if (mBuilder == null) {
            GlobalConfig.bindToNetwork(this)
            mBuilder = AbNetDelegate.Builder(this)
            // The builder receives the same CompositeDisposable that onDestroy clears.
            mBuilder!!
                .setUseLog(false)
                .setLoadErrType(0)
                .setLoadType(0)
                .setCompositeDisposable(mCompositeDisposable)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mCompositeDisposable.clear()
        // Terminates the entire app process, not just this service, after the subscriptions are
        // cleared.
        exitProcess(0)
    }

    private fun createNotificationChannel() {
        // Below Android 8 nothing is done here, and the service runs as a plain started service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val id = "CHANNEL_ID"
            val name = "CHANNEL_NAME"
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(id, name, importance)
            val manager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
            val content = getString(R.string.default_filedownloader_notification_content)
            val notification = Notification.Builder(applicationContext, "CHANNEL_ID").setContentTitle(content)
                .setContentText(content)
                .build()
            startForeground(1, notification)
            // If the service was started with startForegroundService, calling startForeground
            // meets Android's requirement; stopForeground(true) then leaves foreground state and
            // removes the notification at once.
            stopForeground(true)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        createNotificationChannel()
        // START_STICKY asks the system to recreate the service after a kill, calling
        // onStartCommand again with a null intent.
        return START_STICKY
    }

    inner class DownloadBinder : IRemoteService.Stub() {

        override fun getDownloadList(): MutableList<LocalFileInfo> {
            // Throws NullPointerException if no implementation was created or its list is null.
            return mDownloadImpl?.downloadList!!
        }

        override fun stopWiFiDownload(fileInfo: LocalFileInfo) {

        }

        /**
         * A null callback is rejected with false; otherwise the result of
         * RemoteCallbackList.register is returned.
         */
        override fun registerCallback(callback: IDownloadCallback?): Boolean {
            return if (callback != null) {
                mCallback.register(callback)
            } else false
        }

        override fun unregisterCallback(callback: IDownloadCallback?): Boolean {
            return if (callback != null) {
                mCallback.unregister(callback)
            } else false
        }

        /**
         * Refreshes and broadcasts the list; downloading starts only if the refresh emits true.
         */
        override fun startDownload(isWifi: Boolean) {
            updateDownloadList()
        }

        /**
         * These state calls, like those below, do nothing if no implementation was created on
         * bind.
         */
        override fun pauseDownload() {
            Log.d(TAG, "pauseDownload: 暂停下载")
            mDownloadImpl?.setDownloadState(DownloadState.PAUSE)
        }

        override fun resumeDownload() {
            Log.d(TAG, "resumeDownload: 恢复下载")
            mDownloadImpl?.setDownloadState(DownloadState.RESUME)
        }

        override fun removeDownload() {
            Log.d(TAG, "removeDownload: 删除正在下载的文件")
            mDownloadImpl?.setDownloadState(DownloadState.REMOVE)
        }

        override fun stopDownload() {
            Log.d(TAG, "stopDownload: 主动停止下载")
            mDownloadImpl?.setDownloadState(DownloadState.STOP)
        }

        override fun notifyDownload() {
            Log.d(TAG, "notifyDownload: 删除成功，更新文件")
            notifyDelUpdate()
        }
    }

    /**
     * Created once under a class-level lock and bound to the main looper, so every message from
     * the implementation is handled on the UI thread.
     */
    private val mainHandler: Handler
        get() {
            synchronized(DownloadFileService::class.java) {
                if (mHandler == null) mHandler = InnerHandler.MyHandler(this)
                return mHandler!!
            }
        }

    /**
     * Called from the binder and on MSG_DOWNLOAD_TASK_PAUSE; an emitted true restarts downloading
     * through start().
     */
    private fun notifyDelUpdate() {
        mDownloadImpl!!.notifyDelUpdate().subscribe(object : Observer<Boolean> {
            override fun onSubscribe(d: Disposable) {
                mCompositeDisposable.add(d)
            }

            override fun onNext(startNeeded: Boolean) {
                if (startNeeded) {
                    Log.d(TAG, " 重新开始")
                    start()
                }
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
            }

            override fun onComplete() {

            }
        })
    }


    private fun start() {
        //判断是否在下载
        val downloading = DownloadFileImpl.DOWNLOAD_STATE
        // The static DOWNLOAD_STATE flag is true while a transfer runs, so a second concurrent
        // WiFi download is never started from here.
        if (downloading){
            return
        }
        Log.d(TAG, "开始下载，状态为: $downloading")
        mDownloadImpl!!.startDownloadWiFi()
    }

    private fun updateDownloadList() {
        // Clients receive the refreshed list before any start; the 300 ms sleep blocks whichever
        // thread emits and delays start() by that amount.
        mDownloadImpl!!.updateDownloadList().map(object : Function<Boolean, Boolean> {
            override fun apply(startNeeded: Boolean): Boolean {
                mCallback.notifyClients { it.onDownloadList(mDownloadImpl?.downloadList) }
                Thread.sleep(300)
                return startNeeded
            }
        }).subscribe(object : Observer<Boolean> {
            override fun onSubscribe(d: Disposable) {
                mCompositeDisposable.add(d)
            }

            override fun onNext(startNeeded: Boolean) {
                if (startNeeded) {
                    start()
                }
            }

            // Clients are sent onDownloadStop through the handler, so they still see the download
            // end when the refresh fails.
            override fun onError(e: Throwable) {
                e.printStackTrace()
                // The clients hear that this download ended.
                mainHandler.sendEmptyMessage(DownloadFileImpl.MSG_DOWNLOAD_TASK_STOP)
            }

            override fun onComplete() {

            }
        })
    }

    class InnerHandler {
        class MyHandler(service: DownloadFileService) : Handler(Looper.getMainLooper()) {
            /**
             * A weak reference lets the service be collected while messages are pending; once it
             * is gone, messages are ignored.
             */
            private val mWeakReference = WeakReference<DownloadFileService>(service)

            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val service = mWeakReference.get()

                if (service != null) {
                    when (msg.what) {
                        // A success message sends progress and then the updated list; msg.obj must
                        // be a DownloadResult or the cast throws.
                        DownloadFileImpl.MSG_DOWNLOAD_TASK_SUCCESS -> {
                            //更新进度
                            val result = msg.obj as DownloadResult
                            service.mCallback.notifyClients {
                                it.onDownloadProgress(result.downloadError, result.fileInfo)
                                it.onDownloadList(service.mDownloadImpl?.downloadList)
                            }
                        }
                        DownloadFileImpl.MSG_DOWNLOAD_TASK_COMPLETE -> {
                            service.mCallback.notifyClients { it.onDownloadComplete() }
                        }
                        DownloadFileImpl.MSG_DOWNLOAD_TASK_STOP -> {
                            Log.d(TAG, "停止下载")
                            service.mCallback.notifyClients { it.onDownloadStop() }
                        }
                        // A progress update sends only the progress, not the list.
                        DownloadFileImpl.MSG_DOWNLOAD_UPDATE_PROGRESS -> {
                            val result = msg.obj as DownloadResult
                            service.mCallback.notifyClients { it.onDownloadProgress(result.downloadError, result.fileInfo) }
                        }
                        // A pause message triggers the post-delete refresh, which may restart
                        // downloading.
                        DownloadFileImpl.MSG_DOWNLOAD_TASK_PAUSE -> {
                            service.notifyDelUpdate()
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "DownloadFileService"
    }
}
