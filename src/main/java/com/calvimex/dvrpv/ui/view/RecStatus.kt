/*
 * A blinking recording indicator. It adds a 40dp image that starts fully transparent. While
 * animating, it posts itself as a Runnable every second to flip the image between transparent and
 * opaque. start and stop ignore repeated calls, and stop also resets time and hides the image.
 */
package com.calvimex.dvrpv.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.calvimex.dvrpv.R
import kotlin.math.abs

class RecStatus : LinearLayout, Runnable {
    constructor(context: Context):super(context){
        val size = resources.getDimension(R.dimen.px40dp).toInt()
        val params = LayoutParams(size,size)
        addView(imageView,params)
    }
    constructor(context: Context, attrs: AttributeSet):super(context,attrs){
        val size = resources.getDimension(R.dimen.px40dp).toInt()
        val params = LayoutParams(size,size)
        addView(imageView,params)
    }

    private val imageView by lazy {
        val image = ImageView(context)

        image.setImageResource(R.drawable.ic_rec_status)
        image.alpha = 0f
        image
    }

    private val interval = 1000L

    private var animating = false

    var time = 0
        set(value) {
            field = if(value<0) 0 else value
        }

    var maxTime = 60

    fun start(){
        if(animating)return
        animating = true
        this.postDelayed(this,interval)
    }

    fun stop(){
        if(!animating)return
        // The pending run() is dropped, so a start() soon after runs a single loop.
        removeCallbacks(this)
        time = 0
        animating = false
        imageView.alpha = 0f
    }

    fun imageView():ImageView{
        return imageView
    }

    override fun run() {
        if(animating) {
            // abs(alpha - 1) turns 0 into 1 and 1 into 0, which gives the on/off blink.
            imageView.alpha = abs(imageView.alpha - 1)
            postDelayed(this, interval)
        }else{
            // Reached only when a queued run fires after animating was turned off; it leaves the
            // image hidden.
            imageView.alpha = 0f
        }
    }
}
