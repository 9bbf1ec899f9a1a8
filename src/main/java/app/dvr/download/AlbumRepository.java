package app.dvr.download;

import android.content.Context;
import android.content.res.Resources;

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
    public Observable<List<AlbumItem>> fetchRecords(boolean removeDeleted) {
        Observable<List<AlbumItem>> createObservableOnSubscribe = createObservableOnSubscribe(new ObservableOnSubscribe<List<AlbumItem>>() {

            @Override
            public final void subscribe(ObservableEmitter<List<AlbumItem>> emitter) {
                // A failed resource lookup, such as a missing string id, goes to onError instead
                // of escaping subscribe.
                try {
                    List<AlbumItem> list = new ArrayList<>();
                    Context context = AlbumRepository.this.mContext;
                    Resources resources = context.getResources();
                    int i = R.string.album_movie;
                    String string = resources.getString(i);
                    list.add(new AlbumItem(0, string));
                    Context context2 = AlbumRepository.this.mContext;
                    Resources resources2 = context2.getResources();
                    int i2 = R.string.album_photo;
                    String string2 = resources2.getString(i2);
                    list.add(new AlbumItem(1, string2));
                    // The whole list goes out as one item, and then the stream completes.
                    emitter.onNext(list);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
        return createObservableOnSubscribe;
    }
}
