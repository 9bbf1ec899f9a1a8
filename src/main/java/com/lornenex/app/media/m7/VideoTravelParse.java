/*
 * Loads the native yqtravelinfo library when the class is initialised, then passes a file path to
 * native _travelInfo and returns its HDM7Message list unchanged.
 */
package com.lornenex.app.media.m7;

import com.lornenex.app.media.entity.HDM7Message;

import java.util.ArrayList;

public class VideoTravelParse {
    static {
        System.loadLibrary("yqtravelinfo");
    }

    public static native ArrayList<HDM7Message> _travelInfo(String path);

    public static ArrayList<HDM7Message> parseTravelInfo(String path) {
        return _travelInfo(path);
    }

}
