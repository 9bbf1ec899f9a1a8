// Stand-in for libVLC's LibVLC (a renderer whose native libraries cannot load on the JVM): holds nothing.
package org.videolan.libvlc;

import android.content.Context;
import java.util.List;

public class LibVLC {
    public LibVLC(Context context) {
    }

    public LibVLC(Context context, List<String> options) {
    }

    public void release() {
    }
}
