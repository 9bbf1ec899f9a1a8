package com.calvimex.dvrpv.ui.fragment.camera

import android.view.View
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.base.BaseFragment

/**
 * Live view of the DVR's stream.
 */
class LiveFragment : BaseFragment() {
    override fun getLayoutId() = R.layout.fragment_live

    override fun needDvrConnection() = true

    override fun initView(rootView: View) {
    }

    override fun onLoad() {
    }

    companion object {
        @JvmStatic
        fun newInstance() = LiveFragment()
    }
}
