/*
 * Callbacks through which FileDetailPresenter pushes file details, track and map info, lock
 * support and status, video paths and deletion results to the screen.
 */
package app.dvr.presenter.device;

import com.lornenex.app.dvr.control.entity.LocalFileInfo;
import com.lornenex.app.dvr.control.entity.MapPlatformInfo;
import com.lordenor.lib.mvp.MvpView;

public interface FileDetailView extends MvpView {

    void onLockSupported();

    void showFileDetail(LocalFileInfo info);

    void showLockStatus(boolean locked);

    /**
     * The presenter's default state passes enabled false with mapPlatform -1.
     */
    void showMapPlatform(boolean enabled, int mapPlatform);

    void showFileInfo(LocalFileInfo info);

    void showVideoPath(String videoPath);

    void onFileDeleted();

    void showHasTrack(boolean hasTrack);

    void showMapInfo(MapPlatformInfo info);
}
