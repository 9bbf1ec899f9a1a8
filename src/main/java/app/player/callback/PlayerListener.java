package app.player.callback;

/**
 * What a screen hears from its live video view.
 */
public interface PlayerListener {
    void onPrepared();

    void onError(int code, String message);

    void onCompletion();

    void onStartPlay();
}
