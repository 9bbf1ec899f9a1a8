/*
 * Callbacks a device settings screen receives: completion notices for a password change, DVR
 * reset, Wi-Fi restart and SD-card format, the selected option position, and data to show as SD
 * options, setting items or a Wi-Fi menu placed at a given view.
 */
package app.device.settings;

import android.view.View;

import com.lornenex.app.dvr.control.entity.DeviceSettingItemInfo;
import com.lornenex.app.dvr.control.entity.SdCardInfo;
import com.lornenex.app.dvr.control.entity.WiFiMenuInfo;
import com.lordenor.lib.mvp.MvpView;

import java.util.ArrayList;
import java.util.List;

public interface DeviceSettingsView extends MvpView {

    void onPasswordChanged();

    void onDvrReset();

    void onWifiRestarted();

    void onOptionSelected(int position);

    void onSdCardFormatted();

    void showSdCardList(ArrayList<SdCardInfo.ListBean.OptionBean> options);

    void showSettingItems(List<DeviceSettingItemInfo> list);

    void showWifiMenu(List<WiFiMenuInfo.ItemBean.MenuListBean.OptionBean> options, View targetView, int maxIdLength);
}
