package com.lornenex.app.media.edit;

import app.base.core.media.edit.ExecResult;

import d.a.a.b.f_2;

/**
 * Video editing contract. Times are in milliseconds, and the editing calls return their ExecResult
 * wrapped in f_2.
 */
public interface IVideoEditor {

    f_2<ExecResult> ffmpegCmd(String[] cmdArray);

    int getVideoWidth(String filePath);

    f_2<ExecResult> saveTo(long startMs, String inputPath, String outputPath, String overlayVideoPath);

    f_2<ExecResult> trimVideo(long startMs, long endMs, String inputFilePath, String outputFilePath);

    long videoDuration(String filePath);
}
