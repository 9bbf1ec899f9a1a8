/*
 * Receives the paths VideoPresenter produces: a copied video and a trimmed range.
 */
package app.dvr.album.view;

import com.lordenor.lib.mvp.MvpView;

public interface VideoView extends MvpView {
    void showVideo(String param);

    void showVideoPath(String param);
}
