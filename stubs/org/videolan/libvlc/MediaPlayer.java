// Stand-in for libVLC's MediaPlayer (a renderer): decodes nothing; it records what it was asked to
// play and reports the events of its play/pause/stop calls to its listener; its video output keeps
// the view it was given and draws nothing.
package org.videolan.libvlc;

import android.view.SurfaceView;
import java.util.ArrayList;
import java.util.List;

public class MediaPlayer {
    private Media media;
    private boolean playing;
    private EventListener listener;
    private final List<Media> played = new ArrayList<>();
    private final IVLCVout vout = new IVLCVout() {
        private SurfaceView view;

        @Override
        public void setVideoView(SurfaceView videoSurfaceView) {
            view = videoSurfaceView;
        }

        @Override
        public void attachViews() {
        }

        @Override
        public void detachViews() {
            view = null;
        }
    };

    public MediaPlayer(LibVLC libVLC) {
    }

    public Media getMedia() {
        return media;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void play() {
        if (media == null) return;
        played.add(media);
        playing = true;
        report(Event.Playing);
    }

    public void pause() {
        playing = false;
        report(Event.Paused);
    }

    public void stop() {
        playing = false;
        report(Event.Stopped);
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Every media play() started, in order. */
    public List<Media> played() {
        return played;
    }

    public void release() {
        listener = null;
    }

    private void report(int type) {
        if (listener != null) listener.onEvent(new Event(type));
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public static class Event {
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public final int type;

        public Event(int type) {
            this.type = type;
        }
    }
}
