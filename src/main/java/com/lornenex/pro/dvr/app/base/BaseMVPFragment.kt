/*
 * Gives MVP fragments that talk to the DVR a shared base: a bound socket service reached over
 * AIDL, Wi-Fi loss detection, a progress dialog and a way back to the home screen. The service
 * callbacks and the network callback never touch views themselves. They post Messages to a
 * per-fragment handler: code 1 carries a CommonInfo, code 2 has no payload (Wi-Fi lost or
 * changed), code 3 carries a Boolean connection state. The service is bound in onStart, its
 * callback is registered in onResume and onSupportVisible, unregistered in onPause and
 * onSupportInvisible, and the service is unbound in onDestroy. Every one of these steps is gated
 * by the global GlobalConfig.SOCKET_SERVICE_IS_START flag and by needsSocketService.
 */
package com.lornenex.pro.dvr.app.base

import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog

import lib.ui.statusbar.StatusBarHelper
import app.ui.handler.WeakFragmentHandler
import app.util2.ActivityStack
import app.util2.ToastHelper

import com.google.common.base.VerifyException
import com.umeng.analytics.MobclickAgent
import com.lornenex.app.dvr.api.GlobalConfig
import com.lornenex.app.dvr.control.entity.CommonInfo
import com.lornenex.app.dvr.control.entity.ISocketCallback
import com.lornenex.app.dvr.control.entity.ISocketService
import com.lornenex.app.dvr.exception.CmdException
import com.yqdvr.fc.app.BuildConfig
import com.yqdvr.fc.app.R
import com.lordenor.lib.mvp.MvpFragment
import com.lordenor.lib.mvp.MvpPresenter
import com.lordenor.lib.mvp.MvpView
import com.lordenor.lib.widget.AppToolbar

abstract class BaseMVPFragment<V : MvpView, P : MvpPresenter<V>> : MvpFragment<V, P>(), DialogInterface.OnDismissListener {


    /**
     * Created on first use by getHandler and kept for the fragment's lifetime.
     */
    private var handler: Handler? = null

    fun getHandler(): Handler {
        // Locks on the class object, so all instances of every subclass share one lock even though
        // each fragment gets its own handler.
        synchronized(BaseMVPFragment::class.java) {
            if (handler == null) {
                handler = WeakFragmentHandler(this)
            }
            return (handler!!)
        }
    }

    private var wifiManager: WifiManager? = null

    protected val deviceInfoPrefs: SharedPreferences by lazy {
        _mActivity.getSharedPreferences("device_info", Context.MODE_PRIVATE)
    }

    protected val serviceIntent: Intent by lazy { Intent() }

    /**
     * Registered only through registerNetworkCallbackIfNeeded and unregistered in onPause, so the
     * same callback object is reused across resume cycles.
     */
    @get:RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    internal val networkCallback by lazy {
        object : ConnectivityManager.NetworkCallback() {
            override fun onLost(network: Network) {
                super.onLost(network)
                // Posts code 2 when the SSID can no longer be read, or when it differs from the
                // one saved under "wifi_ssid". With "Cam1" stored, losing a network while joined
                // to "Home" posts code 2; losing one while still on "Cam1" posts nothing.
                if (GlobalConfig.SOCKET_SERVICE_IS_START) {
                    val ssid = getWifiSsid()
                    if (ssid == null) {
                        val message = Message()
                        message.what = 2
                        getHandler().sendMessage(message)
                    } else {
                        val storedSsid = deviceInfoPrefs.getString("wifi_ssid", null)
                        if (ssid != storedSsid) {
                            val message = Message()
                            message.what = 2
                            getHandler().sendMessage(message)
                        }
                    }
                }
                showDebugLog("网络已断开:${getWifiSsid()}")
            }
        }
    }

    protected val serviceConnection by lazy {
        object : ServiceConnection {
            /**
             * Turns the binder into the AIDL proxy and registers the callback at once.
             * callbackRegistered takes the service's return value, and stays false when the binder
             * is null.
             */
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                socketService = ISocketService.Stub.asInterface(service)
                callbackRegistered = socketService?.registerCallback(socketCallback) ?: false
                serviceBound = true
            }

            /**
             * The fields are cleared in finally, so a failed unregister cannot leave a stale
             * binder behind. serviceBound stays set: the binding holds until unbindService.
             */
            override fun onServiceDisconnected(name: ComponentName?) {
                try {
                    socketService?.unregisterCallback(socketCallback)
                } catch (e: Exception) {
                    // the service is already gone, nothing to unregister
                } finally {
                    callbackRegistered = false
                    socketService = null
                }
            }
        }
    }

    // 服务绑定状态标志
    protected var serviceBound = false

    protected var socketService: ISocketService? = null
    protected var callbackRegistered = false

    /**
     * AIDL callbacks arrive on a binder thread, not the main thread, so each one only posts a
     * Message and the handler acts on it.
     */
    protected val socketCallback: ISocketCallback.Stub by lazy {
        object : ISocketCallback.Stub() {
            override fun onSocketResult(result: CommonInfo) {
                val message = Message()
                message.obj = result
                message.what = 1
                getHandler().sendMessage(message)
            }

            override fun onSocketIsConnect(connected: Boolean) {
                val message = Message()
                message.obj = connected
                message.what = 3
                getHandler().sendMessage(message)
            }

            /**
             * Only logs the fragment's class name; no message is posted for an exit.
             */
            override fun onSocketIsExit(info: CommonInfo?) {
                showDebugLog(this@BaseMVPFragment.javaClass.name)
            }
        }
    }

    protected var closeView: ImageView? = null

    protected var dialog: AlertDialog? = null

    protected var toolbar: AppToolbar? = null

    /**
     * Subclasses return true to opt in. With the default false, the fragment never binds the
     * service or registers socketCallback.
     */
    protected open fun needsSocketService(): Boolean = false

    abstract fun getLayoutId(): Int

    /**
     * The manager is fetched from the application context once and cached. The quotes around the
     * returned SSID are stripped, so "\"Cam1\"" becomes Cam1, and the platform placeholder
     * "<unknown ssid>" becomes null.
     */
    fun getWifiSsid(): String? {
        if (wifiManager == null) {
            wifiManager = _mActivity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        }
        wifiManager?.let { manager ->
            val wifiInfo = manager.connectionInfo
            if ("<unknown ssid>" == wifiInfo.ssid) {
                return null
            }
            return wifiInfo.ssid.replace("\"", "")
        }
        return null
    }

    protected var titleView: TextView? = null

    protected var packageName: String? = null

    /**
     * Builds the dialog only once; later calls return at once. titleView must be assigned before
     * setDialogMsg runs, because setDialogMsg calls back into createDialog while titleView is
     * null, and the dialog is still null at that point. Setting it non-cancelable leaves the close
     * icon as the only way for the user to dismiss it. The transparent window lets the inflated
     * layout draw its own background.
     */
    fun createDialog() {
        if (dialog == null) {
            val dialogView = LayoutInflater.from(_mActivity).inflate(R.layout.layout_progress_alert_dialog, null, false)

            titleView = dialogView.findViewById(R.id.tv_dialog_title)
            closeView = dialogView.findViewById(R.id.iv_dialog_close)

            closeView?.setOnClickListener {
                dialog?.dismiss()
            }
            setDialogMsg()
            val alertDialogBuilder = AlertDialog.Builder(_mActivity)
            alertDialogBuilder.setOnDismissListener(this)
            dialog = alertDialogBuilder.create()
            dialog?.setCancelable(false)
            dialog?.setView(dialogView)
            dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The layout comes from the subclass through getLayoutId and is kept in mView as well as
        // returned.
        mView = inflater.inflate(getLayoutId(), container, false)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    fun registerNetworkCallback() {
        val builder = NetworkRequest.Builder()
        val build = builder.build()
        val systemService = _mActivity.getSystemService(Context.CONNECTIVITY_SERVICE)
        connectivityManager = (systemService as ConnectivityManager).also {
            it.registerNetworkCallback(build, networkCallback)
        }
    }

    /**
     * The intent gets an action plus setPackage because bindService rejects implicit intents from
     * Lollipop on. The bind result is written back into the global flag, so a failed bind turns
     * the service off for every later check in all fragments.
     */
    override fun onStart() {
        super.onStart()
        if (GlobalConfig.SOCKET_SERVICE_IS_START) {
            if (needsSocketService()) {
                serviceIntent.action = "android.intent.action.SocketService"
                serviceIntent.setPackage(packageName)

                GlobalConfig.SOCKET_SERVICE_IS_START = _mActivity.bindService(
                    serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
                serviceBound = GlobalConfig.SOCKET_SERVICE_IS_START
            }
        }
    }

    private var connectivityManager: ConnectivityManager? = null

    private fun registerNetworkCallbackIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            registerNetworkCallback()
        }
    }

    protected open fun initToolbar() {
        toolbar = findViewById(R.id.toolbar)
        StatusBarHelper.with(this).statusBarView(R.id.status_bar).init()
        toolbar?.setNavigationOnClickListener {
            _mActivity.onBackPressedSupport()
        }
    }

    open fun handleCommand(info: CommonInfo) {
        // Only command "3020" is interpreted: status 3 or 6 returns home, 9 and 10 log an SD card
        // being inserted or removed, and -7 or -8 go to onErrorStatus. Any other command or status
        // is only logged, and the whole info is logged in every case.
        when (info.cmd) {
            "3020" -> when (info.status) {
                "3", "6" -> backHome()
                "9" -> showDebugLog("SD卡已插入")
                "10" -> showDebugLog("SD卡已拔出")
                "-7", "-8" -> onErrorStatus(info.status)
            }
        }
        showDebugLog(info.toString())
    }

    /**
     * Hook for the -7 and -8 statuses of command 3020; it does nothing unless overridden.
     */
    protected open fun onErrorStatus(errorCode: String) {

    }

    open fun onConnectionChanged(isConnected: Boolean) {}

    /** A request to the DVR timed out. */
    fun showTimeoutError() {
        ToastHelper.showToast(_mActivity, resources.getString(R.string.alert_request_timeout))
    }

    /** The Wi-Fi to the DVR is lost or changed: back to the home screen. */
    open fun handleEmptyMessage() {
        backHome()
    }

    /**
     * Creates the dialog on demand, so it is safe to call before showLoading.
     */
    fun setDialogMsg(msg: String = resources.getString(R.string.show_loding)) {
        if (titleView == null) {
            createDialog()
        }
        titleView?.text = msg
    }

    override fun showLoading(status: Int, isLoading: Boolean) {
        // Only status 31 drives the dialog. For example, showLoading(31, true) creates and shows
        // it, showLoading(31, false) dismisses it, and any other status is ignored.
        when (status) {
            31 -> {
                if (isLoading) {
                    createDialog()
                    dialog?.show()
                } else {
                    dialog?.dismiss()
                }
            }
        }
    }

    /**
     * status:
     * 0 -> d
     * 1 -> e
     */
    fun showDebugLog(msg: String, status: Int = 0) {
        // Logs only in the debug build type. Status 0 logs at debug level, 1 at error level, and
        // any other value logs nothing.
        if (BuildConfig.BUILD_TYPE == "debug") {
            when (status) {
                0 -> Log.d("BaseMVPFragment", msg)
                1 -> Log.e("BaseMVPFragment", msg)
                else -> {}
            }
        }
    }

    override fun showError(code: Int, name: String?, e: Throwable?) {
        e?.printStackTrace()
        // The branches are tested in order. A NullPointerException or VerifyException is reported
        // to analytics even when code is 79. Otherwise, code 79 with a non-CmdException shows name
        // as a toast when it is non-null. Everything else is only printed.
        when {
            (e is NullPointerException || e is VerifyException) -> MobclickAgent.reportError(_mActivity, e)
            (e !is CmdException && code == 79) -> {
                if (name != null) {
                    ToastHelper.showToast(_mActivity, name)
                }
            }
            else -> {}
        }
    }

    protected open fun backHome(msg: String = "") {
        // Returns early when detached, because reading resources from an unattached fragment
        // throws.
        if (!isAdded) return

        // An empty msg falls back to the lost-connection string.
        val errorMessage = msg.takeIf { it.isNotEmpty() }
                ?: resources.getString(R.string.alert_dvr_lose_connection)

        ToastHelper.showToast(_mActivity, errorMessage)
        ActivityStack.getInstance().finishAll()

        // When packageName is null, this stops after the toast and the stack clearing, without
        // starting any screen.
        val currentPackage = packageName ?: return
        val intent = Intent().apply {
            // Maps the app's package to the action string of its device-info activity. An unknown
            // package logs and falls back to the first mapping.
            val dvrActivity = when (currentPackage) {
                "com.calvimex.dvrpv" -> "com.calvimex.dvrpv.DeviceInfoAct"
                "com.lornenex.dvr.carnected" -> "com.lornenex.dvr.carnected.DeviceCarnectedInfoAct"
                "com.zxs.dash" -> "com.zxs.dash.DeviceHisiInfoAct"
                else -> {
                    Log.d("BaseMVPFragment", "backHome: ")
                    "com.calvimex.dvrpv.DeviceInfoAct"
                }
            }
            setAction(dvrActivity)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        }

        // The host activity finishes after the new screen is started.
        startActivity(intent)
        _mActivity.finish()
    }

    override fun onDismiss(dialog: DialogInterface?) {

    }

    override fun onPause() {
        super.onPause()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Unregistering a callback that was never registered throws, which happens when
            // onResume skipped registration because the flag was off.
            try {
                connectivityManager?.unregisterNetworkCallback(networkCallback)
            } catch (e: Exception) {
                Log.d("BaseMVPFragment", "unregister failed")
            }
        }
        if (needsSocketService() && GlobalConfig.SOCKET_SERVICE_IS_START) {
            // Resetting the flag lets onResume or onSupportVisible register again later.
            socketService?.unregisterCallback(socketCallback)
            callbackRegistered = false
        }
    }

    override fun onResume() {
        super.onResume()
        // Registered here, as onPause unregisters it.
        if (GlobalConfig.SOCKET_SERVICE_IS_START) registerNetworkCallbackIfNeeded()
        if (needsSocketService() && GlobalConfig.SOCKET_SERVICE_IS_START) {
            // The check avoids a second registration when onResume and onSupportVisible both run.
            // If the service has not connected yet, the flag stays false and onServiceConnected
            // registers instead.
            if (!callbackRegistered) {
                callbackRegistered = socketService?.registerCallback(socketCallback) ?: false
            }
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        if (needsSocketService() && GlobalConfig.SOCKET_SERVICE_IS_START) {
            if (!callbackRegistered) {
                callbackRegistered = socketService?.registerCallback(socketCallback) ?: false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cached here, before onStart, for setPackage on the service intent and for the mapping in
        // backHome.
        packageName = _mActivity?.packageName
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        if (needsSocketService() && GlobalConfig.SOCKET_SERVICE_IS_START) {
            socketService?.unregisterCallback(socketCallback)
            callbackRegistered = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (needsSocketService() && GlobalConfig.SOCKET_SERVICE_IS_START) {
            try {
                // Unbinding only while bound prevents a second unbind; any failure is reported to
                // analytics instead of crashing the destroy.
                if (serviceBound) {
                    _mActivity.unbindService(serviceConnection)
                    serviceBound = false
                }
            } catch (e: Exception) {
                MobclickAgent.reportError(_mActivity, e)
            }
        }
    }
}
