/*
 * Builds the rows of a settings screen for a connected recorder from data fetched in a fixed
 * order. loadSettings keeps the caller's current values in settingValues and chains three queries:
 * SD card info, then the menu, then the firmware info. The menu is kept in wifiMenuInfo and the
 * firmware info is passed to createSettingItems. That method assembles fixed rows, one row per
 * menu option that matches a stored value, SD card rows and closing rows, and emits them as one
 * list. getResIdByCmd and getStringById turn command ids into localized titles, falling back to
 * the device-supplied name.
 */
package app.dvr.download;

import static com.lornenex.app.dvr.control.entity.ItemType.DIVIDER;
import static com.lornenex.app.dvr.control.entity.ItemType.TXT;
import static com.lornenex.app.dvr.control.entity.ItemType.TXT_ARROW;

import com.lornenex.app.dvr.control.entity.CommonInfo;
import com.lornenex.app.dvr.control.entity.DeviceSettingItemInfo;
import com.lornenex.app.dvr.control.entity.SdCardInfo;
import com.lornenex.app.dvr.control.entity.WiFiMenuInfo;
import com.lornenex.app.dvr.control.impl.device.DeviceActionImpl;
import com.yqdvr.fc.app.R;
import com.lordenor.lib.net.AbNetDelegate;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Implements loadSettings on top of the base device action, which supplies the device queries and
 * mContext.
 */
public final class DeviceSettingsAction extends DeviceActionImpl implements DeviceSettingsProvider {
    /**
     * Set by loadSettings from the menu query and read by createSettingItems, so it is null until
     * that stage of the chain has run.
     */
    public WiFiMenuInfo wifiMenuInfo;
    /**
     * Maps a command id to the index of its currently selected option. It holds the same map
     * object the caller passed to loadSettings, so later changes to that map are seen on the next
     * build.
     */
    public Map<String, String> settingValues;

    /**
     * Passes the network builder straight to the base action.
     */
    public DeviceSettingsAction(AbNetDelegate.Builder builder) {
        super(builder);
    }

    @Override
    public Observable<List<DeviceSettingItemInfo>> loadSettings(Map<String, String> infoMap) {
        // Stored before subscription so that createSettingItems can read the values when the chain
        // reaches it.
        settingValues = infoMap;

        return getSdInfo().flatMap(new Function<SdCardInfo, ObservableSource<? extends WiFiMenuInfo>>() {
            @Override
            public ObservableSource<? extends WiFiMenuInfo> apply(SdCardInfo sdCardInfo) {
                // The SD card result itself is not passed on; the next stage needs only the menu.
                return getSettingInfoList();
            }
        }).flatMap(new Function<WiFiMenuInfo, ObservableSource<? extends CommonInfo>>() {
            @Override
            public ObservableSource<? extends CommonInfo> apply(WiFiMenuInfo wiFiMenuInfo) {
                // Saved in the field because createSettingItems iterates wifiMenuInfo rather than
                // receiving it as a parameter.
                wifiMenuInfo = wiFiMenuInfo;
                // The firmware info becomes fwInfo in createSettingItems and supplies the last
                // text row.
                return getFWVersion();
            }
        }).flatMap(new Function<CommonInfo, ObservableSource<? extends List<DeviceSettingItemInfo>>>() {
            @Override
            public ObservableSource<? extends List<DeviceSettingItemInfo>> apply(final CommonInfo commonInfo) {
                return createSettingItems(commonInfo);
            }
        });
    }

    /**
     * Items appear in the order they are added here. On any exception the list is never passed to
     * onNext and the subscriber gets the error; the onComplete in finally is then ignored.
     */
    public final Observable<List<DeviceSettingItemInfo>> createSettingItems(final CommonInfo fwInfo) {
        return createObservableOnSubscribe(new ObservableOnSubscribe<List<DeviceSettingItemInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DeviceSettingItemInfo>> e) {
                try {
                    List<DeviceSettingItemInfo> resultList = new ArrayList<>();
                    // ssid
                    String strSsidTitle = getStringById(R.string.setting_set_ssid);
                    String ssid = getSsid();
                    // A null SSID is shown as an empty value rather than stored as null.
                    resultList.add(new DeviceSettingItemInfo("3003", strSsidTitle, ssid != null ? ssid : "", TXT));
                    // pass word
                    String strPassTitle = getStringById(R.string.setting_set_passphrase);
                    // The passphrase row always shows a fixed mask; the real passphrase is never
                    // read here.
                    resultList.add(new DeviceSettingItemInfo("3004", strPassTitle, "********", TXT));
                    // Each divider carries its own item id, so dividers stay distinct from one
                    // another in the list.
                    resultList.add(new DeviceSettingItemInfo("2", DIVIDER));

                    // For every menu item, each option whose index equals the stored value for
                    // that item's command adds one arrow row. If settingValues has no entry for a
                    // command, get returns null, so only an option with a null index would match.
                    // Duplicate matching indices add one row each.
                    for (WiFiMenuInfo.ItemBean menuInfo : wifiMenuInfo.getItemList()) {
                        for (WiFiMenuInfo.ItemBean.MenuListBean.OptionBean option : menuInfo.getMenuList().getOption()) {
                            // 过滤出等于当前设置指标的item
                            if (Objects.equals(option.getIndex(), settingValues.get(menuInfo.getCmd()))) {
                                // 指定包名的应用不显示2006项
                                if ("2006".equals(menuInfo.getCmd())
                                        && mContext.getPackageName().equals("com.example.dashcam.partner")) {
                                    // This skips only the current option; the loop then moves on
                                    // to the item's remaining options.
                                    continue;
                                }

                                int resId = getResIdByCmd(menuInfo.getCmd());
                                // getResIdByCmd returns -1 for unknown or null commands, and the
                                // name sent by the device is then used, so getStringById is never
                                // given -1.
                                String itemName = resId == -1 ? menuInfo.getName() : getStringById(resId);
                                String itemCmd = menuInfo.getCmd();
                                String optionId = option.getId();
                                // A null option id is shown as an empty value.
                                String currentOption = optionId != null ? optionId : "";
                                // The item's whole option list goes into the row, so a selection
                                // screen can offer every choice, not just the current one.
                                resultList.add(new DeviceSettingItemInfo(itemCmd, itemName, currentOption, menuInfo.getMenuList(), TXT_ARROW));
                            }
                        }
                    }

                    // With no SD card info, neither the removal nor the storage-priority rows
                    // happen.
                    if (getSdCardInfo() != null) {
                        // Zero or one card option counts as a single card.
                        if (getSdCardInfo().getList().getOption().size() <= 1) {
                            // 如果仅有1张sd卡则不显示
                            for (int i = 0, size = resultList.size(); i < size; i++) {
                                // Only the first row with id 8020 is removed. The break is also
                                // needed because size was cached before the loop, and continuing
                                // after a removal could read past the shortened list.
                                if ("8020".equals(resultList.get(i).getItemId())) {
                                    resultList.remove(i);
                                    break;
                                }
                            }
                        } else {
                            // 有多张SD卡时插入“优先存储介质”的按钮
                            resultList.add(new DeviceSettingItemInfo("7", DIVIDER));
                            // This row is added with no current value, unlike the menu rows.
                            resultList.add(new DeviceSettingItemInfo("8018", getStringById(R.string.setting_dvr_memory), TXT_ARROW));
                        }
                    }

                    resultList.add(new DeviceSettingItemInfo("4", DIVIDER));
                    resultList.add(new DeviceSettingItemInfo("3010", getStringById(R.string.setting_format_sd), TXT));
                    resultList.add(new DeviceSettingItemInfo("3011", getStringById(R.string.setting_reset_dvr), TXT));
                    // The firmware row takes its id from the firmware response instead of a fixed
                    // id.
                    resultList.add(new DeviceSettingItemInfo(fwInfo.getCmd(), getStringById(R.string.setting_fw_version), fwInfo.getString(), TXT));
                    resultList.add(new DeviceSettingItemInfo("6", DIVIDER));
                    // The whole list is emitted once, after every row has been built.
                    e.onNext(resultList);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // The exception goes downstream after its trace is printed, so the subscriber
                    // sees the original error.
                    e.onError(ex);
                } finally {
                    e.onComplete();
                }
            }
        });
    }

    /**
     * 将cmd转换为资源id
     *
     * @param itemCmd cmd
     * @return 资源id
     */
    public final int getResIdByCmd(String itemCmd) {
        // -1 means no local title, and callers test for it before looking up a string.
        int resId = -1;
        // The check is needed because a switch on a null String throws NullPointerException.
        if (itemCmd == null) {
            return resId;
        }
        // Some ids share a title: 8005 and 8050 both give the parking monitor title, and 8060 and
        // 8080 both give the screen auto-off title. For example, "2002" yields
        // setting_movie_rec_size, while an id with no case falls through default and returns -1.
        switch (itemCmd) {
            case "1001":
                resId = R.string.CAPTURE;
                break;
            case "1002":
                resId = R.string.setting_capturesize;
                break;
            case "1004":
                resId = R.string.FREE_PIC_NUM;
                break;
            case "2002":
                resId = R.string.setting_movie_rec_size;
                break;
            case "2003":
                resId = R.string.setting_cyclic_rec;
                break;
            case "2004":
                resId = R.string.MOVIE_HDR;
                break;
            case "2005":
                resId = R.string.MOVIE_EV;
                break;
            case "2006":
                resId = R.string.MOTION_DET;
                break;
            case "2007":
                resId = R.string.setting_movie_audio;
                break;
            case "2008":
                resId = R.string.setting_dateimprint;
                break;
            case "2009":
                resId = R.string.MAX_RECORD_TIME;
                break;
            case "2011":
                resId = R.string.setting_gsensor_sens;
                break;
            case "2012":
                resId = R.string.SET_AUTO_RECORDING;
                break;
            case "2013":
                resId = R.string.MOVIE_REC_BITRATE;
                break;
            case "2014":
                resId = R.string.MOVIE_LIVEVIEW_BITRATE;
                break;
            case "2015":
                resId = R.string.MOVIE_LIVEVIEW_START;
                break;
            case "2016":
                resId = R.string.MOVIE_RECORDING_TIME;
                break;
            case "2017":
                resId = R.string.MOVIE_REC_TRIGGER_RAWENC;
                break;
            case "2018":
                resId = R.string.MOVIE_GET_RAWENC_JPG;
                break;
            case "3001":
                resId = R.string.MODECHANGE;
                break;
            case "3002":
                resId = R.string.QUERY;
                break;
            case "3003":
                resId = R.string.setting_set_ssid;
                break;
            case "3004":
                resId = R.string.setting_set_passphrase;
                break;
            case "3005":
                resId = R.string.SET_DATE;
                break;
            case "3006":
                resId = R.string.SET_TIME;
                break;
            case "3007":
                resId = R.string.POWEROFF;
                break;
            case "3008":
                resId = R.string.setting_language;
                break;
            case "3009":
                resId = R.string.TVFORMAT;
                break;
            case "3010":
                resId = R.string.setting_format_sd;
                break;
            case "3011":
                resId = R.string.setting_reset_dvr;
                break;
            case "3012":
                resId = R.string.setting_fw_version;
                break;
            case "3013":
                resId = R.string.FWUPDATE;
                break;
            case "3014":
                resId = R.string.QUERY_CUR_STATUS;
                break;
            case "3015":
                resId = R.string.FILELIST;
                break;
            case "3016":
                resId = R.string.HEARTBEAT;
                break;
            case "3017":
                resId = R.string.DISK_FREE_SPACE;
                break;
            case "3018":
                resId = R.string.RECONNECT_WIFI;
                break;
            case "3019":
                resId = R.string.GET_BATTERY;
                break;
            case "3020":
                resId = R.string.NOTIFY_STATUS;
                break;
            case "3021":
                resId = R.string.alert_save_setting;
                break;
            case "3022":
                resId = R.string.GET_HW_CAP;
                break;
            case "3023":
                resId = R.string.REMOVE_USER;
                break;
            case "3024":
                resId = R.string.GET_CARD_STATUS;
                break;
            case "3025":
                resId = R.string.GET_DOWNLOAD_URL;
                break;
            case "3026":
                resId = R.string.GET_UPDATEFW_PATH;
                break;
            case "3027":
                resId = R.string.UPLOAD_FILE;
                break;
            case "3028":
                resId = R.string.SET_PIP_STYLE;
                break;
            case "3029":
                resId = R.string.GET_SSID_PASSPHRASE;
                break;
            case "3030":
                resId = R.string.QUERY_MOVIE_SIZE;
                break;
            case "3031":
                resId = R.string.QUERY_MENUITEM;
                break;
            case "3032":
                resId = R.string.SEND_SSID_PASSPHRASE;
                break;
            case "3033":
                resId = R.string.SET_WIFI_CONNECT_MODE;
                break;
            case "6001":
                resId = R.string.SET_PARKED_REC;
                break;
            case "6002":
                resId = R.string.SET_POWEROFF_TRIGGER;
                break;
            case "8010":
                resId = R.string.setting_time_zone;
                break;
            case "8005":
            case "8050":
                resId = R.string.setting_parking_monitor;
                break;
            case "8009":
                resId = R.string.setting_speed_format;
                break;
            case "8020":
                resId = R.string.select_First_memory;
                break;
            case "8014":
                resId = R.string.setting_later_time_closeDvr;
                break;
            case "8064":
                resId = R.string.setting_car_voltage_value;
                break;
            case "8083":
                resId = R.string.MovieCodec;
                break;
            case "8060":
            case "8080":
                resId = R.string.SET_SCREEN_AUTO_OFF;
                break;
            case "8071":
                resId = R.string.seting_stopCar_GSensor;
                break;
            case "8072":
                resId = R.string.EMERGENCY_REC;
                break;
            case "8074":
                resId = R.string.EMERGENCY_REC_STATUS;
                break;
            case "00000":
                resId = R.string.setting_dvr_message;
                break;
            case "11111":
                resId = R.string.seting_dvr_updata;
                break;
            case "8016":
                resId = R.string.time_lapse_record;
                break;
            case "8051":
                resId = R.string.SET_VIBRATION_TRIGGER;
                break;
            case "8052":
                resId = R.string.setting_beep_toggle;
                break;
            case "8053":
                resId = R.string.setting_beep_volume;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * string资源转换
     *
     * @param resStr 资源id
     * @return string
     */
    public final String getStringById(int resStr) {
        // Looks the id up in the current resources of mContext. An id that is not a string
        // resource makes Android throw Resources.NotFoundException, which inside
        // createSettingItems reaches onError.
        return mContext.getResources().getString(resStr);
    }
}
