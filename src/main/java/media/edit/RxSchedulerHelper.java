/*
 * Turns a subscribe callback into an Observable whose work runs on RxJava's IO scheduler and whose
 * events reach observers on the Android main thread. VideoEditorImpl extends it and uses the
 * Context it stores.
 */
package media.edit;

import android.content.Context;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Rx线程切换帮助类
 *
 */
public class RxSchedulerHelper {
    public final Context context;

    public RxSchedulerHelper(Context context) {
        this.context = context;
    }

    /**
     * 统一对Observable设置线程转换
     */
    public <T> Observable<T> applySchedulers(ObservableOnSubscribe<T> source) {
        return Observable.create(source)
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
