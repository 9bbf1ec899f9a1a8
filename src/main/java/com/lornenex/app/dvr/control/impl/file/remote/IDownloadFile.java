/*
 * Describes download-state tracking: a state setter, direct access to the download list, two
 * Observable-based refresh calls and a call that starts a download.
 */
package com.lornenex.app.dvr.control.impl.file.remote;

import com.lornenex.app.dvr.control.entity.DownloadState;
import com.lornenex.app.dvr.control.entity.LocalFileInfo;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

/**
 * 管理下载文件状态变化接口
 *
 */
public interface IDownloadFile {

    void setDownloadState(DownloadState downloadState);


    /**
     * 获取下载
     */
    List<LocalFileInfo> getDownloadList();


    Observable<Boolean> updateDownloadList();

    Observable<Boolean> notifyDelUpdate();

    void startDownloadWiFi();
}
