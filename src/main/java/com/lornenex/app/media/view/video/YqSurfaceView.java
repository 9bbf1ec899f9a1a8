/*
 * A SurfaceView that passes its holder's created, changed and destroyed events to one
 * SurfaceListener, and ignores redraw requests.
 */
package com.lornenex.app.media.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.player.listener.SurfaceListener;

public final class YqSurfaceView extends SurfaceView implements SurfaceHolder.Callback2 {
    public SurfaceListener surfaceListener;

    public YqSurfaceView(Context context) {
        super(context);
    }

    public YqSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * The holder callback is registered here rather than in the constructors, so nothing is
     * forwarded until a listener is set, and a surface created before this call is not reported.
     */
    public final void setSurfaceListener(SurfaceListener surfaceListener) {
        this.getHolder().addCallback(this);
        this.surfaceListener = surfaceListener;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Forwards the surface together with its new size in pixels.
        surfaceListener.onSurfaceSizeChanged(holder.getSurface(), width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceListener.onSurfaceAvailable(holder.getSurface());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceListener.onSurfaceDestroyed(holder.getSurface());
    }

    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {
    }
}
