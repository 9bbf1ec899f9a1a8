// Stand-in for libVLC's Media (a renderer): only remembers the address it was made for.
package org.videolan.libvlc;

import android.net.Uri;

public class Media {
    private final Uri uri;

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public static Media getMedia(LibVLC libVLC, Uri uri) {
        return new Media(libVLC, uri);
    }

    public Uri getUri() {
        return uri;
    }
}
