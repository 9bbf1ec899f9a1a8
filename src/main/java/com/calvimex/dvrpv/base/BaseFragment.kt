/*
 * Supplies the shared behaviour for fragments that the host BaseActivity stacks on top of each
 * other. It inflates the layout, wires the optional title bar back button and title, and calls the
 * subclass hooks in the order initData, initView, then onLoad. onLoad is gated by two flags that
 * onViewCreated and setUserVisibleHint both feed, and onDestroyView resets them. Host references
 * and the shared Handler are taken in onAttach and dropped in onDetach, so the navigation helpers
 * do nothing while the fragment is detached. Fragments that report needDvrConnection check the
 * global connection flag in App each time they resume.
 */
package com.calvimex.dvrpv.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dorrotra.dvrpv.base.util.BaseNtkUtil
import com.dorrotra.dvrpv.base.util.StatusBarUtil
import com.calvimex.dvrpv.App
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.utils.MyAnkoLogger
import com.calvimex.dvrpv.utils.warnLog
import java.util.Date
import pub.devrel.easypermissions.EasyPermissions

/**
 * Base for stacked fragments. onLoad runs once per view, when both the visible hint and a created
 * view are present, whichever arrives second.
 */
abstract class BaseFragment : Fragment(), EasyPermissions.PermissionCallbacks, MyAnkoLogger {
    /**
     * Set in onCreateView before initData runs, so subclass initData and initView overrides can
     * already read it.
     */
    protected var rootView: View? = null
        private set
    /**
     * Captured once from needDvrConnection in onCreateView; onResume reads it to decide whether to
     * check the recorder connection.
     */
    var needDvr = false
        private set
    var hostActivity: BaseActivity? = null
        private set
    var mHandler: Handler? = null
        protected set
    var mContext: Context? = null
        private set

    /**
     * Follows three sources: the pager hint, hide and show changes, and resume and pause,
     * whichever happened last.
     */
    protected var isVisibleToUser = true
    /**
     * The fragment that opened this one through startFragment; callBack writes the back result
     * into it.
     */
    private var fromFragment: BaseFragment? = null
    private var backResult = false


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps the loaded flag across instance recreation so that onActivityCreated can restore
        // it.
        outState.putBoolean("hasLoadKey", hasLoadData)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        savedInstanceState?.let {
            // Falls back to false when the bundle has no such key.
            hasLoadData = savedInstanceState.getBoolean("hasLoadKey", false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getLayoutId(), null)
        rootView = view
        // Only layouts that contain a title bar back view get this handler; the null-safe call
        // skips the rest.
        view.findViewById<View?>(R.id.title_bar_back)?.setOnClickListener {
            activity?.onBackPressed()
        }
        initData(view)
        // An Int is treated as a string resource id and a String is shown as it is. For example,
        // returning a string resource id shows that resource's text, while null or any other type
        // leaves the title from the layout.
        when (val setTitle = getFragmentTitle()) {
            null -> {
                warnLog { "never set title,use default by xml" }
            }
            is Int -> {
                view.findViewById<TextView>(com.yqdvr.fc.app.R.id.title_bar_title)?.text = getString(setTitle)
            }
            is String -> {
                view.findViewById<TextView>(com.yqdvr.fc.app.R.id.title_bar_title)?.text = setTitle
            }
        }
        needDvr = needDvrConnection()
        return view
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        if (isVisibleToUser) {
            lazyLoadDataIfPrepared()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isVisibleToUser = !hidden
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A clickable root consumes touches, so taps do not fall through to the fragment stacked
        // underneath.
        view.isClickable = true
        hasViewPrepared = true
        initView(view)
        lazyLoadDataIfPrepared()
    }

    private var hasViewPrepared: Boolean = false
    private var hasLoadData = false
    private fun lazyLoadDataIfPrepared() {
        // Called from both setUserVisibleHint and onViewCreated. The flag limits onLoad to once
        // per view: onDestroyView clears it.
        if (userVisibleHint && hasViewPrepared && !hasLoadData) {
            onLoad()
            hasLoadData = true
        }
    }


    abstract fun getLayoutId(): Int
    abstract fun initView(rootView: View)
    abstract fun onLoad()

    open fun initData(view: View) {
        // mContext is set in onAttach, which runs before onCreateView calls this, so the assertion
        // holds while the fragment is attached.
        StatusBarUtil.setPaddingSmart(mContext!!, view.findViewById(R.id.title_bar))
    }

    open fun onGetNotify(cmd: String, status: String) {}

    protected open fun needDvrConnection(): Boolean {
        return false
    }

    open fun onCovered() {
    }

    open fun onUnCovered() {
    }

    open fun onLoseConnection(byUser: Boolean) {
        // Only a drop that the user did not cause clears the global connected flag.
        if (!byUser)
            App.connectionSuccess = false
    }

    open fun interceptBackPressed() = false
    open fun getFragmentTitle(): Any? = null
    fun isForeground(): Boolean {
        // Returns false while detached, because hostActivity is then null.
        return hostActivity?.isFragmentForeground(this) ?: false
    }


//      life function

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The cast throws if the host is not a BaseActivity, so this fragment can only be hosted
        // by one.
        hostActivity = activity as BaseActivity
        mHandler = hostActivity?.baseHandler
    }

    override fun onDetach() {
        super.onDetach()
        mHandler = null
        mContext = null
        hostActivity = null
    }

    override fun onResume() {
        super.onResume()
        isVisibleToUser = true
        // For recorder-bound fragments, a missing connection shows the host's alert. A live
        // connection while not recording sets App.lastTouchTime to the current epoch milliseconds.
        if (needDvr) {
            if (!App.connectionSuccess) {
                showOnLoseConnection()
            }
            if (App.connectionSuccess && !BaseNtkUtil.isRec) App.lastTouchTime = Date().time
        }
        // onUnCovered is sent only when the host reports this fragment as the one on top.
        if (isForeground()) {
            onUnCovered()
        }
    }

    override fun onPause() {
        super.onPause()
        isVisibleToUser = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Lets onLoad run again when this instance gets a new view.
        hasViewPrepared = false
        hasLoadData = false
    }


    protected fun callBack() {
        hostActivity?.onBackPressed()
    }

    fun callBack(force: Boolean = false, result: Boolean = false) {
        // Writes the result into the opening fragment before leaving. A forced back is skipped
        // unless this fragment is in the foreground, while a normal back always goes to the host.
        fromFragment?.backResult = result
        if (force) {
            if (isForeground()) hostActivity?.onBackPressedForced()
        } else {
            hostActivity?.onBackPressed()
        }
    }

    protected fun showOnLoseConnection() {
        hostActivity?.showOnLoseConnectionAlert()

    }

    fun startFragment(toFragment: BaseFragment) {
        // Linking back to this fragment lets the new one return a result through callBack.
        toFragment.fromFragment = this
        hostActivity?.addFragment(toFragment, this)
    }

    protected fun startFragmentFromLeft(toFragment: BaseFragment) {
        hostActivity?.addFragmentFromLeft(toFragment, this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {

    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {

    }


}
