package com.lornenex.app.media.edit;

import com.lornenex.app.media.edit.callback.VideoCallback;
import com.lornenex.app.media.entity.ViewWaterInfo;

/**
 * Progress and results of onAddWater are reported through the VideoCallback registered with
 * onAddCallback.
 */
public interface IVideoInfoEditor {

    /**
     * 添加视频水印或文字
     *
     * @param info {@link ViewWaterInfo}
     */
    void onAddWater(ViewWaterInfo info, String inputPath, String outputPath, String dir, String fileName);

    /**
     * 视频编辑回调
     *
     * @param callback {@link VideoCallback}
     */
    void onAddCallback(VideoCallback callback);

    /**
     * 取消任务
     */
    void onCancelTask();

}
