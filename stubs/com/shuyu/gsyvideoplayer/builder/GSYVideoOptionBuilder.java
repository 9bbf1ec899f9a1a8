// Stand-in for GSYVideoPlayer's GSYVideoOptionBuilder (not served): keeps the options the app sets
// and hands url, title and listeners to the player on build.
package com.shuyu.gsyvideoplayer.builder;

import android.view.View;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoOptionBuilder {
    private String url;
    private String title = "";
    private boolean cacheWithPlay;
    private GSYSampleCallBack callBack;
    private GSYVideoProgressListener progressListener;

    public GSYVideoOptionBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public GSYVideoOptionBuilder setVideoTitle(String title) {
        this.title = title;
        return this;
    }

    public GSYVideoOptionBuilder setCacheWithPlay(boolean cacheWithPlay) {
        this.cacheWithPlay = cacheWithPlay;
        return this;
    }

    /**
     * Like the other flag setters below, this drops its argument, so thumbnail, touch, Wi-Fi tip,
     * animation and looping settings never reach the player, whereas GSYVideoPlayer's builder
     * applies them on build.
     */
    public GSYVideoOptionBuilder setThumbImageView(View view) {
        return this;
    }

    public GSYVideoOptionBuilder setIsTouchWiget(boolean on) {
        return this;
    }

    public GSYVideoOptionBuilder setIsTouchWigetFull(boolean on) {
        return this;
    }

    public GSYVideoOptionBuilder setNeedShowWifiTip(boolean on) {
        return this;
    }

    public GSYVideoOptionBuilder setShowFullAnimation(boolean on) {
        return this;
    }

    public GSYVideoOptionBuilder setLooping(boolean on) {
        return this;
    }

    public GSYVideoOptionBuilder setVideoAllCallBack(GSYSampleCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public GSYVideoOptionBuilder setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    public void build(StandardGSYVideoPlayer player) {
        player.setUp(url, cacheWithPlay, title);
        player.setVideoAllCallBack(callBack);
        player.setGSYVideoProgressListener(progressListener);
    }
}
