/*
 * Outcomes that DevicePresenter reports: commands loaded, location error, or Wi-Fi error.
 */
package app.device.settings;

import com.lordenor.lib.mvp.MvpView;

public interface DeviceView extends MvpView {

    void onCommandsDone();

    void showLocationError();

    void showWifiError();
}
