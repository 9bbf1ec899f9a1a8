// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served): the player engine type.
package com.shuyu.gsyvideoplayer.player;

public interface IPlayerManager {
}
