package com.calvimex.dvrpv.ui.fragment.about

import android.view.View
import android.widget.TextView
import com.dorrotra.dvrpv.base.util.setVisibilityPlace
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.base.BaseFragment

/**
 * A simple [Fragment] subclass.
 * Use the [AppVersionFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class AppVersionFragment : BaseFragment() {

    override fun getFragmentTitle(): Int? {
        return R.string.me_app_version
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_app_version
    }

    override fun initView(rootView: View) {
    }

    /**
     * Runs against the inflated view: both casts throw if the view is null or an id is missing.
     */
    override fun onLoad() {
        val versionName = view?.findViewById(R.id.app_version_name) as TextView

        // The label shows the localized name, then " : ", then the fixed version text.
        versionName.text = "${getText(R.string.me_app_version_name)} : 1.0.3 20210114"

        val upgradeCheck = view?.findViewById(R.id.app_upgrade_check) as TextView
        upgradeCheck.setVisibilityPlace(false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment AppVersionFragment.
         */
        fun newInstance() = AppVersionFragment()
    }
}
