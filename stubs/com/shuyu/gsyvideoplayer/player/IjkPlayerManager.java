// Stand-in for GSYVideoPlayer's IjkPlayerManager (the native ijk engine, not served): the engine type; keeps the log level it is given.
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager implements IPlayerManager {
    private static int logLevel;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }
}
