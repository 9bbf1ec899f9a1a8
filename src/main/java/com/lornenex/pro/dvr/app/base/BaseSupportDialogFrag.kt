/*
 * Passes every supported lifecycle, animation and visibility event to one delegate, created with
 * the fragment, and returns the delegate's answers for queries. Setup callbacks run super first
 * and then the delegate, while teardown (onDestroyView, onDestroy) calls the delegate before
 * super.
 */
package com.lornenex.pro.dvr.app.base

import android.app.Activity
import android.os.Bundle
import android.view.animation.Animation

import androidx.fragment.app.DialogFragment

import me.yokeyword.fragmentation.ISupportFragment
import me.yokeyword.fragmentation.SupportActivity
import me.yokeyword.fragmentation.SupportFragmentDelegate
import me.yokeyword.fragmentation.anim.FragmentAnimator

/**
 * DialogFragment that forwards its lifecycle and visibility callbacks to a SupportFragmentDelegate,
 * so it takes part in the support fragment stack.
 */
abstract class BaseSupportDialogFrag : DialogFragment(), ISupportFragment {

    private val supportDelegate: SupportFragmentDelegate = SupportFragmentDelegate(this)

    private var supportActivity: SupportActivity? = null

    override fun getSupportDelegate(): SupportFragmentDelegate {
        return supportDelegate
    }

    override fun isSupportVisible(): Boolean {
        return supportDelegate.isSupportVisible()
    }

    override fun onBackPressedSupport(): Boolean {
        return supportDelegate.onBackPressedSupport()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportDelegate.onCreate(savedInstanceState)
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return supportDelegate.onCreateAnimation(transit, enter, nextAnim)
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return supportDelegate.onCreateFragmentAnimator()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        supportDelegate.onActivityCreated(savedInstanceState)
    }

    override fun onDestroyView() {
        supportDelegate.onDestroyView()
        super.onDestroyView()
    }

    override fun onDestroy() {
        supportDelegate.onDestroy()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        supportDelegate.onResume()
    }

    override fun onPause() {
        super.onPause()
        supportDelegate.onPause()
    }

    /**
     * The delegate's activity is cast to SupportActivity, so the host must be a SupportActivity or
     * attaching throws a ClassCastException.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        supportDelegate.onAttach(activity)
        supportActivity = supportDelegate.activity as SupportActivity
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        supportDelegate.onHiddenChanged(hidden)
    }

    /**
     * Forwarded so the delegate can follow visibility changes, such as those in a view pager, and
     * fire onSupportVisible or onSupportInvisible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        supportDelegate.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * 入栈动画 结束时,回调
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        // Events defined only by ISupportFragment from here on have no DialogFragment counterpart,
        // so they call only the delegate, with no super call.
        supportDelegate.onEnterAnimationEnd(savedInstanceState)
    }

    /**
     * 加载懒加载页面
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        supportDelegate.onLazyInitView(savedInstanceState)
    }

    /**
     * 设置前台fragment触发的回调事件
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 数据
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle) {
        supportDelegate.onFragmentResult(requestCode, resultCode, data)
    }

    override fun onNewBundle(args: Bundle) {
        supportDelegate.onNewBundle(args)
    }

    override fun onSupportVisible() {
        supportDelegate.onSupportVisible()
    }

    override fun onSupportInvisible() {
        supportDelegate.onSupportInvisible()
    }

    /**
     * 保存数据
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // The delegate adds its own state after the fragment's, to the same Bundle.
        super.onSaveInstanceState(outState)
        supportDelegate.onSaveInstanceState(outState)
    }

}
