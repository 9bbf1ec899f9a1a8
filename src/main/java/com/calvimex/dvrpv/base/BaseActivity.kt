/*
 * Hosts a stack of fragments over a DVR connection and reacts to heartbeat events from the App
 * instance. fragmentStack mirrors the fragment manager's back stack, with index 0 as the visible
 * top: addFragment and addFragmentFromLeft push, back presses pop, and popBack2Live and jump2Main
 * trim it. heartbeatListener is registered by startHeartBeat and removed by stopHeartBeat,
 * jump2Main and onDestroy. Device notifications update BaseNtkUtil.isRec, forward to fragments
 * that set needDvr, or stop the heartbeat and show a disconnection alert. Subclasses supply
 * layoutId, initData and start, which onCreate calls in that order.
 */
package com.calvimex.dvrpv.base

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View

import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.dorrotra.dvrpv.base.util.BaseNtkUtil
import com.dorrotra.dvrpv.base.util.showToast
import com.dorrotra.dvrpv.base.util.WifiControlUtils
import com.calvimex.dvrpv.App
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.net.HeartbeatListener
import com.calvimex.dvrpv.ui.custom.CusAlert
import com.calvimex.dvrpv.ui.custom.LoadingTextDialogManager
import com.calvimex.dvrpv.ui.fragment.camera.LiveFragment
import com.calvimex.dvrpv.utils.MyAnkoLogger
import com.calvimex.dvrpv.utils.infoLog
import com.calvimex.dvrpv.utils.warnLog

import pub.devrel.easypermissions.EasyPermissions

abstract class BaseActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks, MyAnkoLogger {
    /**
     * Not part of fragmentStack. jump2Main puts it back at index 0, and onBackPressedForced
     * uncovers it once the stack is empty.
     */
    protected var loadedFragment: BaseFragment? = null
    /**
     * Index 0 is the top fragment, so isFragmentForeground and showOnLoseConnectionAlert check
     * only fragmentStack[0].
     */
    val fragmentStack = ArrayList<BaseFragment>()
    private var lastClickBackTime: Long = 0
    /**
     * Kept only so that onDestroy can unregister it from App.
     */
    private var addedHeartBeatListener: HeartbeatListener? = null
    protected var heartbeatListener: HeartbeatListener = object : HeartbeatListener {
        override fun onLoseConnection(byUser: Boolean) {
            warnLog { "fragment onLoseConnection byUser = $byUser" }
            BaseNtkUtil.isFirstConn = true
            // Only an unexpected loss is forwarded to the fragments, but the alert is shown in
            // both cases.
            if (!byUser) {
                fragmentStack.forEach {
                    warnLog { "fragment it.name = ${it.javaClass.simpleName}" }
                    it.onLoseConnection(byUser)
                }
            }
            showOnLoseConnectionAlert(byUser)
        }

        override fun onConnectionStarted() {
        }

        override fun onGetNotify(cmd: String, status: String) {
            Log.e("TAG", "fragment onGetNotify cmd = $cmd .. status = $status")
            // Statuses 3, 6 and 7 stop the heartbeat and return before any fragment is notified.
            // Statuses 1, 11 and 2 set the recording flag and then fall through to the fragment
            // loop.
            when (status) {
                "3" -> {
                    stopHeartBeat()
                    // Calls this listener's own onLoseConnection, so status 3 takes the same path
                    // as an unexpected heartbeat loss.
                    onLoseConnection(false)
                    return
                }
                "6" -> {
                    stopHeartBeat()
                    // A new dialog is built on each notification, separate from the lazy
                    // connectionWarnDialog.
                    val connectionWarnDialog = CusAlert(this@BaseActivity, layoutId = com.calvimex.dvrpv.base.R.layout.layout_alert_base_one)
                    connectionWarnDialog.setTitle(R.string.alert_device_power_off)
                    connectionWarnDialog.setSureText(R.string.alert_go_home)
                    connectionWarnDialog.listener = (object : CusAlert.ClickListener() {
                        override fun onBtClicked(alert: CusAlert?) {
                            jump2Main()
                            alert?.dismiss()
                        }
                    })
                    connectionWarnDialog.setCancelable(false)
                    connectionWarnDialog.show()
                    return
                }
                "7" -> {
                    stopHeartBeat()
                    onLoseConnection(true)
                    return
                }
                "1","11" -> {
                    BaseNtkUtil.isRec = true
                    popBack2Live()
                }
                "2" -> {
                    BaseNtkUtil.isRec = false
                }
            }
            // Walk from the bottom of the stack; the list may shrink while notifying
            var i = fragmentStack.size - 1
            while (i >= 0) {
                // A fragment's onGetNotify may remove entries. For example, with size 3 and i = 2,
                // a callback that pops two fragments leaves size 1, so indices 2 and 1 are skipped
                // and only index 0 is notified.
                if(i<fragmentStack.size){
                    val fragment = fragmentStack[i]
                    if (fragment.needDvr) {
                        fragment.onGetNotify(cmd, status)
                    }
                }
                i--
            }

        }
    }
    /**
     * Handler() binds to the Looper of the thread that first reads this property.
     */
    val baseHandler by lazy {
        Handler()
    }

    /**
     * Built once and reused. showOnLoseConnectionAlert rewrites its title before each show.
     */
    private val connectionWarnDialog: CusAlert by lazy {
        val dialog = CusAlert(this@BaseActivity, layoutId = com.calvimex.dvrpv.base.R.layout.layout_alert_base_one)
        dialog.setTitle(R.string.alert_dvr_lose_connection)
        dialog.setMsg(R.string.alert_dvr_need_reconnect)
        dialog.listener = (object : CusAlert.ClickListener() {
            override fun onBtClicked(alert: CusAlert?) {
                jump2Main()
                alert?.dismiss()
            }
        })
        dialog.setCancelable(false)
        dialog
    }

    var isForeground: Boolean = false

    abstract fun layoutId(): Int

    abstract fun initData()

    abstract fun start()

    /**
     * setContentView runs first so that initData, initView and start can look up views in the
     * inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId())
        initData()
        initView()
        start()
    }

    override fun getLoggerTag(): String {
        return super.getLoggerTag()
    }

    open fun initView() {
        // The safe call lets layouts without a title_bar_back view skip this listener.
        findViewById<View>(R.id.title_bar_back)?.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        isForeground = true
    }

    override fun onPause() {
        super.onPause()
        isForeground = false
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        infoLog { "permissions denied $perms" }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        infoLog { "permissions granted $perms" }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }


    fun loadFragment(
            @IdRes layoutId: Int,
            toFragment: Fragment,
            tag: String = "javaClass") {
        // The same tag names both the fragment and its back stack entry. The default tag is the
        // literal text "javaClass".
        supportFragmentManager.beginTransaction().replace(layoutId, toFragment, tag).addToBackStack(tag).commit()
    }


    fun addHeartBeatListener(listener: HeartbeatListener) {
        this.addedHeartBeatListener = listener
        App.instance.addHeartBeatListener(listener)
    }

    fun isFragmentForeground(fragment: BaseFragment): Boolean {
        // True only when the activity is between onResume and onPause and the fragment is at index
        // 0.
        return if (fragmentStack.size > 0 && isForeground) {
            fragmentStack[0] == fragment
        } else {
            false
        }
    }

    fun showOnLoseConnectionAlert(byUser: Boolean = false) {
        // The flag is cleared even when none of the guards below allow the alert.
        App.connectionSuccess = false
        if (isForeground && !isFinishing && !isDestroyed && fragmentStack.size > 0) {
            // The alert appears only if the top fragment depends on the DVR. The loading dialog is
            // dismissed first so it does not stay over the alert.
            if (fragmentStack[0].needDvr) {
                connectionWarnDialog.setTitle(if (byUser) R.string.alert_dvr_disconnection_by_user else R.string.alert_dvr_lose_connection)
                LoadingTextDialogManager.dismiss()
                try {
                    if (!connectionWarnDialog.isShowing) {
                        connectionWarnDialog.show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    connectionWarnDialog.show()
                }
            }
        }
    }


    protected open fun jump2Main() {
        // Pops every back stack entry up to and including the one named after LiveFragment. Then
        // loadedFragment becomes the only stack entry and is uncovered.
        fragmentStack.clear()
        App.instance.removeHeartBeatListener(heartbeatListener)
        supportFragmentManager.popBackStackImmediate(LiveFragment::class.java.simpleName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        loadedFragment?.let {
            it.onUnCovered()
            fragmentStack.add(0, it)
        }
        // Returning to the main view forces portrait if the device is currently in landscape.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    fun startHeartBeat() {
        App.instance.startHB()
        App.instance.addHeartBeatListener(heartbeatListener)
    }

    fun stopHeartBeat() {
        // The listener is removed before the heartbeat stops, so no further events reach it.
        App.instance.removeHeartBeatListener(heartbeatListener)
        App.instance.stopHB()
    }

    internal fun popBack2Live() {
        // Trimming runs only with more than two entries. For example, [C, B, Live, X] pops the
        // manager back to Live, the loop drops C and B to leave [Live, X], and then Live is
        // uncovered.
        if (fragmentStack.size > 2) {
            if(supportFragmentManager.findFragmentByTag(LiveFragment::class.java.simpleName)!=null){
                supportFragmentManager.popBackStackImmediate(LiveFragment::class.java.simpleName, 0)
                val size = fragmentStack.size
                for (i in 0 until size) {
                    // The loop runs at most size times and stops at the first entry whose class
                    // name matches LiveFragment.
                    if (fragmentStack[0].javaClass.simpleName != LiveFragment::class.java.simpleName) {
                        fragmentStack.removeAt(0)
                    } else {
                        break
                    }
                }
            }
        }
        // With an empty list there is no fragment to uncover.
        fragmentStack.firstOrNull()?.onUnCovered()
    }

    fun addFragmentFromLeft(toFragment: BaseFragment, fromFragment: BaseFragment) {
        val transaction = supportFragmentManager.beginTransaction()
        // Uses the opposite enter and exit animations from addFragment, and both methods swap them
        // for right-to-left layouts.
        if (App.isRtl) {
            transaction.setCustomAnimations(R.anim.push_right_in, R.anim.fragment_zoomout_out, R.anim.fragment_zoomin_in, R.anim.push_right_out)
        } else {
            transaction.setCustomAnimations(R.anim.push_left_in, R.anim.fragment_zoomout_out, R.anim.fragment_zoomin_in, R.anim.push_left_out)
        }
        // The previous fragment is hidden, not replaced, so it keeps its view. The back stack
        // entry is named after the new fragment's class so popBack2Live can find it by name.
        transaction.add(R.id.host_container, toFragment, toFragment.javaClass.simpleName).hide(fromFragment)
                .addToBackStack(toFragment.javaClass.simpleName)
                .commitAllowingStateLoss()
        fromFragment.onCovered()
        // The list is updated right away, even though commitAllowingStateLoss runs the transaction
        // later.
        fragmentStack.add(0, toFragment)
    }

    fun addFragment(toFragment: BaseFragment, fromFragment: BaseFragment) {
        val transaction = supportFragmentManager.beginTransaction()
        if (App.isRtl) {
            transaction.setCustomAnimations(R.anim.push_left_in, R.anim.fragment_zoomout_out, R.anim.fragment_zoomin_in, R.anim.push_left_out)
        } else {
            transaction.setCustomAnimations(R.anim.push_right_in, R.anim.fragment_zoomout_out, R.anim.fragment_zoomin_in, R.anim.push_right_out)
        }
        transaction.add(R.id.host_container, toFragment, toFragment.javaClass.simpleName).hide(fromFragment)
                .addToBackStack(toFragment.javaClass.simpleName)
                .commitAllowingStateLoss()
        fromFragment.onCovered()
        fragmentStack.add(0, toFragment)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters both the listener passed to addHeartBeatListener and this activity's own
        // listener.
        App.instance.removeHeartBeatListener(addedHeartBeatListener)
        App.instance.removeHeartBeatListener(heartbeatListener)
        BaseNtkUtil.isFirstConn = true
        // The brand is cleared, the heartbeat stopped and the current Wi-Fi dropped only if App
        // still reports a successful connection.
        if (App.connectionSuccess) {
            App.brand = null
            stopHeartBeat()
            WifiControlUtils.getInstance(this).disconnectCurrentWifi()
        }
    }

    fun onBackPressedForced() {
        if (fragmentStack.size > 0) {
            warnLog { "onBackPressedForced removed" }
            // The top entry is dropped before super.onBackPressed pops the fragment manager, so
            // the new index 0 is the fragment that gets uncovered.
            fragmentStack.removeAt(0)
        }
        super.onBackPressed()
        if (fragmentStack.isEmpty()) {
            loadedFragment?.onUnCovered()
        } else {
            fragmentStack[0].onUnCovered()
        }
    }

    override fun onBackPressed() {
        if (fragmentStack.size > 0) {
            // The top fragment may consume the press, and then nothing else happens.
            if (fragmentStack[0].interceptBackPressed()) {
                return
            }
        }
        // On the last back stack entry, a second press within 2 seconds exits
        if (supportFragmentManager.backStackEntryCount == 1) {
            // For example, a press at time t shows the toast. A press at t+1500 ms finishes the
            // activity, while a press at t+2500 ms shows the toast again.
            if (System.currentTimeMillis() - lastClickBackTime > 2000) {
                showToast(this, R.string.toast_exit_warn)
                lastClickBackTime = System.currentTimeMillis()
            } else {
                finish()
            }
        } else {
            // With more than one back stack entry, or with none, the top fragment is popped
            // without the exit check.
            onBackPressedForced()
        }
    }

}
