/*
 * Loads yqffmpeg and then yqparse when the class is initialised. Each public startParse method
 * forwards to one private native method and returns its VideoTrackInfo list as is. The four
 * variants take a general file path, an int file descriptor, a Hisi path or a TS path.
 */
package com.lornenex.app.media.parse;

import com.lornenex.app.dvr.control.entity.VideoTrackInfo;

import java.util.List;

public class VideoParse {

    static {
        System.loadLibrary("yqffmpeg");
        System.loadLibrary("yqparse");
    }

    public List<VideoTrackInfo> startParseCommon(String path) {
        return parseCommon(path);
    }

    public List<VideoTrackInfo> startParseCommon(int fd) {
        return parseCommonFd(fd);
    }

    public List<VideoTrackInfo> startParseHisi(String path) {
        return parseHisi(path);
    }

    public List<VideoTrackInfo> startParseWithTS(String path) {
        return parseTS(path);
    }

    private native List<VideoTrackInfo> parseCommon(String path);

    private native List<VideoTrackInfo> parseCommonFd(int fd);

    private native List<VideoTrackInfo> parseHisi(String path);

    private native List<VideoTrackInfo> parseTS(String path);


}
