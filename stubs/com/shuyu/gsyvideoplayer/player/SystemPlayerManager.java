// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served): the system MediaPlayer engine.
package com.shuyu.gsyvideoplayer.player;

public class SystemPlayerManager implements IPlayerManager {
}
