package com.calvimex.dvrpv.ui.fragment.about

import android.os.Bundle
import android.view.View
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.base.BaseFragment
import kotlin.jvm.JvmStatic

/**
 * A simple [Fragment] subclass.
 * Use the [AppPublishFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class AppPublishFragment : BaseFragment() {
    private var param1: String? = null
    private var param2: String? = null

    /**
     * Reads both values back from the arguments Bundle; they stay null when the fragment was built
     * without arguments. The keys must match those written in newInstance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun getFragmentTitle(): Int? {
        return R.string.app_publish
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_app_publish
    }

    override fun initView(rootView: View) {
    }

    override fun onLoad() {
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment AppPublishFragment.
         */
        @JvmStatic
        fun newInstance(param1: String = "", param2: String = "") =
                AppPublishFragment().apply {
                    arguments = Bundle().apply {
                        putString("param1", param1)
                        putString("param2", param2)
                    }
                }
    }
}
