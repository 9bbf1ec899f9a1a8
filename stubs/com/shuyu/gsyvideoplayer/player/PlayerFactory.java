// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served): takes the player engine
// chosen for the next video; the plain renderer plays without one.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
    public static void setPlayManager(Class<? extends IPlayerManager> manager) {
    }
}
