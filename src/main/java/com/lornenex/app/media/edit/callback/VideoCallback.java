package com.lornenex.app.media.edit.callback;

/**
 * 视频处理回调
 */
public interface VideoCallback {

    /**
     * 回调时开始
     */
    void onLoading();

    /**
     * 进度变化
     *
     * @param current 当前进度
     * @param total   总进度
     */
    void callBack(int current, int total);

    /**
     * 成功完成路径
     *
     * @param path 视频路径
     */
    void onComplete(String path);

    /**
     * 失败回调
     *
     * @param throwable Throwable
     */
    void onError(Throwable throwable);
}
