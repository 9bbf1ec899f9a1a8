// Stand-in for GSYVideoPlayer's GSYVideoManager (not served): the one player that is playing, released on request.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {
    static StandardGSYVideoPlayer current;

    public static void releaseAllVideos() {
        if (current != null) current.release();
        current = null;
    }

    public static void onPause() {
        if (current != null) current.onVideoPause();
    }

    public static void onResume() {
        onResume(true);
    }

    public static void onResume(boolean seek) {
        if (current != null) current.onVideoResume();
    }

    /** The stand-in has no separate full-screen window to leave. */
    public static boolean backFromWindowFull(android.content.Context context) {
        return false;
    }

    /** The stand-in's hook: a player that starts becomes the current one. */
    public static void setCurrent(StandardGSYVideoPlayer player) {
        current = player;
    }
}
