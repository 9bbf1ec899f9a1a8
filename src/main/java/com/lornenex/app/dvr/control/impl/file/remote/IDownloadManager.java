/*
 * Adds persistence steps for the download queue to the file manager contract; DownloadManagerImpl
 * implements all four.
 */
package com.lornenex.app.dvr.control.impl.file.remote;

import com.lornenex.app.dvr.control.entity.DelDownloadManagerResult;
import com.lornenex.app.dvr.control.entity.LocalFileInfo;
import com.lornenex.app.dvr.control.impl.file.IFileManager;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

public interface IDownloadManager extends IFileManager {
    Observable<List<LocalFileInfo>> initDownloadList();
    Observable<Boolean> addRemoveList(ArrayList<LocalFileInfo> fileList);
    /**
     * In the implementation, this emits the list index of the matching file, or nothing when no
     * entry matches.
     */
    Observable<Integer> addCompleteList(LocalFileInfo completeInfo);
    Observable<DelDownloadManagerResult> onCancelDownload(LocalFileInfo fileInfo, boolean delDir);

}
