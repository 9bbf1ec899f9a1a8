/*
 * Handles a photo screen by saving a file to the album or copying it to a temporary path through a
 * lazily built VideoEditImpl, and passes each emitted result to a PhotoView. Each method sets the
 * shared builder's load type. Then, only with a view attached, it builds a callback from that
 * builder and subscribes it.
 */
package app.dvr.presenter.device;

import android.content.Context;

import app.dvr.download.FileService;
import app.dvr.download.VideoEditImpl;

import com.lornenex.app.dvr.control.entity.LocalFileInfo;
import com.lordenor.lib.mvp.AbMvpPresenter;
import com.lordenor.lib.net.ObserverCallback;

import kotlin.Lazy;
import kotlin.LazyKt;
import mvp.presenter.BasePresenter;

public final class PhotoPresenter extends BasePresenter<PhotoView> {

    /**
     * Built on the first getRepository call with the shared builder and reused afterwards.
     */
    public final Lazy repository = LazyKt.lazy(() -> new VideoEditImpl(mBuilder));

    public final FileService getRepository() {
        return (FileService) this.repository.getValue();
    }

    public final void loadFileInfo(LocalFileInfo localFileInfo) {
        this.mBuilder.setLoadType(31);
        ifViewAttached(new AbMvpPresenter.ViewAction<PhotoView>() {
            @Override
            public void accept(PhotoView photoView) {
                getRepository().saveToAlbum(localFileInfo).subscribe(new ObserverCallback<LocalFileInfo>(PhotoPresenter.this.mBuilder.build(photoView)) {
                    @Override
                    public void onNext(LocalFileInfo localFileInfo) {
                        photoView.showFileInfo(localFileInfo);
                    }
                });
            }
        });
    }

    public PhotoPresenter(Context context) {
        super(context);
    }

    /**
     * Copies photoPath to a temporary file under fileName and shows the resulting path through
     * showVideoPath.
     */
    public final void loadVideoPath(String photoPath, String fileName) {
        this.mBuilder.setLoadType(31);
        ifViewAttached(new AbMvpPresenter.ViewAction<PhotoView>() {
            @Override
            public void accept(PhotoView photoView) {
                getRepository().copyToTemp(photoPath, fileName).subscribe(new ObserverCallback<String>(PhotoPresenter.this.mBuilder.build(photoView)) {
                    @Override
                    public void onNext(String videoPath) {
                        photoView.showVideoPath(videoPath);
                    }
                });
            }
        });
    }
}
