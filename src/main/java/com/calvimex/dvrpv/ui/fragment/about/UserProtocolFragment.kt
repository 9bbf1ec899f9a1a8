/*
 * Reads the type argument whenever isPrivacy is asked. From that choice it picks the title and a
 * string resource naming an asset page. onLoad then loads that page from the app's bundled assets.
 */
package com.calvimex.dvrpv.ui.fragment.about

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.base.BaseFragment

private const val ARG_TYPE = "type"

/**
 * A bundled page in a WebView: type "1" is the privacy statement, any other the user protocol.
 */
class UserProtocolFragment : BaseFragment() {
    /**
     * Null arguments or a missing type count as the user protocol.
     */
    private val isPrivacy get() = arguments?.getString(ARG_TYPE) == "1"
    private var webView: WebView? = null

    override fun getFragmentTitle(): Int = if (isPrivacy) R.string.privacy_title else R.string.me_user_protocol

    override fun getLayoutId() = R.layout.fragment_user_protocol

    override fun initView(rootView: View) {
        webView = rootView.findViewById(R.id.user_protocol_web)
    }

    override fun onLoad() {
        val page = getString(if (isPrivacy) R.string.privacy_content else R.string.user_protocol_content)
        webView?.loadUrl("file:///android_asset/$page")
    }

    override fun onDestroyView() {
        // Destroys the WebView and drops the reference when the view goes, because the fragment
        // can outlive its view.
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(type: String = "") = UserProtocolFragment().apply {
            arguments = Bundle().apply { putString(ARG_TYPE, type) }
        }
    }
}
