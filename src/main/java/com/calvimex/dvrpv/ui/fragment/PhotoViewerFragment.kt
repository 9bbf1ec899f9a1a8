/*
 * Shows a list of albums full screen in a dialog that pages through them, leaving out time header
 * entries. The factory filters the list, finds the chosen album's position in the filtered list
 * and stores both in the arguments. onCreate reads them back, onStart sizes the window to the
 * display, and onCreateView builds the pager from them.
 */
package com.calvimex.dvrpv.ui.fragment

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.dorrotra.dvrpv.base.domain.Album
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.ui.adapter.PhotoAdapter
import com.calvimex.dvrpv.ui.view.HackyViewPager
import com.calvimex.dvrpv.utils.MyAnkoLogger
import java.util.ArrayList

class PhotoViewerFragment : DialogFragment(), MyAnkoLogger {

    /**
     * Set in onAttach; onCreateView unwraps it with !!, so it relies on attach having run first.
     */
    private var mContext: Context? = null
    private var albumList: List<Album>? = null
    private var startIndex = 0
    private var selectedAlbum: Album? = null

    companion object {

        /**
         * Throws if currentIndex is outside albumList, because the chosen album is read before
         * filtering.
         */
        fun instance(
            albumList: List<Album>,
            currentIndex: Int,
            rectSrc: Rect
        ): DialogFragment {

            val fragment = PhotoViewerFragment()

            fragment.arguments = Bundle()

            fragment.selectedAlbum = albumList[currentIndex]
            fragment.startIndex = currentIndex

            // Time header entries are not shown in the viewer
            val filterList = ArrayList<Album>()
            for (album in albumList) {
                if (!album.isTimeTitle) {
                    filterList.add(album)
                }
            }
            // Example: for entries [header, A, B, header, C] and currentIndex 4, the list becomes
            // [A, B, C] and the start becomes 2. If the chosen entry is itself a header, indexOf
            // gives -1 and the start falls back to 0.
            fragment.albumList = filterList
            // The pager shows the filtered list, so the start is the chosen album's place in it.
            fragment.startIndex = filterList.indexOf(fragment.selectedAlbum).coerceAtLeast(0)
            // Kept in the arguments too, so a viewer the system recreates shows the same photos.
            fragment.requireArguments().putSerializable("albums", filterList)
            fragment.requireArguments().putInt("startIndex", fragment.startIndex)
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Values from the arguments replace the fields the factory set, so a recreated fragment
        // still has its list. A missing or wrongly typed entry leaves albumList null, and the !!
        // in onCreateView then throws.
        @Suppress("UNCHECKED_CAST")
        albumList = arguments?.getSerializable("albums") as? List<Album>
        startIndex = arguments?.getInt("startIndex") ?: 0
        setStyle(
            DialogFragment.STYLE_NO_TITLE,
            R.style.PhotoViewerDialogStyle
        )
    }

    override fun onStart() {
        super.onStart()
        // The dialog exists by onStart, so its window can take the full display width and height;
        // if there is no window, the block is skipped.
        val metrics = resources.displayMetrics
        val dialogWidth = metrics.widthPixels
        val dialogHeight = metrics.heightPixels
        val window = dialog?.window
        window?.run {
            setLayout(dialogWidth, dialogHeight)
            setGravity(Gravity.CENTER)
            setWindowAnimations(R.style.DialogEmptyAnimation)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout's root must be a HackyViewPager or the cast fails; it is inflated without a
        // parent and returned as the whole view.
        val viewPager =
            inflater.inflate(R.layout.fragment_photo_viewer, null) as HackyViewPager
        viewPager.adapter =
            PhotoAdapter(mContext!!, albumList!!, startIndex)
        // Set after the adapter so the pager opens on the chosen album.
        viewPager.currentItem = startIndex
        return viewPager
    }
}
