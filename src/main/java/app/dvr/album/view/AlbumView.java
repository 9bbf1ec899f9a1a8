/*
 * Receives the list of album entries to display.
 */
package app.dvr.album.view;

import com.lordenor.lib.mvp.MvpView;

import app.dvr.entity.AlbumItem;

import java.util.List;

public interface AlbumView extends MvpView {

    void showAlbums(List<AlbumItem> list);
}
