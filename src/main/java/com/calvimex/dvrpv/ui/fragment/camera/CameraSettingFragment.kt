package com.calvimex.dvrpv.ui.fragment.camera

import android.view.View
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.base.BaseFragment

/**
 * The DVR's settings list.
 */
class CameraSettingFragment : BaseFragment() {
    override fun getLayoutId() = R.layout.fragment_camera_setting

    override fun getFragmentTitle(): Any? = R.string.setting_title

    override fun needDvrConnection() = true

    override fun initView(rootView: View) {
    }

    override fun onLoad() {
    }

    companion object {
        @JvmStatic
        fun newInstance() = CameraSettingFragment()
    }
}
