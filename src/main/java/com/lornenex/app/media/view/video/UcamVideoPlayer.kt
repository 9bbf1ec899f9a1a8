/*
 * A custom layout for a video player view built on StandardGSYVideoPlayer. A small state icon
 * mirrors the start button and, when tapped, starts or pauses playback the same way the start
 * button does. A top bar is shown only in fullscreen or in non-portrait orientation, and it is
 * hidden again whenever all widgets are hidden. When the player reaches the error state, the
 * original and current URLs are passed to an optional listener.
 */
package com.lornenex.app.media.view.video

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import app.video.listener.PathListener

import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import tv.danmaku.ijk.media.player.IjkMediaPlayer

import com.dvr.media.res.R

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView

class UcamVideoPlayer : StandardGSYVideoPlayer {

    private lateinit var ivSmallState: ImageView
    private lateinit var layoutTopView: LinearLayout

    /**
     * Called with the original URL and the current URL each time the start image is refreshed in
     * the error state. If it is null, nothing is reported.
     */
    var mPlayErrorReport: PathListener? = null

    override fun getLayoutId(): Int {
        return R.layout.layout_media_video_view
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Both lateinit views are bound only after super.init. Any override that touches them before
     * this point would throw.
     */
    override fun init(context: Context?) {
        super.init(context)
        // global setting of the player library
        IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_WARN)

        ivSmallState = findViewById(R.id.iv_small_state)
        layoutTopView = findViewById(R.id.layout_top_view)
        ivSmallState.setOnClickListener {
            clickStartIcon()
        }
    }

    override fun updateStartImage() {
        // The icons change only when the start button is an ImageView. Otherwise neither icon
        // changes.
        if (mStartButton is ImageView) {
            val imageView = mStartButton as ImageView
            when (mCurrentState) {
                GSYVideoView.CURRENT_STATE_PLAYING -> {
                    imageView.visibility = View.GONE
                    ivSmallState.setImageResource(R.drawable.ic_small_pause)
                }
                GSYVideoView.CURRENT_STATE_ERROR -> {
                    imageView.setImageResource(R.drawable.video_click_error_selector)
                    // This can fire again on every refresh while the player stays in the error
                    // state, not just once per failure.
                    mPlayErrorReport?.onPathChanged(mOriginUrl, mUrl)
                }
                else -> {
                    imageView.setImageResource(R.drawable.video_click_play_selector)
                    ivSmallState.setImageResource(R.drawable.ic_small_play)
                }
            }
        }
    }

    override fun hideAllWidget() {
        super.hideAllWidget()
        setViewShowState(layoutTopView, View.GONE)
    }

    override fun onClickUiToggle(e: MotionEvent?) {
        super.onClickUiToggle(e)
        // The top bar is toggled only in fullscreen. Outside fullscreen it keeps whatever state
        // hideAllWidget or an orientation change left it in.
        if (mIfCurrentIsFullscreen) {
            if (layoutTopView.visibility == View.GONE) {
                setViewShowState(layoutTopView, View.VISIBLE)
            } else {
                setViewShowState(layoutTopView, View.GONE)
            }
        }
    }

    override fun changeUiToPauseShow() {
        super.changeUiToPauseShow()
        // Pausing in fullscreen can make the top bar visible, but it never hides it.
        if (mIfCurrentIsFullscreen) {
            if (layoutTopView.visibility == View.GONE) {
                setViewShowState(layoutTopView, View.VISIBLE)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Portrait hides the top bar and any other orientation shows it. newConfig!! throws if the
        // configuration is null.
        setViewShowState(layoutTopView, if (newConfig!!.orientation == Configuration.ORIENTATION_PORTRAIT) View.GONE else View.VISIBLE)
    }

}
