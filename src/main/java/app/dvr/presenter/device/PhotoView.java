/*
 * Callbacks PhotoPresenter uses to show saved file info and a copied file's path.
 */
package app.dvr.presenter.device;

import com.lornenex.app.dvr.control.entity.LocalFileInfo;
import com.lordenor.lib.mvp.MvpView;

public interface PhotoView extends MvpView {
    void showFileInfo(LocalFileInfo localFileInfo);

    void showVideoPath(String videoPath);
}
