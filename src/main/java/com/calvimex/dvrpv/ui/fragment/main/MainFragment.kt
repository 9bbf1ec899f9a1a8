/*
 * Entry screen. Tapping connect disables both buttons, shows a connecting dialog that cannot be
 * cancelled, records the current network id and runs PreTestDvrTask in the background.
 * goLiveFragment starts the host's heartbeat, hides the network list and opens live view.
 * openWiFiList fills the list from the last Wi-Fi scan and shows it. setViewEnable switches both
 * buttons together, so a caller must turn them back on after a connect attempt.
 */
package com.calvimex.dvrpv.ui.fragment.main

import android.content.Context
import android.content.Intent
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.provider.Settings
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.base.BaseFragment
import com.calvimex.dvrpv.ui.adapter.WifiScanListAdapter
import com.calvimex.dvrpv.ui.adapter.listener.ItemClickListener
import com.calvimex.dvrpv.ui.custom.LoadingTextDialogManager
import com.calvimex.dvrpv.ui.fragment.about.AboutFragment
import com.calvimex.dvrpv.ui.fragment.camera.LiveFragment
import com.dorrotra.dvrpv.base.util.WifiControlUtils
import com.dorrotra.dvrpv.base.util.setVisibility
import org.jetbrains.anko.doAsync

/**
 * The first screen: connects to the DVR and goes to live view, or lists the Wi-Fi networks around
 * when the DVR cannot be reached.
 */
class MainFragment : BaseFragment(), View.OnClickListener, ItemClickListener<ScanResult> {
    /**
     * Lazy, so requireContext is only called on first use, which in this code is onClick while the
     * fragment is attached.
     */
    val wifiControlUtils by lazy { WifiControlUtils.getInstance(requireContext()) }
    /** The network the phone was on when the connection was tried. */
    var connectedNetId = -1
        /**
         * Only onClick writes it. It stays -1 when there is no Wi-Fi info.
         */
        private set

    override fun getLayoutId() = R.layout.fragment_main

    override fun getFragmentTitle(): Any? = R.string.app_name

    override fun initView(rootView: View) {
        rootView.findViewById<View>(R.id.main_connect).setOnClickListener(this)
        rootView.findViewById<View>(R.id.main_about).setOnClickListener(this)
        // Only the layout manager is set here. The adapter is attached later by openWiFiList.
        rootView.findViewById<RecyclerView>(R.id.main_wifi_list).layoutManager = LinearLayoutManager(context)
    }

    override fun onLoad() {
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.main_connect -> {
                setViewEnable(false)
                LoadingTextDialogManager.showLoading(requireContext(), R.string.alert_dvr_connecting, false)
                // Captured before the background test starts, so it holds the network from before
                // any switch.
                connectedNetId = wifiControlUtils.wifiInfo?.networkId ?: -1
                doAsync(task = PreTestDvrTask(this))
            }
            R.id.main_about -> startFragment(AboutFragment.newInstance())
        }
    }

    fun setViewEnable(enable: Boolean) {
        view?.findViewById<View>(R.id.main_connect)?.isEnabled = enable
        view?.findViewById<View>(R.id.main_about)?.isEnabled = enable
    }

    fun goLiveFragment() {
        // When hostActivity is null the heartbeat is skipped, but live view still opens.
        hostActivity?.startHeartBeat()
        view?.findViewById<View>(R.id.main_wifi_list)?.setVisibility(false)
        startFragment(LiveFragment.newInstance())
    }

    /** Shows the networks of the last scan; a tap opens the system's Wi-Fi settings to join it. */
    fun openWiFiList() {
        val wifiManager = requireContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val list = requireView().findViewById<RecyclerView>(R.id.main_wifi_list)
        // Uses the cached results without starting a scan. Networks with an empty SSID, such as
        // hidden ones, are dropped.
        list.adapter = WifiScanListAdapter(wifiManager.scanResults.filter { it.SSID.isNotEmpty() }).also {
            // Set before the list is shown, so every tap reaches onItemClicked.
            it.itemListener = this
        }
        list.setVisibility(true)
    }

    override fun onItemClicked(position: Int, item: ScanResult) {
        startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
    }

    companion object {
        @JvmStatic
        fun newInstance() = MainFragment()
    }
}
