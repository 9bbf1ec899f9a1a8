/*
 * Drives the driving recorder settings screen: most methods set a load type on the shared
 * mBuilder, act only while a view is attached, and call the lazily created settings provider.
 * Reactive chains may send a setting command, stop recording, and fetch the setting info before
 * turning it into items. Results reach the view through an ObserverCallback built from the same
 * builder and view. settingItems is shared state: loadSettings and resetDvr refill it, and
 * selectOption reads and updates its entries by position, so a load must finish before an option
 * is picked.
 */
package app.device.settings

import android.content.Context
import android.view.View
import app.dvr.download.DeviceSettingsAction
import app.dvr.download.DeviceSettingsProvider
import com.lornenex.app.dvr.control.entity.CommonInfo
import com.lornenex.app.dvr.control.entity.DeviceSettingItemInfo
import com.lornenex.app.dvr.control.entity.RecordState
import com.lornenex.app.dvr.control.entity.WiFiMenuInfo.ItemBean.MenuListBean
import com.lordenor.lib.mvp.AbMvpPresenter.ViewAction
import com.lordenor.lib.net.ObserverCallback
import mvp.presenter.BasePresenter
import io.reactivex.rxjava3.functions.Function

/**
 * 行车记录设置
 */
class DeviceSettingPresenter(context: Context) : BasePresenter<DeviceSettingsView>(context) {

    /**
     * Built on first use from mBuilder; deviceAction exposes it only through the
     * DeviceSettingsProvider interface.
     */
    private val deviceActionLazy = lazy { DeviceSettingsAction(mBuilder) }
    private val deviceAction: DeviceSettingsProvider
        get() = deviceActionLazy.value

    /**
     * Cached setting rows handed to the view. The chains clear it just before new items load and
     * refill it in onNext, and selectOption indexes it by position.
     */
    private val settingItems = mutableListOf<DeviceSettingItemInfo>()


    fun loadSdCardOptions() {
        mBuilder.setLoadType(0)
        ifViewAttached(object : ViewAction<DeviceSettingsView> {
            override fun accept(view: DeviceSettingsView) {
                // A null SD card info gives the view a null list; otherwise the view gets that
                // info's option list.
                val sdCardList = if (deviceAction.getSdCardInfo() == null) {
                    null
                } else {
                    deviceAction.getSdCardInfo()!!.list.option
                }
                view.showSdCardList(
                    sdCardList
                )
            }

        })
    }
    fun resetDvr() {
        mBuilder.setLoadType(31)
        ifViewAttached(object : ViewAction<DeviceSettingsView> {
            override fun accept(view: DeviceSettingsView) {
                // The steps run in strict sequence: the setting command, then stopping recording,
                // then fetching and converting the settings, each flatMap starting only after the
                // previous step emits.
                deviceAction.deviceSetting("3011","1")
                    .flatMap(Function { deviceAction.setRecordState(RecordState.STOP) })
                    .flatMap(Function { deviceAction.getDeviceSettingInfo() })
                    .flatMap(Function {
                        // Clearing here, rather than at subscribe time, keeps the old rows in
                        // place while the earlier steps run.
                        settingItems.clear()
                        deviceAction.loadSettings(it)
                    })
                    .subscribe(object : ObserverCallback<MutableList<DeviceSettingItemInfo>>(mBuilder.build(view)) {
                        override fun onNext(list: MutableList<DeviceSettingItemInfo>) {
                            // The view hears about the reset before it receives the refreshed
                            // rows.
                            view.onDvrReset()
                            settingItems.addAll(list)
                            view.showSettingItems(settingItems)
                        }
                    })
            }

        })
    }

    fun formatSdCard(sdType: String) {
        mBuilder.setLoadType(31)
        ifViewAttached(object : ViewAction<DeviceSettingsView> {
            override fun accept(view: DeviceSettingsView) {
                // sdType is passed unchanged as the command value.
                deviceAction.deviceSetting("3010",sdType)
                    .subscribe(object : ObserverCallback<CommonInfo>(mBuilder.build(view)) {
                        override fun onNext(t: CommonInfo) {
                            view.onSdCardFormatted()
                        }
                    })
            }

        })
    }

    fun loadSettings(isDialog: Boolean = true) {
        // The default true picks load type 31, the same type the command methods use; false uses
        // 0.
        mBuilder.setLoadType(if (isDialog) 31 else 0)
        ifViewAttached(object : ViewAction<DeviceSettingsView> {
            override fun accept(view: DeviceSettingsView) {
                // Recording is stopped before settings are fetched; the rest matches resetDvr
                // without the leading command.
                deviceAction.setRecordState(RecordState.STOP)
                    .flatMap(Function { deviceAction.getDeviceSettingInfo() })
                    .flatMap(Function {
                        settingItems.clear()
                        deviceAction.loadSettings(it)
                    })
                    .subscribe(object : ObserverCallback<MutableList<DeviceSettingItemInfo>>(mBuilder.build(view)) {
                        override fun onNext(list: MutableList<DeviceSettingItemInfo>) {
                            settingItems.addAll(list)
                            view.showSettingItems(settingItems)
                        }
                    })
            }

        })
    }

    fun restartWifi() {
        mBuilder.setLoadType(31)
        ifViewAttached(object : ViewAction<DeviceSettingsView> {
            override fun accept(view: DeviceSettingsView) {
                deviceAction.deviceSetting("3018","1")
                    .subscribe(object : ObserverCallback<CommonInfo>(mBuilder.build(view)) {
                        override fun onNext(t: CommonInfo) {
                            view.onWifiRestarted()
                        }
                    })
            }

        })
    }

    fun showWifiOptions(bean: MenuListBean?, itemValue: String, targetView: View) {
        ifViewAttached(object : ViewAction<DeviceSettingsView> {
            override fun accept(view: DeviceSettingsView) {
                val optionList: MutableList<MenuListBean.OptionBean> = ArrayList()
                // Longest supported option id, at least 2
                var max = 2
                // Example: option ids "A", "ABCD" and "X_OPTION_NOT_SUPPORT" with itemValue "ABCD"
                // keep the first two, give max 4, and mark only "ABCD" as selected.
                bean?.option?.forEach {
                    if (!it.id.contains("OPTION_NOT_SUPPORT")) {
                        max = max.coerceAtLeast(it.id.length)
                        // Each kept option is reset to match itemValue, so a stale selection from
                        // an earlier call is cleared.
                        it.isSelected = it.id == itemValue
                        optionList.add(it)
                    }
                }
                view.showWifiMenu(optionList,targetView,max)
            }

        })
    }

    fun selectOption(position: Int, option: MenuListBean.OptionBean) {
        mBuilder.setLoadType(0)
        ifViewAttached(object : ViewAction<DeviceSettingsView> {
            override fun accept(view: DeviceSettingsView) {
                // position must be a valid index into settingItems, which loadSettings or resetDvr
                // fills. The command sends that row's itemId with the option's index.
                deviceAction.deviceSetting(settingItems[position].itemId, option.getIndex())
                    .subscribe(object : ObserverCallback<CommonInfo>(mBuilder.build(view)) {
                        override fun onNext(t: CommonInfo) {
                            // The cached value changes only once the command emits, so a failed
                            // command leaves the row as it was.
                            settingItems[position].itemValue = option.getId()
                            view.onOptionSelected(position)
                        }
                    })
            }

        })
    }

    fun changePassword(pwd: String) {
        mBuilder.setLoadType(0)
        ifViewAttached(object : ViewAction<DeviceSettingsView> {
            override fun accept(view: DeviceSettingsView) {
                // The password goes as the third argument, with an empty second value.
                deviceAction.deviceSetting("3004","", pwd)
                    .subscribe(object : ObserverCallback<CommonInfo>(mBuilder.build(view)) {
                        override fun onNext(t: CommonInfo) {
                            view.onPasswordChanged()
                        }
                    })
            }
        })
    }
}
