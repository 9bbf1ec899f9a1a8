package mvp.presenter;

import android.content.Context;

import com.lordenor.lib.mvp.BaseMvpPresenter;
import com.lordenor.lib.mvp.MvpView;

/**
 * DESC: 业务模块
 *
 */
public class BasePresenter<V extends MvpView> extends BaseMvpPresenter<V> {
    public BasePresenter(Context application) {
        // Same fixed host as ApiService, with the same false flag as LocalMvpPresenter.
        super(application, "http://192.168.1.254/", false);
    }
}
