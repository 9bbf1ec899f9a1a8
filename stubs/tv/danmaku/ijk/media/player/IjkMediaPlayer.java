// Stand-in for ijkplayer's IjkMediaPlayer (a native player, not served): the log level constant the album's player sets.
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer {
    public static final int IJK_LOG_WARN = 5;
}
