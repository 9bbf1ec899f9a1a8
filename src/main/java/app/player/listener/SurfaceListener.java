package app.player.listener;

import android.view.Surface;

/**
 * Life of the surface the live video is drawn on.
 */
public interface SurfaceListener {
    void onSurfaceAvailable(Surface surface);

    void onSurfaceSizeChanged(Surface surface, int width, int height);

    void onSurfaceUpdated(Surface surface);

    boolean onSurfaceDestroyed(Surface surface);
}
