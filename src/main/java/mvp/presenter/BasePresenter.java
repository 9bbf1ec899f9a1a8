package mvp.presenter;

import android.content.Context;

import com.lordenor.lib.mvp.BaseMvpPresenter;
import com.lordenor.lib.mvp.MvpView;
import com.lornenex.app.dvr.api.GlobalConfig;

/**
 * DESC: 业务模块
 *
 */
public class BasePresenter<V extends MvpView> extends BaseMvpPresenter<V> {
    public BasePresenter(Context application) {
        // The DVR's address (GlobalConfig.deviceHost), with the same false flag as LocalMvpPresenter.
        super(application, GlobalConfig.getDeviceBaseUrl(), false);
    }
}
