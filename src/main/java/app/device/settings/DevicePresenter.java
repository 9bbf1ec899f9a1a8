/*
 * Decides from the device action's two SSIDs whether to load the device's command list and
 * firmware version, and reports the outcome to a DeviceView. Both methods share one device action,
 * created lazily from the presenter's mBuilder and then reused. checkNetworkAndConnect binds to
 * the network, checks the SSIDs and either calls loadCommands or shows an error. loadCommands
 * chains two requests and tells the view when both have finished.
 */
package app.device.settings;

import android.content.Context;

import com.lornenex.app.dvr.api.GlobalConfig;
import com.lornenex.app.dvr.control.entity.CommonInfo;
import com.lornenex.app.dvr.control.impl.device.DeviceActionImpl;
import com.lornenex.app.dvr.control.impl.device.IDeviceAction;
import com.lornenex.app.dvr.exception.LocationException;
import com.lornenex.app.dvr.exception.WiFiException;
import com.lordenor.lib.mvp.AbMvpPresenter;
import com.lordenor.lib.net.ObserverCallback;

import mvp.presenter.BasePresenter;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import java.util.Objects;

public final class DevicePresenter extends BasePresenter<DeviceView> {

    /**
     * Kotlin's default lazy is synchronized, so the DeviceActionImpl is built once, on the first
     * getDeviceAction call, and later calls reuse that instance.
     */
    public final Lazy deviceAction;

    /* Creates the device action on first use. */
    final class DeviceActionInitializer implements Function0<DeviceActionImpl> {
        @Override
        public final DeviceActionImpl invoke() {
            return new DeviceActionImpl(mBuilder);
        }
    }

    public DevicePresenter(Context context) {
        super(context);
        this.deviceAction = LazyKt.lazy(new DeviceActionInitializer());
    }

    public final IDeviceAction getDeviceAction() {
        // The raw Lazy yields Object, hence the cast to the interface.
        return (IDeviceAction) this.deviceAction.getValue();
    }

    public final void checkNetworkAndConnect() {
        // This runs before ifViewAttached, so the network binding happens even when the view
        // action does not run.
        GlobalConfig.Companion.bindToNetwork(mContext);
        ifViewAttached(new AbMvpPresenter.ViewAction<DeviceView>() {
            @Override
            public final void accept(DeviceView deviceView) {
                try {
                    // Commands are loaded as soon as a Wi-Fi SSID is known.
                    if (DevicePresenter.this.getDeviceAction().getSsid() == null) {
                        if (DevicePresenter.this.getDeviceAction().getWifiSsid() != null) {
                            DevicePresenter.this.loadCommands(deviceView);
                            return;
                        }
                    } else if (DevicePresenter.this.getDeviceAction().getWifiSsid() != null) {
                        if (Objects.equals(DevicePresenter.this.getDeviceAction().getSsid(), DevicePresenter.this.getDeviceAction().getWifiSsid())) {
                            DevicePresenter.this.loadCommands(deviceView);
                            return;
                        } else if (DevicePresenter.this.getDeviceAction().getWifiSsid() != null) {
                            DevicePresenter.this.loadCommands(deviceView);
                            return;
                        }
                    }
                    // Reached only when getWifiSsid returned null, for example when both SSIDs are
                    // null.
                    deviceView.showWifiError();
                } catch (Exception e) {
                    // Exceptions of any other type end the check with no view callback.
                    if (e instanceof LocationException) {
                        deviceView.showLocationError();
                    } else if (e instanceof WiFiException) {
                        deviceView.showWifiError();
                    }
                }
            }
        });
    }

    public final void loadCommands(final DeviceView deviceView) {
        // Load type 31: the progress dialog shows while the commands load; onConnectionChanged dismisses it.
        mBuilder.setLoadType(31);
        // The command-list string is discarded. It only gates the firmware request, which starts
        // once for each emitted value.
        getDeviceAction().supportCmdList().flatMap(new Function<String, ObservableSource<? extends CommonInfo>>() {
            @Override
            public final ObservableSource<? extends CommonInfo> apply(String cmdList) {
                return DevicePresenter.this.getDeviceAction().getFWVersion();
            }
        }).subscribe(new ObserverCallback<CommonInfo>(this.mBuilder.build(deviceView)) {
            @Override
            public void onComplete() {
                // The stored error is cleared only on success, so a failure saved by onError stays
                // until a later run completes.
                DevicePresenter.this.getDeviceAction().clearException();
                deviceView.onCommandsDone();
            }

            @Override
            public void onError(Throwable th) {
                // The base error handling runs first, and then the error is stored on the device
                // action.
                super.onError(th);
                DevicePresenter.this.getDeviceAction().saveError(th);
            }

            @Override
            public void onNext(CommonInfo commonInfo) {
                // Only completion is reported to the view.
            }
        });
    }
}
