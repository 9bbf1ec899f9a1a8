// Stand-in for the native track parser (libyqparse / libyqffmpeg, absent; the original
// VideoParse.java loads them and stays out of the build): finds no track points in any file.
package com.lornenex.app.media.parse;

import com.lornenex.app.dvr.control.entity.VideoTrackInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoParse {
    public List<VideoTrackInfo> startParseCommon(String path) {
        return new ArrayList<>();
    }

    public List<VideoTrackInfo> startParseCommon(int fd) {
        return new ArrayList<>();
    }

    public List<VideoTrackInfo> startParseHisi(String path) {
        return new ArrayList<>();
    }

    public List<VideoTrackInfo> startParseWithTS(String path) {
        return new ArrayList<>();
    }
}
