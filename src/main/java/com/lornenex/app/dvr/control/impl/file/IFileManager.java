/*
 * Declares an RxJava contract for a media file list, covering selection, edit mode, deletion and
 * download-queue calls, each of which returns an Observable. It also holds integer codes for media
 * type and lock status, and the folder names for video and photo files.
 */
package com.lornenex.app.dvr.control.impl.file;

import com.lornenex.app.dvr.control.entity.LocalFileInfo;

import io.reactivex.rxjava3.core.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface IFileManager {

    int MEDIA_TYPE_VIDEO_NORMAL = 0;
    int MEDIA_TYPE_PHOTO = 1;

    String MEDIA_TYPE_VIDEO_PATH = "video";
    String MEDIA_TYPE_PHOTO_PATH = "photo";

    int FILE_STATUS_UNLOCK = 0;
    int FILE_STATUS_LOCK = 1;

    /**
     * This static instance exposes the Companion class, which repeats the media type, path and
     * lock status constants with the same values as the interface fields.
     */
    Companion Companion = new Companion();

    Observable<Integer> getSelectNum();
    // 是否全选
    Observable<Boolean> checkListIsSelectAll();
    // 设置全选
    Observable<Boolean> setSelectAllState(boolean isSelectAll);
    // 设置item选中
    Observable<Integer> setItemSelectState(int position);
    // 设置编辑模式
    Observable<Boolean> setEnableEdit(boolean enable, LocalFileInfo videoFile);
    // 添加删除列表
    Observable<List<LocalFileInfo>> addDelList();
    // 删除操作
    Observable<Integer> delFile();

    // ***********下载相关**************//

    // 停止下载
    Observable<Boolean> onDownloadStop();

    Observable<List<LocalFileInfo>> addDownloadList();

    Observable<Integer> updateProgress(LocalFileInfo fileInfo);

    /**
     * The annotation declares no members, and SOURCE retention means it cannot be read at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadType {

    }
 final class Companion  {
        //视频正常
        public static final int MEDIA_TYPE_VIDEO_NORMAL = 0;
        //图片
        public static final int MEDIA_TYPE_PHOTO = 1;

        public static final String MEDIA_TYPE_VIDEO_PATH = "video";
        public static final String MEDIA_TYPE_PHOTO_PATH = "photo";
        //0：未锁定
        public static final int FILE_STATUS_UNLOCK = 0;
        //1：锁定
        public static final int FILE_STATUS_LOCK = 1;

        private Companion() {
        }
   }


}
