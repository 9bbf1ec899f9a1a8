/*
 * Java side of a native live-stream player. The static block loads two libraries and calls
 * native_init, and the constructor hands native_setup a weak reference to this player. Each public
 * control method forwards to one native call. Native code reports events through
 * postEventFromNative, which queues them on an EventHandler bound to a Looper, where they become
 * PlaybackListener callbacks. mNativeContext is written by native code, and while it is zero the
 * handler drops every event.
 */
package com.lornenex.app.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import app.player.listener.PlaybackListener;

import java.lang.ref.WeakReference;

/**
 * explanation：直播播放器
 */
public class LiveVideoPlayer {

    private final static String TAG = "LiveVideoPlayer";

    /**
     * These codes are matched against the what value that native code passes to
     * postEventFromNative: 1 triggers onPrepared, 2 onStartPlay, 7 onRetry and 100 onError.
     */
    private final static int MEDIA_PREPARED = 1;

    private final static int MEDIA_STARTED = 2;

    private final static int MEDIA_ERROR = 100;

    private final static int MEDIA_RESTART = 7;

    private EventHandler mEventHandler;

    private PlaybackListener mPlayListener;

    /**
     * JNI上下文，值由本机代码设置。
     */
    private long mNativeContext;

    // 存储Surface持有者以在需要时设置显示。
    private SurfaceHolder mSurfaceHolder;

    private boolean mScreenOnWhilePlaying;

    private boolean mStayAwake;

    static {
        String[] libList = {
                "yqLivePlayer",
                "yqffmpeg",
        };
        for (String libName : libList) {
            System.loadLibrary(libName);
        }
        native_init();
    }

    /**
     * 创建播放器，事件分发到当前线程或主线程的Looper。
     */
    public LiveVideoPlayer() {
        // Callbacks run on the creating thread's Looper when it has one; otherwise they run on the
        // main Looper. If neither exists, mEventHandler stays null and postEventFromNative
        // discards every event.
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }
        /* 使用对本机代码的弱引用发送事件。 */
        native_setup(new WeakReference<LiveVideoPlayer>(this));
    }

    public void setPlayListener(PlaybackListener mPlayListener) {
        this.mPlayListener = mPlayListener;
    }

    /**
     * Receives native events together with the weak reference given to native_setup. That
     * reference does not keep the player alive, and once the player has been collected, get()
     * returns null and the event is dropped.
     */
    private static void postEventFromNative(Object mediaPlayerRef,
                                            int what, int arg1, int arg2, Object obj) {
        LiveVideoPlayer mp = (LiveVideoPlayer) ((WeakReference) mediaPlayerRef).get();
        if (mp == null) {
            return;
        }
        if (mp.mEventHandler != null) {
            // obtainMessage packs what, arg1, arg2 and obj into a pooled Message. Sending it moves
            // handling from the native caller's thread onto the handler's Looper thread.
            Message m = mp.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            mp.mEventHandler.sendMessage(m);
        }
    }

    /**
     * As an inner class, it reads the enclosing player's mPlayListener at handling time rather
     * than at posting time. A listener changed or cleared after an event is queued therefore still
     * decides who receives that event.
     */
    public class EventHandler extends Handler {

        private LiveVideoPlayer mMediaPlayer;

        public EventHandler(LiveVideoPlayer mp, Looper looper) {
            super(looper);
            mMediaPlayer = mp;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // A zero native context means the native player is gone, so queued events are logged
            // and dropped instead of dispatched.
            if (mMediaPlayer.mNativeContext == 0) {
                Log.w(TAG, "mediaplayer went away with unhandled events");
                return;
            }
            // Any what value other than the four event codes falls through the switch and is
            // ignored.
            switch (msg.what) {
                case MEDIA_PREPARED: {
                    if (mPlayListener != null) {
                        mPlayListener.onPrepared();
                    }
                    return;
                }
                case MEDIA_STARTED: {
                    if (mPlayListener != null) {
                        mPlayListener.onStartPlay();
                    }
                    return;
                }
                case MEDIA_RESTART: {
                    if (mPlayListener != null) {
                        mPlayListener.onRetry();
                    }
                    return;
                }
                // arg1 and arg2 are ignored, and the code passed on is msg.what, which is 100 in
                // this branch. For example, a native post of (100, 0, 0, "x") becomes onError(100,
                // "x"), and a null obj becomes onError(100, "").
                case MEDIA_ERROR: {
                    if (mPlayListener != null) {
                        if (msg.obj != null) {
                            mPlayListener.onError(msg.what, msg.obj.toString());
                        } else {
                            mPlayListener.onError(msg.what, "");
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置要使用的Surface以进行显示。
     */
    public void setSurface(Surface surface) {
        // The screen-on flag only produces a log line here. Setting a bare Surface clears
        // mSurfaceHolder, so updateSurfaceScreenOn has no holder to keep the screen on with.
        if (mScreenOnWhilePlaying && surface != null) {
            Log.d(TAG, "setScreenOnWhilePlaying(true) is ineffective for Surface");
        }
        mSurfaceHolder = null;
        _setVideoSurface(surface);
        updateSurfaceScreenOn();
    }

    private native void _setVideoSurface(Surface surface);

    /**
     * Keeps the screen on only when both mScreenOnWhilePlaying and mStayAwake are true, and does
     * nothing while no SurfaceHolder is stored.
     */
    private void updateSurfaceScreenOn() {
        if (mSurfaceHolder != null) {
            mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
        }
    }

    /**
     * 设置供MediaPlayer提取媒体数据的数据源。
     *
     * @param path 多媒体文件的路径
     */
    public void setDataSource(@NonNull String path) {
        _setDataSource(path);
    }

    private native void _setDataSource(@NonNull String path);

    public void prepare() {
        _prepare();
    }

    public void start() {
        _start();
    }

    public void restart() {
        _restart();
    }

    public void stop() {
        _stop();
    }

    public void resume() {
        _resume();
    }

    /**
     * Clearing mPlayListener before _release means events still queued in the handler reach no
     * listener after release.
     */
    public void release() {
        updateSurfaceScreenOn();
        mPlayListener = null;
        _release();
    }

    private native void _prepare();

    private native void _start();

    private native void _restart();

    private native void _stop();

    private native void _resume();

    private native void _release();

    private native void native_setup(Object mediaPlayerThis);

    private static native void native_init();

}
