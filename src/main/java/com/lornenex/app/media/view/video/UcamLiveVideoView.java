/*
 * Plays a live stream through a LiveVideoPlayer that draws into a YqSurfaceView, placed in the
 * inflated layout's surface container on a black background. setDataSource stores the path and
 * prepares the player at once. The surface arrives separately when it is created and is then
 * handed to the player. Player events come back through PlaybackListener: onPrepared starts
 * playback, onStartPlay and onError hide the loading bar, and each notifies the optional
 * PlayerListener. retryCount is shared by onRetry and onPrepared, so at most one delayed start is
 * scheduled between successful prepares.
 */
package com.lornenex.app.media.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import app.player.callback.PlayerListener;
import app.player.listener.PlaybackListener;
import app.player.listener.SurfaceListener;
import app.base.media.res.R;

import com.lornenex.app.media.player.LiveVideoPlayer;
import com.lordenor.lib.widget.AppToolbar;

public final class UcamLiveVideoView extends FrameLayout implements PlaybackListener, SurfaceListener {

    @Nullable
    private ProgressBar mLoadProgress;
    @Nullable
    private ViewGroup mTextureViewContainer;
    @Nullable
    private AppToolbar mVideoToolbar;

    private LiveVideoPlayer mPlayer;
    private PlayerListener mPlayStateCallback;
    private YqSurfaceView mSurfaceView;

    private String mDataSource;

    /**
     * Counts retries since the last successful prepare. With the count at 0, the first retry waits
     * 2.5 s and calls start, a second retry (count 2) does nothing, and onPrepared resets the
     * count to 0.
     */
    private int retryCount;

    /**
     * mLoadProgress finding by id
     * mTextureViewContainer finding by id
     * mPlayer initial player
     * initial mSurfaceView
     * add mSurfaceView to a container.
     */
    private void initView(Context context) {
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.black));

        inflate(context, R.layout.video_layout, this);
        mTextureViewContainer = findViewById(R.id.surface_container);
        mLoadProgress = findViewById(R.id.video_progress);
        mVideoToolbar = findViewById(R.id.video_toolbar);

        // The player and surface view exist once any constructor returns; the surface itself
        // reaches the player later through onSurfaceAvailable.
        mPlayer = new LiveVideoPlayer();
        mPlayer.setPlayListener(this);
        mSurfaceView = new YqSurfaceView(context);
        if (null != mSurfaceView) {
            mSurfaceView.setSurfaceListener(this);
        }

        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParam.gravity = Gravity.CENTER;

        // If the layout has no surface_container, the surface view is never attached, no surface
        // is created and the player gets none.
        if (null != mTextureViewContainer) {
            mTextureViewContainer.addView(mSurfaceView, layoutParam);
        }

    }

    public UcamLiveVideoView(Context context) {
        super(context);
        initView(context);
    }

    public UcamLiveVideoView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UcamLiveVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = 21)
    public UcamLiveVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * return AppToolbar child.
     */
    public final AppToolbar getMVideoToolbar() {
        return mVideoToolbar;
    }

    public final void setMVideoToolbar(@Nullable AppToolbar mVideoToolbar) {
        this.mVideoToolbar = mVideoToolbar;
    }

    public final void setPlayStateCallback(PlayerListener callback) {
        mPlayStateCallback = callback;
    }

    /**
     * open the video stream.
     */
    private void openVideo() {
        boolean isEmpty;
        // A null or empty path throws NullPointerException, so setDataSource fails before the
        // player is touched; otherwise the player gets the path and is prepared.
        if (mDataSource != null && mDataSource.length() != 0) {
            isEmpty = false;
        } else {
            isEmpty = true;
        }

        if (isEmpty) {
            throw new NullPointerException("path must be not null");
        } else {
            mPlayer.setDataSource(mDataSource);
            mPlayer.prepare();
        }
    }

    public final void resume() {
        boolean isEmpty;
        // Prepares the player again with the stored path, and does nothing until a non-empty
        // source has been set.
        if (mDataSource != null && mDataSource.length() != 0) {
            isEmpty = false;
        } else {
            isEmpty = true;
        }

        if (!isEmpty) {
            mPlayer.prepare();
        }
    }

    /**
     * start play video stream
     */
    public final void start() {
        boolean isEmpty;
        if (mDataSource != null && mDataSource.length() != 0) {
            isEmpty = false;
        } else {
            isEmpty = true;
        }

        // Like resume, this only prepares; playback begins when onPrepared calls mPlayer.start().
        if (!isEmpty) {
            mPlayer.prepare();
        }
    }

    /**
     * Restarts the player.
     */
    public final void restart() {
        mPlayer.restart();
    }

    public final void stop() {
        mPlayer.stop();
    }

    public final void setDataSource(String path) {
        // Stored before openVideo reads it, so resume and start can prepare the same source later.
        this.mDataSource = path;
        this.openVideo();
    }

    /**
     * progress of start of video when load screen.
     */
    public final void showProgress(boolean start) {
        // Shows the bar only when it is INVISIBLE; if it is GONE or already VISIBLE, it stays
        // as it is.
        if (start) {
            ProgressBar progress = this.mLoadProgress;
            if (progress == null || progress.getVisibility() != View.INVISIBLE) {
                return;
            }

            progress.setVisibility(View.VISIBLE);
        } else {
            ProgressBar progress = this.mLoadProgress;
            if (progress == null) {
                return;
            }

            progress.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onPrepared() {
        // A successful prepare re-arms the single delayed restart in onRetry.
        retryCount = 0;
        mPlayer.start();
        this.showProgress(true);
        PlayerListener callback = this.mPlayStateCallback;
        if (callback != null) {
            callback.onCompletion();
        }

    }


    @Override
    public void onError(int code, String msg) {
        Log.e("UcamLiveVideoView", "onError: " + code + "," + msg);
        showProgress(false);

        PlayerListener callback = this.mPlayStateCallback;
        if (callback != null) {
            callback.onError(code, msg);
        }

    }

    @Override
    public void onStartPlay() {
        // Playback has begun, so the loading bar is hidden before the callback is notified.
        showProgress(false);
        if (this.mPlayStateCallback != null) {
            mPlayStateCallback.onPrepared();
        }
    }

    @Override
    public void onRetry() {
        // Pre-increment: only the call that moves the count from 0 to 1 schedules work.
        if (++retryCount == 1) {
            showProgress(true);
            // The wait runs on a new thread so the caller is not blocked, and start() is then
            // called from that thread after 2500 ms; an interrupt ends the thread with a
            // RuntimeException instead of starting.
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        Thread.sleep(2500L);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    UcamLiveVideoView.this.start();
                }
            }).start();
        }
    }

    @Override
    public void onSurfaceAvailable(@Nullable Surface surface) {
        // A null surface is ignored, and the player keeps whatever surface it had.
        if (surface != null) {
            mPlayer.setSurface(surface);
        }
    }


    @Override
    public void onSurfaceSizeChanged(Surface surface, int width, int height) {

    }

    public void onSurfaceUpdated(Surface surface) {

    }

    @Override
    public boolean onSurfaceDestroyed(Surface surface) {
        // Does not touch the player; mPlayer.release() is called only in releasePlayer.
        Log.d("UcamLiveVideoView", "onSurfaceDestroyed: ");
        return true;
    }


    public final void releasePlayer() {
        mPlayer.release();
    }

    public final int getRetryCount() {
        return retryCount;
    }

    /**
     * Setting the count back to 0 lets the next onRetry schedule a delayed restart again.
     */
    public final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
