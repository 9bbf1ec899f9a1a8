/*
 * Shows the about menu with four entries. initView sends each entry's clicks to onClick, which
 * opens the matching help, protocol, publishing or version screen through the base class's
 * startFragment.
 */
package com.calvimex.dvrpv.ui.fragment.about

import android.view.View
import android.widget.FrameLayout
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.base.BaseFragment
import kotlin.jvm.JvmStatic

class AboutFragment : BaseFragment(),View.OnClickListener {

    override fun getFragmentTitle(): Int? {
        return R.string.main_about_app
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_about
    }

    override fun initView(rootView: View) {
        // Uses the fragment's view rather than rootView, so view!! throws if getView() is still
        // null when initView runs.
        view!!.findViewById<FrameLayout>(R.id.about_user_helper).setOnClickListener (this)
        view!!.findViewById<FrameLayout>(R.id.about_user_protocol).setOnClickListener (this)
        view!!.findViewById<FrameLayout>(R.id.about_app_publish).setOnClickListener (this)
        view!!.findViewById<FrameLayout>(R.id.about_app_version).setOnClickListener (this)
    }

    override fun onLoad() {
    }

    /**
     * Each click creates a new instance of the matching screen; ids other than the four registered
     * in initView do nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.about_user_helper -> {
                startFragment(
                        UserHelperFragment.newInstance()
                )
            }
            R.id.about_user_protocol -> {
                startFragment(
                        UserProtocolFragment.newInstance()
                )
            }
            R.id.about_app_publish -> {
                startFragment(
                        AppPublishFragment.newInstance()
                )
            }
            R.id.about_app_version -> {
                startFragment(
                        AppVersionFragment.newInstance()
                )
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = AboutFragment()
    }
}
