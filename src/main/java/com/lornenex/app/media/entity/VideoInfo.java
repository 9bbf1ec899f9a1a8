/*
 * Immutable value for one video: its time, name, input path and output path, all public final
 * fields assigned once in the constructor.
 */
package com.lornenex.app.media.entity;

/**
 * 视频解析信息
 */
public class VideoInfo {
    public final long videoTime;
    public final String videoName;
    public final String videoInputPath;
    public final String outputPath;

    public VideoInfo(long videoTime, String videoName, String videoInputPath, String outputPath) {
        this.videoTime = videoTime;
        this.videoName = videoName;
        this.videoInputPath = videoInputPath;
        this.outputPath = outputPath;
    }
}
