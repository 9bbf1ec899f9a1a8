/*
 * Keeps the download queue in step between an in-memory list from getMFileList() and the greenDAO
 * table behind getMFileInfoDao(). initDownloadList loads every row whose state is neither REMOVE
 * nor END into that list. onCancelDownload and addCompleteList then find entries by file name,
 * change their state, write them back and report the index found. addRemoveList works on the table
 * alone, marking the given files as REMOVE. Each method passes its work to
 * createObservableOnSubscribe, and any exception caught inside goes to the subscriber through
 * onError.
 */
package com.lornenex.app.dvr.control.impl.file.remote;

import android.util.Log;

import com.lornenex.app.db.LocalFileInfoDao;
import com.lornenex.app.dvr.control.entity.DelDownloadManagerResult;
import com.lornenex.app.dvr.control.entity.FileState;
import com.lornenex.app.dvr.control.entity.LocalFileInfo;
import com.lornenex.app.dvr.control.impl.file.FileManager;
import com.lordenor.lib.net.AbNetDelegate;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class DownloadManagerImpl extends FileManager  implements IDownloadManager {

    private static final String TAG = "DownloadManagerImpl";

    public static final Companion Companion = new Companion();
    
    /**
     * Unless an exception occurs, this emits exactly one result and then completes. The first list
     * entry with the same file name is set to REMOVE, saved, and its index stored as the position.
     * With no match the position is left unset, and the update type is 1 on a match in either
     * branch.
     */
    @Override
    public Observable<DelDownloadManagerResult> onCancelDownload(final LocalFileInfo fileInfo, final boolean delLocalFile) {
        Observable<DelDownloadManagerResult> observable = createObservableOnSubscribe(new ObservableOnSubscribe<DelDownloadManagerResult>() {
            @Override
            public final void subscribe(ObservableEmitter<DelDownloadManagerResult> emitter) {
                try {
                    DelDownloadManagerResult result = new DelDownloadManagerResult();
                    int size = getMFileList().size();
                    for (int i = 0; i < size; i++) {
                        LocalFileInfo tempInfo = getMFileList().get(i);
                        String fileName = tempInfo.getFileName();
                        if (Intrinsics.areEqual(fileInfo.getFileName(), fileName)) {
                            // An entry in STARTING state has its file in the temp folder deleted,
                            // instead of any local copy.
                            if (tempInfo.getFileState() == FileState.STARTING) {
                                result.setUpdateType(1);
                                //删除临时文件
                                File tempDir = new File(mContext.getExternalFilesDir(null), "/temp");
                                // Example: clip01.MP4 ends with MP4, so the temp name becomes
                                // clip01.temp, and pic.JPG becomes pic.temp. The match is
                                // case-sensitive, so clip01.mp4 picks JPG, finds nothing to
                                // replace and keeps its name.
                                String suffix = StringsKt.endsWith(fileName, "MP4", false) ? "MP4" : "JPG";
                                String tempFileName = StringsKt.replace(fileName, suffix, "temp", false);
                                File tempFile = new File(tempDir, tempFileName);
                                // isFile skips a missing path or a directory, and the delete
                                // result is only logged.
                                if (tempFile.isFile()) {
                                    boolean deleted = tempFile.delete();
                                    Log.d(TAG, "删除临时文件: " + deleted);
                                }

                            } else {
                                //删除本地文件
                                if (delLocalFile && tempInfo.getLocalPath().length() > 0) {
                                    File file = new File(tempInfo.getLocalPath());
                                    if (file.isFile()) {
                                        boolean deleted = file.delete();
                                        if (deleted) {
                                           tempInfo.setLocalPath("");
                                            Log.d("TAG", "删除本地文件: " + deleted);
                                        }
                                    }
                                }
                                result.setUpdateType(1);
                            }

                            // The matched entry gets the REMOVE state and the DAO update whichever
                            // branch ran, and break stops at the first name match.
                            tempInfo.setFileState(FileState.REMOVE);
                            getMFileInfoDao().update(tempInfo);
                            result.setPosition(i);
                            break;
                        }
                    }
                    // With an empty list the loop never runs, so the position stays unset and only
                    // the update type is set.
                    if (getMFileList().size() == 0) {
                        result.setUpdateType(1);

                    }
                    emitter.onNext(result);
                    emitter.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
        return observable;
    }

    /**
     * Marks the first list entry with the same file name as END, saves it and emits its index. If
     * no entry matches, the Observable completes without emitting a value.
     */
    @Override
    public Observable<Integer> addCompleteList(final LocalFileInfo completeInfo) {
        Observable<Integer> observable = createObservableOnSubscribe(new ObservableOnSubscribe<Integer>() {
            @Override
            public final void subscribe(ObservableEmitter<Integer> emitter) {
                try {
                    int size = getMFileList().size();

                    for (int i = 0; i < size; i++) {
                        LocalFileInfo tempInfo = getMFileList().get(i);
                        if (Intrinsics.areEqual((tempInfo.getFileName()), (completeInfo.getFileName()))) {
                            tempInfo.setFileState(FileState.END);
                            getMFileInfoDao().update(tempInfo);
                            emitter.onNext(i);
                            break;
                        }
                    }
                    emitter.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
        return observable;
    }

    /**
     * The two notEq conditions given to where are joined with AND, so rows in REMOVE or END state
     * are left out. Rows are appended to the shared list without clearing it, and the emitted
     * value is that shared list, not the query result.
     */
    @Override
    public Observable<List<LocalFileInfo>> initDownloadList() {
        Observable<List<LocalFileInfo>> observable = createObservableOnSubscribe(new ObservableOnSubscribe<List<LocalFileInfo>>() {
            @Override
            public final void subscribe(ObservableEmitter<List<LocalFileInfo>> emitter) {
                try {
                    QueryBuilder<LocalFileInfo> queryBuilder = getMFileInfoDao().queryBuilder();
                    Property fileState = LocalFileInfoDao.Properties.fileState;
                    List<LocalFileInfo> dbList = queryBuilder.where((fileState.notEq(FileState.REMOVE))
                            , fileState.notEq(FileState.END)).list();
                    getMFileList().addAll(dbList);
                    emitter.onNext(getMFileList());

                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
        return observable;
    }

    /**
     * Emits no items, only completion or an error, and leaves the shared list untouched. For each
     * file, a table row with the same name is set to REMOVE with an empty local path and updated.
     * When unique() finds no row and returns null, the given object itself is changed the same way
     * and inserted, so the caller's objects are modified.
     */
    @Override
    public Observable<Boolean> addRemoveList(final ArrayList<LocalFileInfo> fileList) {

        Observable<Boolean> observable = createObservableOnSubscribe(new ObservableOnSubscribe<Boolean>() {
            @Override
            public final void subscribe(ObservableEmitter<Boolean> emitter) {
                try {
                    for (LocalFileInfo tempFile : fileList) {
                        QueryBuilder<LocalFileInfo> queryBuilder = getMFileInfoDao().queryBuilder();
                        LocalFileInfo dbFile = queryBuilder.where(LocalFileInfoDao.Properties.fileName.eq(tempFile.getFileName())).unique();
                        String tip;
                        if (dbFile != null) {
                            dbFile.setFileState(FileState.REMOVE);
                            dbFile.setLocalPath("");
                            getMFileInfoDao().update(dbFile);
                             tip = "update: " + tempFile.getFileName();
                        } else {
                            tempFile.setFileState(FileState.REMOVE);
                            tempFile.setLocalPath("");

                            // insert returns the new row id, which is only written to the log.
                            tip = "insert= " + getMFileInfoDao().insert(tempFile);
                        }
                        Log.d(TAG, tip);
                    }
                    emitter.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
        return observable;
    }

    /**
     * The builder is handed unchanged to the FileManager constructor.
     */
    public DownloadManagerImpl(AbNetDelegate.Builder builder) {
        super(builder);
    }


    /**
     * An empty holder with a private constructor; its only instance is the static Companion field.
     */
    public static  final class Companion  {

        private Companion() {
        }
    }
}
