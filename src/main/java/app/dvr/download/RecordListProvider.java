/*
 * Declares fetching album items, either from the device or from elsewhere.
 */
package app.dvr.download;

import app.dvr.entity.AlbumItem;
import io.reactivex.rxjava3.core.Observable;

import java.util.List;

public interface RecordListProvider {
    Observable<List<AlbumItem>> fetchRecords(boolean fromDevice);
}
