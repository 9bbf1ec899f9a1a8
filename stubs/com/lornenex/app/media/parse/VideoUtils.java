// Stand-in for the native video-info probe (libyqVideoInfo / libyqffmpeg, absent; the original
// VideoUtils.java loads them and stays out of the build): reports size 0 (no 4K track) for any path.
package com.lornenex.app.media.parse;

public class VideoUtils {
    public int getVideoSize(String path) {
        return 0;
    }
}
