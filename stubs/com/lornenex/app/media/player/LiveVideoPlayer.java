// Stand-in for the live player's native side (libyqLivePlayer / libyqffmpeg, absent; the
// original LiveVideoPlayer.java loads them and stays out of the build): a plain renderer that
// takes the stream URL and the surface, reports prepared on prepare() and started on start()
// through the main looper, and draws nothing. release() drops the listener, as the original does.
package com.lornenex.app.media.player;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import app.player.listener.PlaybackListener;

public class LiveVideoPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlaybackListener listener;
    private String dataSource;
    private Surface surface;

    public void setPlayListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setDataSource(String path) {
        dataSource = path;
    }

    public void prepare() {
        handler.post(() -> {
            if (listener != null) listener.onPrepared();
        });
    }

    public void start() {
        handler.post(() -> {
            if (listener != null) listener.onStartPlay();
        });
    }

    public void restart() {
        start();
    }

    public void resume() {
    }

    public void stop() {
    }

    public void release() {
        listener = null;
        surface = null;
    }
}
