/*
 * A GSY standard video player with its own layout, which adds a top bar and a small play/pause
 * icon. The top bar follows the UI toggle and the pause state only in fullscreen, and it is hidden
 * along with the other widgets. On rotation it shows in landscape and hides in portrait. The start
 * icons change with the playback state, and the small icon starts or pauses playback through
 * clickStartIcon.
 */
package com.calvimex.dvrpv.ui.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.calvimex.dvrpv.R
import kotlinx.android.synthetic.main.layout_local_video_view.view.*
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class LocalVideoPlayer : StandardGSYVideoPlayer{
    constructor(context: Context, fullFlag: Boolean?) : super(context, fullFlag)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun init(context: Context?) {
        super.init(context)
        // Called on the manager class, so the warning-level log setting reaches beyond this one
        // view.
        IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_WARN)
        iv_small_state.setOnClickListener { clickStartIcon() }
    }

    override fun hideAllWidget() {
        super.hideAllWidget()
        setViewShowState(layout_top_view, View.GONE)
    }

    override fun onClickUiToggle() {
        super.onClickUiToggle()
        // Outside fullscreen the top bar is left as it is; in fullscreen each toggle flips it
        // between visible and gone.
        if (mIfCurrentIsFullscreen) {
            if (layout_top_view!!.visibility == View.GONE) {
                layout_top_view.visibility = View.VISIBLE
            } else {
                layout_top_view.visibility = View.GONE
            }
        }
    }

    override fun changeUiToPauseShow() {
        super.changeUiToPauseShow()
        if (mIfCurrentIsFullscreen) {
            if (layout_top_view.visibility == View.GONE) {
                layout_top_view.visibility = View.VISIBLE
            }
        }
    }

    override fun updateStartImage() {
        // Replaces the parent's icon logic. While playing, the big icon is hidden and the small
        // one shows pause. On error only the big icon changes, so the small one keeps its last
        // image. Any other state shows play on both.
        if (mStartButton is ImageView) {
            val imageView = mStartButton as ImageView
            when (mCurrentState) {
                CURRENT_STATE_PLAYING -> {
                    imageView.visibility = View.GONE
                    iv_small_state.setImageResource(R.drawable.ic_small_pause)
                }
                CURRENT_STATE_ERROR -> imageView.setImageResource(R.drawable.video_click_error_selector)
                else -> {
                    imageView.setImageResource(R.drawable.video_click_play_selector)
                    iv_small_state.setImageResource(R.drawable.ic_small_play)
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // A null configuration throws; only portrait hides the top bar, and any other orientation
        // shows it.
        when (newConfig?.orientation ?: throw NullPointerException()) {
            Configuration.ORIENTATION_PORTRAIT -> layout_top_view.visibility = View.GONE
            else -> layout_top_view.visibility = View.VISIBLE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_local_video_view
    }
}
