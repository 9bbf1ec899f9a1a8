/*
 * Shows a UserProtocolFragment, built with the argument "1", in the same activity_host layout
 * HostActivity uses. It repeats HostActivity's immersive window setup, fragment loading and Umeng
 * resume/pause reporting, and differs only in how back is handled.
 */
package com.calvimex.dvrpv.ui.activity

import android.graphics.PixelFormat

import com.dorrotra.dvrpv.base.util.StatusBarUtil
import com.umeng.analytics.MobclickAgent
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.base.BaseActivity
import com.calvimex.dvrpv.base.BaseFragment
import com.calvimex.dvrpv.ui.fragment.about.UserProtocolFragment

class PrivacyUserActivity : BaseActivity() {
    override fun layoutId(): Int = R.layout.activity_host

    override fun onBackPressed() {
        // Finishing directly closes the screen in one press. The default back handling would first
        // pop the back-stack entry added in loadFragment and leave an empty container on screen.
        finish()
    }

    override fun initData() {
        StatusBarUtil.immersive(window)
        window?.setFormat(PixelFormat.TRANSLUCENT)
    }

    override fun start() {
        loadedFragment = UserProtocolFragment.newInstance("1")
        loadedFragment?.let {
            loadFragment(it)
            fragmentStack.add(0, it)
        }
    }

    private fun loadFragment(toFragment: BaseFragment) {
        // The fragment replaces anything in host_container. commitAllowingStateLoss avoids an
        // exception if state was already saved, at the cost of possibly losing the change.
        supportFragmentManager.beginTransaction()
            .replace(R.id.host_container, toFragment, toFragment.javaClass.simpleName)
            .addToBackStack(toFragment.javaClass.simpleName).commitAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

}
