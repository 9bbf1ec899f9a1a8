// Stand-in for GSYVideoPlayer's IjkPlayerManager (native ijk backend, not served): keeps the log level it is given.
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager {
    private static int logLevel;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }
}
