package app.video.listener;

/**
 * Told the original and the current URL of a player that failed.
 */
public interface PathListener {
    void onPathChanged(String originUrl, String url);
}
