// Stand-in for GSYVideoPlayer's GSYVideoView (not served): the play-state constants, as the stand-in player numbers them.
package com.shuyu.gsyvideoplayer.video.base;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public final class GSYVideoView {
    public static final int CURRENT_STATE_NORMAL = StandardGSYVideoPlayer.CURRENT_STATE_NORMAL;
    public static final int CURRENT_STATE_PLAYING = StandardGSYVideoPlayer.CURRENT_STATE_PLAYING;
    public static final int CURRENT_STATE_PAUSE = StandardGSYVideoPlayer.CURRENT_STATE_PAUSE;
    public static final int CURRENT_STATE_ERROR = StandardGSYVideoPlayer.CURRENT_STATE_ERROR;
}
