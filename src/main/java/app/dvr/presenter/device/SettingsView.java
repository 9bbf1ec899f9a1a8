/*
 * Screen callbacks for device settings: name, recording and audio state, camera count, firmware
 * version, SD card and disk info, card check results and playback start.
 */
package app.dvr.presenter.device;

import com.lornenex.app.dvr.control.entity.DiskInfo;
import com.lornenex.app.dvr.control.entity.SdCardInfo;
import com.lordenor.lib.mvp.MvpView;

public interface SettingsView extends MvpView {

    void showDeviceName(String name);

    void showRecordState(boolean recording);

    void showCameraNum(int num);

    void showFirmwareVersion(String version);

    void showAudioState(boolean enabled);

    void showSdCardInfo(SdCardInfo sdCardInfo, int status);

    void showDiskInfo(DiskInfo diskInfo);

    void onSdCardChecked(int buttonId);

    void onStartPlay();
}
