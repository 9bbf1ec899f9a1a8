/*
 * Declares the contract for loading a device's settings as displayable rows, emitted
 * asynchronously from the current values keyed by command id.
 */
package app.dvr.download;

import com.lornenex.app.dvr.control.entity.DeviceSettingItemInfo;
import com.lornenex.app.dvr.control.impl.device.IDeviceAction;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;
import java.util.Map;

public interface DeviceSettingsProvider extends IDeviceAction {

    /**
     * 加载并返回所有设置项目
     *
     * @param settings 当前设置值
     * @return 所有item项目
     */
    Observable<List<DeviceSettingItemInfo>> loadSettings(Map<String, String> settings);

}
