/*
 * Kotlin extensions that load images into views through Glide, bound to a Fragment or Context so
 * that requests follow its lifecycle. Two lazily built option sets are shared. requestOptions
 * caches everything and shows a placeholder, and albumOptions also shrinks images to a third of
 * the screen width in RGB_565. Fragment loads pick one of the two sets, report failures to
 * analytics, and can be paused, resumed or cleared, and each Fragment helper returns early once
 * its fragment is detached.
 */
package com.calvimex.dvrpv.utils

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.umeng.analytics.MobclickAgent
import com.calvimex.dvrpv.App
import com.calvimex.dvrpv.R

/**
 * Default options for full-size loads: a placeholder while loading, with both source and decoded
 * images cached on disk.
 */
val requestOptions:RequestOptions by lazy {
    RequestOptions().placeholder(R.drawable.icon_holder).diskCacheStrategy(DiskCacheStrategy.ALL)
}

val  albumOptions:RequestOptions by lazy {

    val displayMetrics=App.application.resources.displayMetrics
     val width=displayMetrics.widthPixels/3
    // The thumbnail box keeps a 1.77 width-to-height ratio, so a 1080-pixel-wide screen gives
    // width 360 and height 203 after truncation.
    val height= (width/1.77).toInt()
    RequestOptions().placeholder(R.drawable.icon_holder).error(R.drawable.icon_holder).diskCacheStrategy(DiskCacheStrategy.ALL).format(DecodeFormat.PREFER_RGB_565).override(width,height)
}

fun Fragment.loadImage(imageView: ImageView?, path: String?,fullSrc:Boolean=false) {
    if (this.isDetached) return
    if (!path.isNullOrEmpty()  && imageView != null) {
        // fullSrc picks requestOptions, which has no size override; otherwise albumOptions scales
        // the image down to the thumbnail box.
        Glide.with(this).applyDefaultRequestOptions(if (fullSrc) requestOptions else albumOptions).load(path).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                // Sends the error message and the requested path to analytics; returning false
                // leaves the normal failure handling to Glide.
                MobclickAgent.reportError(context, e?.message + "\n" + model)
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                return false
            }
        }).into(imageView)

    }
}

fun Fragment.glideClear(imageView: ImageView?) {
    if (this.isDetached) return
    if (imageView != null)
        Glide.with(this).clear(imageView)
}


fun Context.loadImage(imageView: ImageView?, path: String?) {
    // Only an Activity can be finishing or destroyed, so other contexts skip this check and load
    // with a cross-fade.
    if ( this@loadImage is Activity)
        if (this@loadImage.isFinishing || this@loadImage.isDestroyed) return
    if (!path.isNullOrEmpty()  && imageView != null) {
        Glide.with(this).applyDefaultRequestOptions(requestOptions).load(path).transition(DrawableTransitionOptions().crossFade()).into(imageView)

    }
}

fun Fragment.resumeGlide() {
    if (this.isDetached) return
    // Resumes only when this fragment's requests were paused, for example by pauseGlide.
    if (Glide.with(this).isPaused)
        Glide.with(this).resumeRequests()
}


fun Fragment.pauseGlide() {
    if (this.isDetached) return
    Glide.with(this).pauseRequests()
}


fun Fragment.loadAsBackgroud(view: View, url: String) {
    if ( this@loadAsBackgroud is Activity)
        if (this@loadAsBackgroud.isFinishing || this@loadAsBackgroud.isDestroyed) return
    if (  url.isEmpty()) return
    // Loads into a custom target instead of an ImageView, so the drawable is set as the view's
    // background once it is ready.
    Glide.with(this).applyDefaultRequestOptions(requestOptions).load(url).transition(DrawableTransitionOptions().crossFade())
            .into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    view.background = resource
                }
            })
}

fun Fragment.destroyGlide() {

}
