/*
 * Thin facade over an IVideoInfoEditor: the constructor builds a VideoInfoEditor from the given
 * Context, and each public method passes its arguments unchanged to the matching on-prefixed call.
 */
package com.lornenex.app.media.edit;

import android.content.Context;

import app.base.core.media.edit.VideoInfoEditor;

import com.lornenex.app.media.edit.callback.VideoCallback;
import com.lornenex.app.media.entity.ViewWaterInfo;

public class VideoEditorImpl {
    /**
     * Set once at construction, so every call on this wrapper reaches the same editor instance.
     */
    private final IVideoInfoEditor mVideoEditor;

    public VideoEditorImpl(Context context) {
        mVideoEditor = new VideoInfoEditor(context);
    }

    public void addCallback(VideoCallback callback) {
        mVideoEditor.onAddCallback(callback);
    }

    public void addWater(ViewWaterInfo info, String inputPath, String outputPath, String dir, String fileName) {
        mVideoEditor.onAddWater(info, inputPath, outputPath, dir, fileName);
    }

    public void cancelTask() {
        mVideoEditor.onCancelTask();
    }
}
