/*
 * Handles the delete button by finding the adapter of the page currently shown in the album
 * ViewPager. If nothing is selected it warns; otherwise it asks for confirmation in a
 * non-cancellable alert. Only the confirm button calls fragment.deleteAlbums, passing the
 * selection captured at click time.
 */
package com.calvimex.dvrpv.ui.fragment.album

import android.view.View
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.ui.adapter.AlbumListAdapter
import com.calvimex.dvrpv.ui.custom.CusAlert
import com.calvimex.dvrpv.ui.view.ScrollAbleViewPager

internal class DeleteClickListener(private val fragment: AlbumFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The ViewPager's currentItem is used as an index into adapterList, so the two must stay
        // in the same order.
        val adapter = fragment.adapterList[fragment.requireView()
            .findViewById<ScrollAbleViewPager>(R.id.album_viewpager).currentItem] as AlbumListAdapter
        val selectedFiles = adapter.getSelectedAlbums()
        if (selectedFiles.isNullOrEmpty()) {
            fragment.showSelectNoneWarning()
        } else {
            CusAlert(fragment.mContext!!).apply {
                setTitle(R.string.alert_delete_confirm_hint)
                setMsg(R.string.alert_delete_warning)
                setSureText(R.string.album_edit_delete)
                listener = (object : CusAlert.ClickListener() {
                    override fun onCancelClicked(alert: CusAlert?) {
                        alert?.dismiss()
                    }

                    override fun onSureClicked(alert: CusAlert?) {
                        fragment.deleteAlbums(selectedFiles)
                        alert?.dismiss()
                    }
                })
                setCancelable(false)
                show()
            }
        }
    }
}
