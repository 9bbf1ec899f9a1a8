/*
 * Presenter that turns file list screen actions into RxJava chains on a lazily built IFileInfo and
 * pushes each result to the attached FileListView. Every action that runs through ifViewAttached
 * first sets a load type on the shared mBuilder, then starts an IFileInfo call and subscribes an
 * ObserverCallback built from mBuilder and the view. Multi step actions chain IFileInfo calls with
 * flatMap, so selection, edit mode and counts are refreshed in a fixed order. operationState is
 * set from outside and read when a file operation completes; the value 2 makes startOperation
 * follow up with removeMovedFiles, which sets it back to 0.
 */
package app.dvr.album.view;

import android.content.Context;

import com.lornenex.app.dvr.control.entity.DiskInfo;
import com.lornenex.app.dvr.control.entity.LocalFileInfo;
import com.lornenex.app.dvr.control.entity.PreviewEntity;
import com.lornenex.app.dvr.control.impl.file.FileInfoListImpl;
import com.lornenex.app.dvr.control.impl.file.IFileInfo;
import com.lornenex.app.dvr.exception.DeleteException;
import com.lordenor.lib.mvp.AbMvpPresenter;
import com.lordenor.lib.net.ObserverCallback;

import mvp.presenter.BasePresenter;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.List;

public final class FileListPresenter2 extends BasePresenter<FileListView> {
    /**
     * Kotlin Lazy whose FileInfoListImpl is built with mBuilder on the first getFileInfo call, not
     * in the constructor; the default lazy mode synchronizes that first creation, and every later
     * call returns the same instance, so all actions work on one object.
     */
    public final Lazy fileInfo;
    /**
     * Read by startOperation's completion handler and reset to 0 by removeMovedFiles; apart from
     * that reset, only setOperationState changes it.
     */
    public int operationState;

    public FileListPresenter2(Context context) {
        super(context);
        fileInfo = LazyKt.lazy(new Function0<FileInfoListImpl>() {
            @Override
            public FileInfoListImpl invoke() {
                return new FileInfoListImpl(mBuilder);
            }
        });
    }

    /**
     * The arguments reach IFileInfo.loadFileList in the order type, cloudState, the reverse of
     * this method's parameters.
     */
    public final void loadFileList(final boolean cloudState, final int type) {
        // Load type 47 appears only here, while other actions use 0 or 31; it is set before
        // mBuilder.build(view) runs, so the callback is built after the type changes.
        mBuilder.setLoadType(47);
        ifViewAttached(new AbMvpPresenter.ViewAction<FileListView>() {
            @Override
            public void accept(FileListView view) {
                getFileInfo()
                        .loadFileList(type, cloudState)
                        .subscribe(new ObserverCallback<List<LocalFileInfo>>(mBuilder.build(view)) {
                            @Override
                            public void onNext(List<LocalFileInfo> list) {
                                view.showFileList(list);
                            }
                        });
            }
        });
    }

    /**
     * Fetches a count from getDownloadedList and passes it to showCount; stopDownload reuses the
     * same call after stopping.
     */
    public final void loadDownloadedList() {
        mBuilder.setLoadType(0);
        ifViewAttached(new AbMvpPresenter.ViewAction<FileListView>() {
            @Override
            public void accept(FileListView view) {
                getFileInfo().getDownloadedList()
                        .subscribe(new ObserverCallback<Integer>(mBuilder.build(view)) {
                            @Override
                            public void onNext(Integer n) {
                                view.showCount(n);
                            }
                        });
            }
        });
    }

    public final void loadDownloadList() {
        mBuilder.setLoadType(0);
        ifViewAttached(new AbMvpPresenter.ViewAction<FileListView>() {
            @Override
            public void accept(FileListView view) {
                // Queues files for download, then leaves edit mode. The dialog opens only from
                // onComplete, and under the RxJava contract an error in either step ends the
                // stream without onComplete, so no dialog is shown then.
                getFileInfo().addDownloadList()
                        .flatMap(new Function<List<LocalFileInfo>, ObservableSource<? extends Boolean>>() {
                            @Override
                            public ObservableSource<? extends Boolean> apply(List<LocalFileInfo> it) {
                                // The list emitted by addDownloadList is dropped; only the Boolean
                                // from setEnableEdit reaches onNext, once for each list emitted.
                                return getFileInfo().setEnableEdit(false, null);
                            }
                        })
                        .subscribe(new ObserverCallback<Boolean>(mBuilder.build(view)) {
                            @Override
                            public void onNext(Boolean edit) {
                                view.showEditMode(edit);
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                view.showDownloadDialog();
                            }
                        });
            }
        });
    }

    public final void loadPreview(final int position) {
        mBuilder.setLoadType(0);
        ifViewAttached(new AbMvpPresenter.ViewAction<FileListView>() {
            @Override
            public void accept(FileListView view) {
                // The position is passed to getFileList, and the PreviewEntity it emits supplies
                // both the position and the list handed to showPreview.
                getFileInfo().getFileList(position)
                        .subscribe(new ObserverCallback<PreviewEntity>(mBuilder.build(view)) {
                            @Override
                            public void onNext(PreviewEntity previewEntity) {
                                view.showPreview(previewEntity.getPosition(), previewEntity.getList());
                            }
                        });
            }
        });
    }

    public final void stopDownload() {
        mBuilder.setLoadType(0);
        ifViewAttached(new AbMvpPresenter.ViewAction<FileListView>() {
            @Override
            public void accept(FileListView view) {
                // The Boolean from onDownloadStop is ignored; it only triggers a fresh downloaded
                // count, so the count shown is read after the stop.
                getFileInfo().onDownloadStop()
                        .flatMap(new Function<Boolean, ObservableSource<? extends Integer>>() {
                            @Override
                            public ObservableSource<? extends Integer> apply(Boolean aBoolean) {
                                return getFileInfo().getDownloadedList();
                            }
                        })
                        .subscribe(new ObserverCallback<Integer>(mBuilder.build(view)) {
                            @Override
                            public void onNext(Integer n) {
                                view.showCount(n);
                            }
                        });
            }
        });
    }

    public final void removeFiles(final ArrayList<String> list) {
        mBuilder.setLoadType(0);
        ifViewAttached(new AbMvpPresenter.ViewAction<FileListView>() {
            @Override
            public void accept(FileListView view) {
                // The emitted Integer goes to onDeleteResult, the same view call the two delete
                // actions use.
                getFileInfo().removeList(list)
                        .subscribe(new ObserverCallback<Integer>(mBuilder.build(view)) {
                            @Override
                            public void onNext(Integer n) {
                                view.onDeleteResult(n);
                            }
                        });
            }
        });
    }

    public final void refreshFileState(final LocalFileInfo localFile) {
        mBuilder.setLoadType(0);
        ifViewAttached(new AbMvpPresenter.ViewAction<FileListView>() {
            @Override
            public void accept(FileListView view) {
                // The emitted Integer is shown through showCount, the same view call
                // loadDownloadedList uses.
                getFileInfo().refreshFileState(localFile)
                        .subscribe(new ObserverCallback<Integer>(mBuilder.build(view)) {
                            @Override
                            public void onNext(Integer n) {
                                view.showCount(n);
                            }
                        });
            }
        });
    }

    public final void selectItem(final int position) {
        mBuilder.setLoadType(0);
        ifViewAttached(new AbMvpPresenter.ViewAction<FileListView>() {
            @Override
            public void accept(FileListView view) {
                // Order: toggle the item, show its emitted count, read the selected total, show
                // it, then ask whether all items are selected; each step starts only after the
                // previous one emits.
                getFileInfo().setItemSelectState(position)
                        .flatMap(new Function<Integer, ObservableSource<? extends Integer>>() {
                            @Override
                            public ObservableSource<? extends Integer> apply(Integer n) {
                                // showCount is called inside flatMap, so it fires for each
                                // emission of setItemSelectState even if a later step fails.
                                view.showCount(n);
                                return getFileInfo().getSelectNum();
                            }
                        })
                        .flatMap(new Function<Integer, ObservableSource<? extends Boolean>>() {
                            @Override
                            public ObservableSource<? extends Boolean> apply(Integer n) {
                                view.showSelectCount(n);
                                return getFileInfo().checkListIsSelectAll();
                            }
                        })
                        .subscribe(new ObserverCallback<Boolean>(mBuilder.build(view)) {
                            @Override
                            public void onNext(Boolean b) {
                                view.showAllSelected(b);
                            }
                        });
            }
        });
    }

    public final void selectAll(final boolean select) {
        mBuilder.setLoadType(0);
        ifViewAttached(new AbMvpPresenter.ViewAction<FileListView>() {
            @Override
            public void accept(FileListView view) {
                // The Boolean from setSelectAllState only triggers the reads; unlike selectItem,
                // no showCount is sent, just the selected total and the all-selected flag.
                getFileInfo().setSelectAllState(select)
                        .flatMap(new Function<Boolean, ObservableSource<? extends Integer>>() {
                            @Override
                            public ObservableSource<? extends Integer> apply(Boolean aBoolean) {
                                return getFileInfo().getSelectNum();
                            }
                        })
                        .flatMap(new Function<Integer, ObservableSource<? extends Boolean>>() {
                            @Override
                            public ObservableSource<? extends Boolean> apply(Integer n) {
                                view.showSelectCount(n);
                                return getFileInfo().checkListIsSelectAll();
                            }
                        })
                        .subscribe(new ObserverCallback<Boolean>(mBuilder.build(view)) {
                            @Override
                            public void onNext(Boolean b) {
                                view.showAllSelected(b);
                            }
                        });
            }
        });
    }

    public final void setEditMode(final boolean edit) {
        mBuilder.setLoadType(0);
        ifViewAttached(new AbMvpPresenter.ViewAction<FileListView>() {
            @Override
            public void accept(FileListView view) {
                getFileInfo().setEnableEdit(edit, null)
                        .flatMap(new Function<Boolean, ObservableSource<? extends Integer>>() {
                            @Override
                            public ObservableSource<? extends Integer> apply(Boolean aBoolean) {
                                // Edit mode is shown with the Boolean the service emits, not with
                                // the requested edit value.
                                view.showEditMode(aBoolean);
                                return getFileInfo().getSelectNum();
                            }
                        })
                        .flatMap(new Function<Integer, ObservableSource<? extends Boolean>>() {
                            @Override
                            public ObservableSource<? extends Boolean> apply(Integer n) {
                                view.showSelectCount(n);
                                return getFileInfo().checkListIsSelectAll();
                            }
                        })
                        .subscribe(new ObserverCallback<Boolean>(mBuilder.build(view)) {
                            @Override
                            public void onNext(Boolean b) {
                                view.showAllSelected(b);
                            }
                        });
            }
        });
    }

    public final void deleteLocalFiles() {
        // Load type 31 is shared with deleteRemoteFiles.
        mBuilder.setLoadType(31);
        ifViewAttached(new AbMvpPresenter.ViewAction<FileListView>() {
            @Override
            public void accept(FileListView view) {
                getFileInfo().delLocalFileAndroidQ()
                        .subscribe(new ObserverCallback<Integer>(mBuilder.build(view)) {
                            @Override
                            public void onNext(Integer n) {
                                view.onDeleteResult(n);
                            }
                        });
            }
        });
    }

    public final void deleteRemoteFiles() {
        mBuilder.setLoadType(31);
        ifViewAttached(new AbMvpPresenter.ViewAction<FileListView>() {
            @Override
            public void accept(FileListView view) {
                // Steps: collect the files to delete, leave edit mode and show it, delete on the
                // remote side, then report the emitted count.
                getFileInfo().addDelList()
                        .flatMap(new Function<List<LocalFileInfo>, ObservableSource<? extends Boolean>>() {
                            @Override
                            public ObservableSource<? extends Boolean> apply(List<LocalFileInfo> it) {
                                return getFileInfo().setEnableEdit(false, null);
                            }
                        })
                        .flatMap(new Function<Boolean, ObservableSource<? extends Integer>>() {
                            @Override
                            public ObservableSource<? extends Integer> apply(Boolean aBoolean) {
                                view.showEditMode(aBoolean);
                                return getFileInfo().delRemoteFile();
                            }
                        })
                        .subscribe(new ObserverCallback<Integer>(mBuilder.build(view)) {
                            @Override
                            public void onNext(Integer n) {
                                view.onDeleteResult(n);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // Only a DeleteException maps to the locked message; other errors
                                // get just the parent handling.
                                if (e instanceof DeleteException) {
                                    view.showLockedError();
                                }
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                // The lock flag is read from the service after the stream ends, so
                                // a lock that raised no DeleteException is still reported;
                                // setFileLockDef runs before the message each time a lock is
                                // found.
                                if (getFileInfo().fileIsLock()) {
                                    getFileInfo().setFileLockDef();
                                    view.showLockedError();
                                }
                            }
                        });
            }
        });
    }

    public final void setOperationState(int operationState) {
        this.operationState = operationState;
    }

    /**
     * Takes the view as a parameter instead of using ifViewAttached, since startOperation calls it
     * from a callback that already holds the view. No load type is set here, so the callback is
     * built with whatever type mBuilder was last given.
     */
    public final void removeMovedFiles(final FileListView view) {
        getFileInfo().removeMovedFile()
                .subscribe(new ObserverCallback<Integer>(mBuilder.build(view)) {
                    @Override
                    public void onNext(Integer n) {
                        view.onDeleteResult(n);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // operationState returns to 0 only on completion; after an error
                        // onComplete is not called, so the value stays.
                        setOperationState(0);
                    }
                });
    }

    public final int getOperationState() {
        return operationState;
    }

    /**
     * operation 0 takes the cancel path; any other value collects the files, leaves edit mode and
     * starts the operation on diskInfo, with progress streamed as DiskInfo.
     */
    public final void startOperation(final int operation, final DiskInfo diskInfo) {
        mBuilder.setLoadType(0);
        ifViewAttached(new AbMvpPresenter.ViewAction<FileListView>() {
            @Override
            public void accept(FileListView view) {
                Observable<DiskInfo> source;
                // operation 0 cancels the running file operation
                if (operation == 0) {
                    source = getFileInfo().setFileCancelOperation(operation);
                } else {
                    source = getFileInfo()
                            .addFileOperationList()
                            .flatMap(new Function<List<LocalFileInfo>, ObservableSource<? extends List<LocalFileInfo>>>() {
                                @Override
                                public ObservableSource<? extends List<LocalFileInfo>> apply(List<LocalFileInfo> list) {
                                    return getFileInfo()
                                            .setEnableEdit(false, null)
                                            .map(new Function<Boolean, List<LocalFileInfo>>() {
                                                @Override
                                                public List<LocalFileInfo> apply(Boolean aBoolean) {
                                                    view.showEditMode(aBoolean);
                                                    return list;
                                                }
                                            });
                                }
                            })
                            .flatMap(new Function<List<LocalFileInfo>, ObservableSource<? extends DiskInfo>>() {
                                @Override
                                public ObservableSource<? extends DiskInfo> apply(List<LocalFileInfo> list) {
                                    return getFileInfo().startFileOperation(operation, diskInfo, list);
                                }
                            });
                }
                source.subscribe(new ObserverCallback<DiskInfo>(mBuilder.build(view)) {
                    @Override
                    public void onNext(DiskInfo disk) {
                        // Example: exeIndex 3 and totalCount 10 give "3/10" with state -1; the
                        // first file, exeIndex 1, sends state 0 instead.
                        String progress = disk.getExeIndex() + "/" + disk.getTotalCount();
                        if (disk.getExeIndex() == 1) {
                            view.showOperationProgress(disk.getExeFileName(), progress, 0);
                        } else {
                            view.showOperationProgress(disk.getExeFileName(), progress, -1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed cancel sends no progress update; a failed operation sends state
                        // 1 with no name or progress, the same call onComplete makes.
                        if (operation != 0) {
                            view.showOperationProgress(null, null, 1);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        if (operation == 0) {
                            // A cancel finishes by unlocking with no file name. This runs before
                            // mCompositeDisposable.clear().
                            unlockFileOperation(null, operation);
                            mCompositeDisposable.clear();
                        }
                        // State 1 is sent on every completion, for cancels and operations alike.
                        view.showOperationProgress(null, null, 1);
                        // in state 2 the moved files still have to be removed
                        if (getOperationState() == 2) {
                            // removeMovedFiles builds its own subscription and resets
                            // operationState to 0 when it completes.
                            removeMovedFiles(view);
                        }
                    }

                });
            }
        });
    }

    public final void unlockFileOperation(final String fileName, final int operation) {
        // fileName may be null, as on startOperation's cancel path; any result of the call is
        // ignored and nothing reaches the view.
        getFileInfo().setFileOperationUnLock(fileName, operation);
    }

    public final IFileInfo getFileInfo() {
        // The raw Lazy value is cast to IFileInfo; the first call here constructs
        // FileInfoListImpl.
        return (IFileInfo) fileInfo.getValue();
    }
}
