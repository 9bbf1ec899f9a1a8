/*
 * Builds each page's ImageView on demand, adds it to the container and returns the view itself as
 * the page key. For that reason, isViewFromObject is plain identity and destroyItem only removes
 * the view.
 */
package com.calvimex.dvrpv.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.dorrotra.dvrpv.base.domain.Album
import com.calvimex.dvrpv.ui.fragment.album.RootTouchListenerProvider
import com.calvimex.dvrpv.utils.loadImage

/**
 * One full-screen page per photo: the copy on the phone if there is one, else the DVR's file. A
 * touch counts as the user's activity (RootTouchListenerProvider).
 */
class PhotoAdapter(private val context: Context, private val albums: List<Album>, private val startIndex: Int) : PagerAdapter() {
    override fun getCount() = albums.size

    override fun isViewFromObject(view: View, obj: Any) = view == obj

    @SuppressLint("ClickableViewAccessibility")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val album = albums[position]
        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        image.contentDescription = album.name
        // Each page gets its own provider, and only the event's masked action code is passed to
        // it.
        val touch = RootTouchListenerProvider()
        // Returning false leaves the touch unconsumed, so it is only observed and the pager still
        // receives swipes.
        image.setOnTouchListener { _, event -> touch.onRootTouch(event.actionMasked); false }
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // A local album whose filePath is empty falls back to its url.
        context.loadImage(image, if (album.isLocal && album.filePath.isNotEmpty()) album.filePath else album.url)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
