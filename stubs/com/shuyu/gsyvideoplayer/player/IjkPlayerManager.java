// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served): the ijkplayer engine (native).
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager implements IPlayerManager {
}
