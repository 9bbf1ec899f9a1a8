/*
 * When the user moves to an album page whose adapter holds no files, refills that adapter from the
 * fragment's matching entry in fileLists after a short delay.
 */
package com.calvimex.dvrpv.ui.fragment.album

import androidx.viewpager.widget.ViewPager
import com.calvimex.dvrpv.ui.adapter.AlbumListAdapter

internal class AlbumPageChangeListener(private val fragment: AlbumFragment) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        // Reload the selected page's data when its adapter is still empty
        if ((fragment.adapterList[position] as AlbumListAdapter).fileList.size < 1) {
            // If mHandler is null, the reload is skipped entirely.
            fragment.mHandler?.postDelayed({
                (fragment.adapterList[position] as AlbumListAdapter).applyNewData(
                    fragment.fileLists[position]
                )
            }, 400L)
        }
    }
}
