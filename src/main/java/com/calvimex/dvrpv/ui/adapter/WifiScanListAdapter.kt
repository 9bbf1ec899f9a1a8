/*
 * Inflates one item_wifi_scan row per scan result and shows its SSID. Each holder installs its
 * click listener once, in init. That listener can reach the owning adapter, and so itemListener,
 * through the holder's adapter property.
 */
package com.calvimex.dvrpv.ui.adapter

import android.net.wifi.ScanResult
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.ui.adapter.listener.ItemClickListener

/**
 * The Wi-Fi networks found by a scan, one row each (SSID); a tap goes to [itemListener].
 */
class WifiScanListAdapter(val scanResultList: List<ScanResult>) : RecyclerView.Adapter<WifiScanListAdapter.ScanResultHolder>() {
    var itemListener: ItemClickListener<ScanResult>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScanResultHolder =
        ScanResultHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_wifi_scan, parent, false))

    override fun onBindViewHolder(holder: ScanResultHolder, position: Int) {
        holder.ssid.text = scanResultList[position].SSID
    }

    override fun getItemCount() = scanResultList.size

    inner class ScanResultHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * A getter, so code given only the holder can reach the adapter that created it.
         */
        val adapter get() = this@WifiScanListAdapter
        val ssid: TextView = view.findViewById(R.id.wifi_ssid)

        init {
            // Installed once when the holder is created; binding only changes the SSID text.
            view.setOnClickListener(ScanResultHolderClickListener(this))
        }
    }
}
