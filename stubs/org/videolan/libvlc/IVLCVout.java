// Stand-in for libVLC's IVLCVout (the player's video output; native on a phone): only the members the app calls.
package org.videolan.libvlc;

import android.view.SurfaceView;

public interface IVLCVout {
    void setVideoView(SurfaceView videoSurfaceView);

    void attachViews();

    void detachViews();
}
