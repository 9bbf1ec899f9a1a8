/*
 * Fetches SD-card information through a lazily built device action and passes its option list to
 * an SdCardView.
 */
package app.device.settings;

import android.content.Context;

import com.lornenex.app.dvr.control.entity.SdCardInfo;
import com.lornenex.app.dvr.control.impl.device.DeviceActionImpl;
import com.lornenex.app.dvr.control.impl.device.IDeviceAction;
import com.lordenor.lib.mvp.AbMvpPresenter;
import com.lordenor.lib.net.ObserverCallback;

import mvp.presenter.BasePresenter;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class SdCardPresenter extends BasePresenter<SdCardView> {

    /**
     * Built from mBuilder on the first getDeviceAction call and reused after that.
     */
    public final Lazy deviceAction;

    /* Creates the device action on first use. */
    final class SdCardActionInitializer implements Function0<DeviceActionImpl> {
        @Override
        public final DeviceActionImpl invoke() {
            return new DeviceActionImpl(mBuilder);
        }
    }

    public SdCardPresenter(Context context) {
        super(context);
        this.deviceAction = LazyKt.lazy(new SdCardActionInitializer());
    }

    public final IDeviceAction getDeviceAction() {
        return (IDeviceAction) this.deviceAction.getValue();
    }

    public final void loadSdCardInfo() {
        // This is set before the view check, so the builder holds load type 31 even if no request
        // follows.
        this.mBuilder.setLoadType(31);
        ifViewAttached(new AbMvpPresenter.ViewAction<SdCardView>() {
            @Override
            public final void accept(final SdCardView sdCardView) {
                // Each call subscribes anew, and the observer is built from mBuilder with load
                // type 31 already set.
                SdCardPresenter.this.getDeviceAction().getSdInfo().subscribe(new ObserverCallback<SdCardInfo>(SdCardPresenter.this.mBuilder.build(sdCardView)) {
                    @Override
                    public void onNext(SdCardInfo sdCardInfo) {
                        // Only the option list reaches the view, and getList() must not be null
                        // here.
                        sdCardView.showSdOptions(sdCardInfo.getList().getOption());
                    }
                });
            }
        });
    }
}
