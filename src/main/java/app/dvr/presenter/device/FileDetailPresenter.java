/*
 * Drives a file detail screen by calling lazily created track, file and device services and
 * passing each emitted result to a FileDetailView. Every view-facing method first sets a load type
 * on the shared mBuilder. Then, only while a view is attached, it builds an ObserverCallback from
 * that builder and subscribes it to one service observable. Because the builder is shared, each
 * call sets its load type just before its own callback is built. initView must run before
 * isLockSupported means anything, since only its non-default branch writes the flag.
 */
package app.dvr.presenter.device;

import android.content.Context;

import mvp.presenter.BasePresenter;
import app.dvr.download.DownloadFileManager;
import app.dvr.download.FileService;
import app.dvr.download.LocalFileOperator;
import app.dvr.download.VideoEditImpl;

import com.lornenex.app.dvr.control.entity.CommonInfo;
import com.lornenex.app.dvr.control.entity.LocalFileInfo;
import com.lornenex.app.dvr.control.entity.MapPlatform;
import com.lornenex.app.dvr.control.entity.MapPlatformInfo;
import com.lornenex.app.dvr.control.impl.device.DeviceActionImpl;
import com.lornenex.app.dvr.control.impl.device.IDeviceAction;
import com.lordenor.lib.mvp.AbMvpPresenter;
import com.lordenor.lib.net.ObserverCallback;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class FileDetailPresenter extends BasePresenter<FileDetailView> {

    /**
     * Created on the first getTrackApi call and reused after that; the DownloadFileManager is used
     * through the LocalFileOperator type.
     */
    public final Lazy trackApi = LazyKt.lazy(() -> new DownloadFileManager(mBuilder));

    /**
     * Device control service, built on the first getDeviceAction call and used for lock support
     * and lock status.
     */
    public final Lazy deviceAction = LazyKt.lazy(() -> new DeviceActionImpl(mBuilder));

    /**
     * File service backed by VideoEditImpl, built on first use; it copies files to a temporary
     * location and saves them to the album.
     */
    public final Lazy fileApi = LazyKt.lazy(() -> new VideoEditImpl(mBuilder));

    /**
     * Stays false until initView runs with useDefault false; after that it is true only for the
     * BAIDU or AUTO map platform.
     */
    public boolean lockSupported;

    public FileDetailPresenter(Context context) {
        super(context);
    }

    public final IDeviceAction getDeviceAction() {
        return (IDeviceAction) this.deviceAction.getValue();
    }

    public final LocalFileOperator getTrackApi() {
        return (LocalFileOperator) this.trackApi.getValue();
    }

    public final FileService getFileApi() {
        return (FileService) this.fileApi.getValue();
    }

    public final boolean isLockSupported() {
        return this.lockSupported;
    }

    /**
     * Asks the track service to refresh the given file's info and shows each refreshed
     * LocalFileInfo as the file detail.
     */
    public final void refreshFileInfo(LocalFileInfo localFileInfo) {
        this.mBuilder.setLoadType(0);
        ifViewAttached(new AbMvpPresenter.ViewAction<FileDetailView>() {
            @Override
            public void accept(FileDetailView fileDetailView) {
                getTrackApi().refreshFileInfo(localFileInfo).subscribe(new ObserverCallback<LocalFileInfo>(FileDetailPresenter.this.mBuilder.build(fileDetailView)) {
                    @Override
                    public void onNext(LocalFileInfo localFileInfo) {
                        fileDetailView.showFileDetail(localFileInfo);
                    }
                });
            }
        });
    }

    /**
     * Picks one of two chains by the file's local path. With an empty path or skipTrackList set,
     * it fetches the file type, shows the track indicator and then chains the lock-support check.
     * Otherwise it loads the track list and shows it as map info. getLocalPath must not return
     * null here, since its length is read directly.
     */
    public final void loadTrack(LocalFileInfo localFileInfo, boolean skipTrackList) {
        this.mBuilder.setLoadType(31);
        ifViewAttached(new AbMvpPresenter.ViewAction<FileDetailView>() {
            @Override
            public final void accept(FileDetailView fileDetailView) {
                String localPath = localFileInfo.getLocalPath();
                Observable<?> source;
                ObserverCallback observerCallback;
                if (localPath.length() == 0 || skipTrackList) {
                    source = getTrackApi().getFileType(localFileInfo).flatMap(new Function<Integer, ObservableSource<? extends Boolean>>() {
                        @Override
                        public final ObservableSource<? extends Boolean> apply(Integer num) {
                            // Any type value above zero marks the file as having a track; for
                            // example 0 gives false and 2 gives true.
                            fileDetailView.showHasTrack(num.intValue() > 0);
                            // flatMap replaces the file-type result with the lock-support
                            // observable, so the callback below receives the lock flag, not the
                            // type.
                            return getDeviceAction().isSupportLock();
                        }
                    });
                    observerCallback = new ObserverCallback<Boolean>(FileDetailPresenter.this.mBuilder.build(fileDetailView)) {
                        public void onSupportResult(boolean supported) {
                            // Only a true result notifies the view; false leaves it unchanged.
                            if (supported) {
                                fileDetailView.onLockSupported();
                            }
                        }

                        @Override
                        public void onNext(Boolean supported) {
                            onSupportResult(supported);
                        }
                    };
                } else {
                    source = getTrackApi().getTrackList(localFileInfo);
                    observerCallback = new ObserverCallback<MapPlatformInfo>(FileDetailPresenter.this.mBuilder.build(fileDetailView)) {
                        @Override
                        public void onNext(MapPlatformInfo mapPlatformInfo) {
                            fileDetailView.showMapInfo(mapPlatformInfo);
                        }
                    };
                }
                // Both branches assign a source and a matching callback, so a single raw subscribe
                // covers either case.
                source.subscribe(observerCallback);
            }
        });
    }

    /**
     * With useDefault true, the view gets the disabled default and lockSupported keeps its
     * previous value. Otherwise the platform from the track service decides both the flag and the
     * platform shown. For example, a platform equal to AUTO's value sets the flag to true and
     * shows the view enabled with that value.
     */
    public final void initView(boolean useDefault) {
        ifViewAttached(new AbMvpPresenter.ViewAction<FileDetailView>() {
            @Override
            public final void accept(FileDetailView fileDetailView) {
                if (useDefault) {
                    // Default state: disabled, no map platform.
                    fileDetailView.showMapPlatform(false, -1);
                    return;
                }
                final int mapPlatform = getTrackApi().getMapPlatform();
                lockSupported = mapPlatform == MapPlatform.BAIDU.getValue() || mapPlatform == MapPlatform.AUTO.getValue();
                fileDetailView.showMapPlatform(true, mapPlatform);
            }
        });
    }

    /**
     * Forwards straight to the track service, without checking for an attached view or subscribing
     * to anything.
     */
    public final void reportPlayError(LocalFileInfo localFileInfo, String playPath) {
        getTrackApi().reportPlayError(localFileInfo, playPath);
    }

    /**
     * Runs the protection check on the file and passes each emitted flag to onDeleted, which calls
     * onFileDeleted on the view.
     */
    public final void deleteFile(LocalFileInfo localFileInfo) {
        this.mBuilder.setLoadType(0);
        ifViewAttached(new AbMvpPresenter.ViewAction<FileDetailView>() {
            @Override
            public void accept(FileDetailView fileDetailView) {
                getTrackApi().isProtected(localFileInfo).subscribe(new ObserverCallback<Boolean>(FileDetailPresenter.this.mBuilder.build(fileDetailView)) {
                    public void onDeleted(boolean success) {
                        fileDetailView.onFileDeleted();
                    }

                    @Override
                    public void onNext(Boolean success) {
                        onDeleted(success);
                    }
                });
            }
        });
    }

    /**
     * Sends the lock request with the given data source. A returned status of exactly "0" shows
     * the file as locked; any other status, null included, shows it as unlocked.
     */
    public final void setLockStatus(String dataSource) {
        this.mBuilder.setLoadType(0);
        ifViewAttached(new AbMvpPresenter.ViewAction<FileDetailView>() {
            @Override
            public void accept(FileDetailView fileDetailView) {
                getDeviceAction().setLockStatus(dataSource).subscribe(new ObserverCallback<CommonInfo>(FileDetailPresenter.this.mBuilder.build(fileDetailView)) {
                    @Override
                    public void onNext(CommonInfo commonInfo) {
                        fileDetailView.showLockStatus("0".equals(commonInfo.getStatus()));
                    }
                });
            }
        });
    }

    /**
     * Copies the video to a temporary location under fileName and hands the resulting path to the
     * view.
     */
    public final void loadVideoPath(String videoPath, String fileName) {
        this.mBuilder.setLoadType(31);
        ifViewAttached(new AbMvpPresenter.ViewAction<FileDetailView>() {
            @Override
            public void accept(FileDetailView fileDetailView) {
                getFileApi().copyToTemp(videoPath, fileName).subscribe(new ObserverCallback<String>(FileDetailPresenter.this.mBuilder.build(fileDetailView)) {
                    @Override
                    public void onNext(String videoPath) {
                        fileDetailView.showVideoPath(videoPath);
                    }
                });
            }
        });
    }

    /**
     * Saves the file to the album through the file service and shows the LocalFileInfo it emits.
     */
    public final void loadFileInfo(LocalFileInfo localFileInfo) {
        this.mBuilder.setLoadType(31);
        ifViewAttached(new AbMvpPresenter.ViewAction<FileDetailView>() {
            @Override
            public void accept(FileDetailView fileDetailView) {
                getFileApi().saveToAlbum(localFileInfo).subscribe(new ObserverCallback<LocalFileInfo>(FileDetailPresenter.this.mBuilder.build(fileDetailView)) {
                    @Override
                    public void onNext(LocalFileInfo localFileInfo) {
                        fileDetailView.showFileInfo(localFileInfo);
                    }
                });
            }
        });
    }
}
