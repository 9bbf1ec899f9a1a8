/*
 * Presenter that runs video copy and trim work through a lazily built FileService and sends the
 * resulting paths to the attached VideoView. Both actions set load type 31 on mBuilder before
 * building the ObserverCallback for the view.
 */
package app.dvr.album.view;

import android.content.Context;

import app.dvr.download.FileService;
import app.dvr.download.VideoEditImpl;

import mvp.presenter.BasePresenter;

import com.lordenor.lib.mvp.AbMvpPresenter;
import com.lordenor.lib.net.ObserverCallback;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class VideoPresenter extends BasePresenter<VideoView> {
    /**
     * Kotlin Lazy that builds a VideoEditImpl from mBuilder on the first getVideoService call and
     * returns the same instance afterwards.
     */
    public final Lazy videoService;

    public VideoPresenter(Context context) {
        super(context);
        videoService = LazyKt.lazy(new Function0<VideoEditImpl>() {
            @Override
            public VideoEditImpl invoke() {
                return new VideoEditImpl(mBuilder);
            }
        });
    }

    /**
     * Whatever path copyToTemp emits is passed to showVideo without any check.
     */
    public final void loadVideoFile(final String videoPath, final String fileName) {
        mBuilder.setLoadType(31);
        ifViewAttached(new AbMvpPresenter.ViewAction<VideoView>() {
            @Override
            public void accept(VideoView view) {
                getVideoService().copyToTemp(videoPath, fileName)
                        .subscribe(new ObserverCallback<String>(mBuilder.build(view)) {
                            @Override
                            public void onNext(String path) {
                                view.showVideo(path);
                            }
                        });
            }
        });
    }


    /**
     * start and end are passed to trimVideo unchanged. Any result that is not empty goes to
     * showVideoPath.
     */
    public final void loadVideoRange(final String videoPath, final long start, final long end) {
        mBuilder.setLoadType(31);
        ifViewAttached(new AbMvpPresenter.ViewAction<VideoView>() {
            @Override
            public void accept(VideoView view) {
                getVideoService()
                        .trimVideo(videoPath, start, end)
                        .subscribe(new ObserverCallback<String>(mBuilder.build(view)) {
                            @Override
                            public void onNext(String path) {
                                // When the path is empty, the view gets no call at all for that
                                // emission.
                                if (path.length() > 0) {
                                    view.showVideoPath(path);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Casts the raw Lazy value to FileService; the first call here creates the VideoEditImpl.
     */
    public final FileService getVideoService() {
        return (FileService) videoService.getValue();
    }
}
