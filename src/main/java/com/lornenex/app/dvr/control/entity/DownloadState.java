package com.lornenex.app.dvr.control.entity;

/**
 * Actions on a download task. PAUSE stops with a later RESUME expected, while STOP does not.
 */
public enum DownloadState {

    START,      // 开始下载
    REMOVE,     // 移除任务
    STOP,       // 停止下载
    PAUSE,      // 停止下载以恢复下载
    RESUME,     // 恢复下载
    PREPARE     // 准备下载
}
