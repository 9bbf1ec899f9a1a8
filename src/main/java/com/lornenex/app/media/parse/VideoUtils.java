/*
 * Loads yqffmpeg and then yqVideoInfo when the class is initialised; getVideoSize passes a path to
 * native videoSize and returns its int unchanged.
 */
package com.lornenex.app.media.parse;

import androidx.annotation.NonNull;

public class VideoUtils {

    static {
        String[] libList = {
                "yqffmpeg",
                "yqVideoInfo"
        };
        for (String libName : libList) {
            System.loadLibrary(libName);
        }
    }

    private native int videoSize(@NonNull String path);


    public int getVideoSize(String path) {
        return videoSize(path);
    }

}
