/*
 * Draws a grey strip for the whole video and an orange window over it, and turns horizontal drags
 * into the window's start. setVideoPath reads the duration with MediaMetadataRetriever. Touch and
 * the window drawing stay inactive until that duration is positive. A drag reports the new start
 * on each move, then the start with the window length when the finger lifts, with tracking start
 * and stop calls around them.
 */
package com.lornenex.app.media.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The cut bar under the trimmer's player: a strip for the whole video with a window of at most
 * 15 s; dragging moves the window. The listener hears the window's start and its length (ms).
 */
public class VideoCutViewBar extends View {
    private static final long MAX_RANGE_MS = 15000L;
    private final Paint paint = new Paint();
    private OnVideoCropViewBarListener listener;
    private long videoDuration;
    private long start;

    public VideoCutViewBar(Context context) {
        super(context);
    }

    public VideoCutViewBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load() {
        start = 0;
        invalidate();
    }

    public void setVideoPath(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A non-numeric duration throws NumberFormatException, which is caught below;
            // videoDuration then keeps its previous value.
            videoDuration = d == null ? 0 : Long.parseLong(d);
        } catch (RuntimeException e) {
            if (listener != null) listener.onError(e.toString());
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        invalidate();
    }

    public void setOnVideoCropViewBarListener(OnVideoCropViewBarListener listener) {
        this.listener = listener;
    }

    public void release() {
        listener = null;
    }

    private long range() {
        // Example: a 10000 ms video gives a 10000 ms window; a 60000 ms video gives a 15000 ms
        // window.
        return videoDuration <= 0 ? MAX_RANGE_MS : Math.min(MAX_RANGE_MS, videoDuration);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here declines the gesture, so no later moves arrive until a new down.
        if (videoDuration <= 0 || getWidth() == 0 || listener == null) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onTrackingStarted();
                break;
            case MotionEvent.ACTION_MOVE:
                // x maps linearly to time, and the start is then clamped so the window ends by the
                // video's end. Example: width 1000 px and duration 60000 ms; x = 500 gives 30000,
                // while x = 900 gives 54000, clamped to 45000.
                start = Math.max(0, Math.min(videoDuration - range(), (long) (event.getX() / getWidth() * videoDuration)));
                listener.onStartChanged(start);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The second value is the window length in ms, not an end time.
                listener.onRangeChanged(start, range());
                listener.onTrackingStopped();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0xFF444444);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        if (videoDuration > 0) {
            paint.setColor(0xFFF5A623);
            // Example: a start of 45000 in a 60000 ms video on a 1000 px bar draws the window from
            // 750 to 1000 px.
            float left = (float) start / videoDuration * getWidth();
            canvas.drawRect(left, 0, left + (float) range() / videoDuration * getWidth(), getHeight(), paint);
        }
    }

    public interface OnVideoCropViewBarListener {
        void onStartChanged(long leftProgressMs);

        void onRangeChanged(long leftProgressMs, long rightProgressMs);

        void onTrackingStarted();

        void onTrackingStopped();

        void onError(String error);
    }
}
