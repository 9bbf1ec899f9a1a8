package app.player.listener;

/**
 * Events of the live player (prepared, started, error, asks for a retry).
 */
public interface PlaybackListener {
    void onPrepared();

    void onError(int code, String msg);

    void onStartPlay();

    void onRetry();
}
