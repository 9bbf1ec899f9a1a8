// Stand-in for ijkplayer's IjkMediaPlayer (a native player, not served): a plain renderer that keeps its data
// source and options, "prepares" on the main looper without decoding, and tracks the play state.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int IJK_LOG_WARN = 5;
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Object> options = new HashMap<>();
    private String dataSource;
    private boolean prepared, playing, released;
    private long position;
    private SurfaceHolder display;
    private OnPreparedListener onPrepared;
    private OnBufferingUpdateListener onBuffering;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;
    private OnInfoListener onInfo;

    public void setOption(int category, String name, long value) { options.put(category + ":" + name, value); }
    public void setOption(int category, String name, String value) { options.put(category + ":" + name, value); }

    public void setDataSource(String path) { dataSource = path; }

    public void setOnPreparedListener(OnPreparedListener l) { onPrepared = l; }
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) { onBuffering = l; }
    public void setOnCompletionListener(OnCompletionListener l) { onCompletion = l; }
    public void setOnErrorListener(OnErrorListener l) { onError = l; }
    public void setOnInfoListener(OnInfoListener l) { onInfo = l; }
    public void resetListeners() { onPrepared = null; onBuffering = null; onCompletion = null; onError = null; onInfo = null; }

    public void setScreenOnWhilePlaying(boolean on) { }
    public void setAudioStreamType(int type) { }
    public void setDisplay(SurfaceHolder holder) { display = holder; }

    /** Prepared on the main looper; plays at once when "start-on-prepared" is set. */
    public void prepareAsync() {
        // Only the prepared listener is ever called; the buffering, completion, error and info
        // listeners are kept but never invoked, unlike ijkplayer, which calls them during
        // playback.
        main.post(() -> {
            if (released || dataSource == null) return;
            prepared = true;
            playing = Long.valueOf(1L).equals(options.get(OPT_CATEGORY_PLAYER + ":start-on-prepared"));
            if (onPrepared != null) onPrepared.onPrepared(this);
        });
    }

    public void start() { if (prepared) playing = true; }
    public void pause() { playing = false; }
    public void stop() { playing = false; }
    public void reset() { prepared = false; playing = false; position = 0; dataSource = null; }
    public void release() { reset(); released = true; }
    public void seekTo(long msec) { position = msec; }
    public boolean isPlaying() { return playing; }
    public long getCurrentPosition() { return position; }
    /**
     * Always 0 here, where ijkplayer reports the media's length; the position likewise stays at
     * the last seekTo value instead of advancing.
     */
    @Override public long getDuration() { return 0; }
}
