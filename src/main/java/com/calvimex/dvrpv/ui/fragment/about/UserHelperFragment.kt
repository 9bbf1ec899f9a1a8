package com.calvimex.dvrpv.ui.fragment.about

import android.os.Bundle
import android.view.View
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.base.BaseFragment
import kotlin.jvm.JvmStatic

/**
 * Argument keys shared by newInstance and onCreate; changing one side alone leaves the fields
 * null.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [UserHelperFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class UserHelperFragment : BaseFragment() {
    private var param1: String? = null
    private var param2: String? = null

    /**
     * Restores both parameters from the arguments Bundle; without arguments they stay null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun getFragmentTitle(): Int? {
        return R.string.me_user_helper
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_helper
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
         * @return A new instance of fragment UserHelperFragment.
         */
        @JvmStatic
        fun newInstance(param1: String = "", param2: String = "") =
                UserHelperFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                    }
                }
    }
}
