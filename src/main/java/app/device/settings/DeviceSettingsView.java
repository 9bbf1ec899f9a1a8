package app.device.settings;

import android.view.View;

import com.lornenex.app.dvr.control.entity.DeviceSettingItemInfo;
import com.lornenex.app.dvr.control.entity.SdCardInfo;
import com.lornenex.app.dvr.control.entity.WiFiMenuInfo;
import com.lordenor.lib.mvp.MvpView;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks for the device settings screen: loading state, error codes, setting items, SD card
 * options and Wi-Fi menus.
 */
public interface DeviceSettingsView extends MvpView {

    void dismissDialog();

    void hideLoading();

    void showEmptyState();

    void showErrorCode(int i);

    void showLoading2();

    void showSdCardList(ArrayList<SdCardInfo.ListBean.OptionBean> arrayList);

    void showSettingItems(List<DeviceSettingItemInfo> list);

    void showWifiMenu(List<WiFiMenuInfo.ItemBean.MenuListBean.OptionBean> list, View view, int i);
}
