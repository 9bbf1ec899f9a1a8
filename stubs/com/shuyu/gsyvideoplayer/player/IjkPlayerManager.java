// Stand-in for GSYVideoPlayer's IjkPlayerManager (the native ijk engine, not served): the engine type; it has no log to set a level on.
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager implements IPlayerManager {
    public static void setLogLevel(int level) {
    }
}
