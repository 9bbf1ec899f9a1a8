/*
 * Presenter base for screens with no network base URL; it passes null and false to
 * BaseMvpPresenter.
 */
package mvp.presenter;

import android.content.Context;

import com.lordenor.lib.mvp.BaseMvpPresenter;
import com.lordenor.lib.mvp.MvpView;

public class LocalMvpPresenter<V extends MvpView> extends BaseMvpPresenter<V> {
    public LocalMvpPresenter(Context application) {
        super(application, null, false);
    }
}
