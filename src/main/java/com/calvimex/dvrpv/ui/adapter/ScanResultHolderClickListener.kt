/*
 * Forwards a click on a scan-result row to the adapter's itemListener, with the holder's layout
 * position and the result at that position.
 */
package com.calvimex.dvrpv.ui.adapter

import android.view.View

internal class ScanResultHolderClickListener(private val holder: WifiScanListAdapter.ScanResultHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        holder.adapter.itemListener?.onItemClicked(holder.layoutPosition,
                holder.adapter.scanResultList[holder.layoutPosition])
    }
}
