/*
 * A GSY standard player with its own layout. Each time the start icon is refreshed, it hides the
 * icon while playing and shows an error or play image otherwise. On the same refresh it reports
 * errors and the playing state to two optional listeners.
 */
package com.lornenex.app.media.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.video.listener.PathListener;
import app.base.media.res.R;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class EditVideoView extends StandardGSYVideoPlayer {

    /**
     * Given the original and current URL when the icon is refreshed in the error state.
     */
    public PathListener playErrorReporter;
    public OnPlayStateListener playStateListener;

    public EditVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditVideoView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_edit_video;
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    public void setPlayErrorReport(PathListener playErrorReporter) {
        this.playErrorReporter = playErrorReporter;
    }

    public void setPlayState(OnPlayStateListener listener) {
        this.playStateListener = listener;
    }

    /**
     * 修改开始播放按钮的图标
     */
    @Override
    public void updateStartImage() {
        if (mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            // Playing hides the button, and the same state is what is reported as isPlaying below.
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                imageView.setVisibility(GONE);
            } else if (CURRENT_STATE_ERROR == mCurrentState) {
                imageView.setImageResource(app.videoplayer.core.R.drawable.video_click_error_selector);
                // Runs on every icon update while in the error state, not once per error.
                if (playErrorReporter != null) {
                    playErrorReporter.onPathChanged(mOriginUrl,mUrl);
                }
            } else {
                imageView.setImageResource(R.drawable.video_click_play_selector);
            }
        }
        // Called on every refresh, even when mStartButton is not an ImageView; the value is true
        // only in the playing state.
        if (playStateListener != null) {
            playStateListener.onPlayStateChanged(mCurrentState == CURRENT_STATE_PLAYING);
        }
    }

    /**
     * Receives whether the player is in the playing state after each refresh of the start icon.
     */
    public interface OnPlayStateListener{
        void onPlayStateChanged(Boolean isPlaying);
    }
}
