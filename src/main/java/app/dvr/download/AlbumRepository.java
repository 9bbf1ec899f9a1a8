/*
 * Supplies the album categories as one fixed list instead of reading them from a device: movies
 * with id 0 and photos with id 1, labelled from string resources.
 */
package app.dvr.download;

import com.yqdvr.fc.app.R;
import com.lordenor.lib.net.AbNetDelegate;

import app.dvr.entity.AlbumItem;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public final class AlbumRepository extends AbNetDelegate implements RecordListProvider {

    public AlbumRepository(AbNetDelegate.Builder builder) {
        super(builder);
    }

    @Override
    public Observable<List<AlbumItem>> fetchRecords(boolean fromDevice) {
        // The result is the same whatever fromDevice holds. Each subscriber gets one list and then
        // completion.
        return createObservableOnSubscribe(new ObservableOnSubscribe<List<AlbumItem>>() {

            @Override
            public final void subscribe(ObservableEmitter<List<AlbumItem>> emitter) {
                try {
                    List<AlbumItem> list = new ArrayList<>();
                    list.add(new AlbumItem(0, mContext.getResources().getString(R.string.album_movie)));
                    list.add(new AlbumItem(1, mContext.getResources().getString(R.string.album_photo)));
                    emitter.onNext(list);
                    emitter.onComplete();
                } catch (Exception e) {
                    // A failed resource lookup reaches the subscriber through onError instead of
                    // escaping subscribe.
                    emitter.onError(e);
                }
            }
        });
    }
}
