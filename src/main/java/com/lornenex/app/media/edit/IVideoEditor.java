package com.lornenex.app.media.edit;

import io.reactivex.rxjava3.core.Observable;

import media.edit.ExecResult;

/**
 * Video editing contract. Times are in milliseconds, and the editing calls return their ExecResult
 * wrapped in Observable.
 */
public interface IVideoEditor {

    Observable<ExecResult> ffmpegCmd(String[] cmdArray);

    int getVideoWidth(String filePath);

    Observable<ExecResult> saveTo(long startMs, String inputPath, String outputPath, String overlayVideoPath);

    Observable<ExecResult> trimVideo(long startMs, long endMs, String inputFilePath, String outputFilePath);

    long videoDuration(String filePath);
}
