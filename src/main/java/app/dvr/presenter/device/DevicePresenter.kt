/*
 * Sends commands to the device through one lazily created IDeviceAction and reports the results to
 * the attached SettingsView. Each public action sets a load type on mBuilder, then inside
 * ifViewAttached builds an ObserverCallback from mBuilder.build(view) and subscribes it to an
 * RxJava chain, so the load type must be set before that build call. Multi-step flows such as
 * initializeDevice, startMovieMode and takePicture chain device calls with flatMap, so each step
 * waits for the previous reply and the first error ends the chain. Both startup flows store the
 * device's "8020" setting in currentSetting, which showSdCard later reads.
 */
package app.dvr.presenter.device

import android.content.Context

import com.lornenex.app.dvr.control.entity.CmdMode
import com.lornenex.app.dvr.control.entity.CommonInfo
import com.lornenex.app.dvr.control.entity.DiskInfo
import com.lornenex.app.dvr.control.entity.RecordState
import com.lornenex.app.dvr.control.entity.SdCardInfo
import com.lornenex.app.dvr.control.entity.WiFiMenuInfo
import com.lornenex.app.dvr.control.impl.device.DeviceActionImpl
import com.lornenex.app.dvr.control.impl.device.IDeviceAction
import com.lornenex.app.dvr.exception.SdCardException
import com.lordenor.lib.mvp.AbMvpPresenter
import com.lordenor.lib.net.AbNetDelegate
import com.lordenor.lib.net.ObserverCallback

import mvp.presenter.BasePresenter

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class DevicePresenter(context: Context) : BasePresenter<SettingsView>(context) {

    /**
     * Built from mBuilder on the first getDeviceAction call, and that one instance is reused for
     * every later command.
     */
    private val deviceActionLazy: Lazy<IDeviceAction> = lazy { DeviceActionImpl(mBuilder) }

    /**
     * Raw "8020" value from the most recent settings map loaded by initializeDevice or
     * startMovieMode. It stays null until one of them reaches that step, and showSdCard parses it
     * as an Int.
     */
    var currentSetting: String? = null

    /**
     * A status value of exactly "0" becomes an SdCardException error, which skips any later steps
     * and the observer's onNext and onComplete. Any other value, null included, passes through
     * unchanged.
     */
    private object SdCardStatusMapper : Function<CommonInfo, ObservableSource<CommonInfo>> {
        override fun apply(info: CommonInfo): ObservableSource<CommonInfo> {
            return if (info.value == "0") {
                Observable.error(SdCardException())
            } else {
                Observable.just(info)
            }
        }
    }

    /**
     * Sends the opposite of the given state: true sends STOP and false sends START. The reply
     * content is ignored.
     */
    fun toggleRecording(isRecording: Boolean) {
        mBuilder.setLoadType(47)
        ifViewAttached {
            getDeviceAction().setRecordState(if (isRecording) RecordState.STOP else RecordState.START)
                .subscribe(object : ObserverCallback<CommonInfo>(mBuilder.build(it)) {
                    override fun onNext(t: CommonInfo) {}

                    override fun onComplete() {
                        super.onComplete()
                    }
                })
        }
    }

    /**
     * Forwards the disk number unchanged and passes the returned DiskInfo straight to the view.
     */
    fun changeDisk(disk: Int) {
        mBuilder.setLoadType(31)
        ifViewAttached {
            getDeviceAction().changeDisk(disk)
                .subscribe(object : ObserverCallback<DiskInfo>(mBuilder.build(it)) {
                    override fun onNext(t: DiskInfo) {
                        it.showDiskInfo(t)
                    }
                })
        }
    }

    fun switchPip() {
        mBuilder.setLoadType(0)
        ifViewAttached {
            getDeviceAction().changePip()
                .subscribe(object : ObserverCallback<CommonInfo>(mBuilder.build(it)) {
                    override fun onNext(t: CommonInfo) {}
                })
        }
    }

    /**
     * Runs synchronously, with no subscription. If currentSetting is null, or parsing or
     * getSdCardInfo throws (for example, currentSetting "abc" makes toInt throw), the view gets
     * null and -1 instead. The early return skips that fallback on success.
     */
    fun showSdCard() {
        mBuilder.setLoadType(0)
        ifViewAttached {
            if (currentSetting != null) {
                try {
                    it.showSdCardInfo(getDeviceAction().getSdCardInfo(), currentSetting!!.toInt())
                    return@ifViewAttached
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            it.showSdCardInfo(null, -1)
        }
    }

    /**
     * The status reply goes through SdCardStatusMapper, so a reply of "0" ends the stream in error
     * before onComplete.
     */
    fun checkSdCardStatus(buttonId: Int) {
        mBuilder.setLoadType(31)
        ifViewAttached {
            getDeviceAction().getSdCardStatus()
                .flatMap(SdCardStatusMapper)
                .subscribe(object : ObserverCallback<CommonInfo>(mBuilder.build(it)) {
                    override fun onNext(t: CommonInfo) {}

                    // The button id is handed back only when the status check completes. A
                    // SdCardException ends the stream in error, so it is skipped.
                    override fun onComplete() {
                        super.onComplete()
                        it.onSdCardChecked(buttonId)
                    }
                })
        }
    }

    /**
     * onStartPlay is called before the camera count is shown. A null value shows 0, and a
     * non-numeric value makes toInt throw inside onNext.
     */
    fun startPlayback() {
        mBuilder.setLoadType(0)
        ifViewAttached {
            getDeviceAction().getCameraNum()
                .subscribe(object : ObserverCallback<CommonInfo>(mBuilder.build(it)) {
                    override fun onNext(t: CommonInfo) {
                        it.onStartPlay()
                        if (t.value != null) {
                            it.showCameraNum(t.value!!.toInt())
                        } else {
                            it.showCameraNum(0)
                        }
                    }
                })
        }
    }

    /**
     * Every device call in this presenter goes through here, so they all share the single lazy
     * instance.
     */
    fun getDeviceAction(): IDeviceAction = deviceActionLazy.value

    /**
     * View action run with the attached view. It switches to movie mode, reads the settings map,
     * updates audio state and currentSetting, checks the recording time, starts recording if
     * needed and loads the menu. Only after all of that does the observer call onStartPlay.
     */
    private inner class MovieModeStarter : AbMvpPresenter.ViewAction<SettingsView> {

        override fun accept(target: SettingsView) {
            getDeviceAction().changeMode(CmdMode.MODE_MOVIE)
                .flatMap(SettingInfoLoader())
                .flatMap(WiFiMenuLoader(target))
                .subscribe(MovieStartObserver(target, mBuilder.build(target)))
        }

        /**
         * Ignores the mode-change reply and only orders the settings request after it.
         */
        private inner class SettingInfoLoader : Function<CommonInfo, ObservableSource<out Map<String, String>>> {
            override fun apply(info: CommonInfo): ObservableSource<out Map<String, String>> {
                return getDeviceAction().getDeviceSettingInfo()
            }
        }

        private inner class WiFiMenuLoader(private val view: SettingsView) : Function<Map<String, String>, ObservableSource<out WiFiMenuInfo>> {

            override fun apply(map: Map<String, String>): ObservableSource<out WiFiMenuInfo> {
                // Audio counts as on only when "2007" is exactly "1". A missing key gives false.
                view.showAudioState(map["2007"] == "1")
                currentSetting = map["8020"]

                return getDeviceAction().getRecTime()
                    .flatMap(RecTimeChecker(map))
            }

            /**
             * A recTime above 0 counts as already recording, so the state is shown and the menu
             * loaded right away. With recTime 0 or below, START is sent first and MovieStartLoader
             * continues after its reply.
             */
            private inner class RecTimeChecker(private val map: Map<String, String>) : Function<Int, ObservableSource<out WiFiMenuInfo>> {
                override fun apply(recTime: Int): ObservableSource<out WiFiMenuInfo> {
                    return if (recTime > 0) {
                        view.showRecordState(true)

                        loadSettingMenuFor(map, view)
                    } else {
                        getDeviceAction().setRecordState(RecordState.START)
                            .flatMap(MovieStartLoader())
                    }
                }

                /**
                 * Runs once the START reply arrives, then ends in the same menu load as the
                 * already-recording branch.
                 */
                private inner class MovieStartLoader : Function<CommonInfo, ObservableSource<out WiFiMenuInfo>> {

                    override fun apply(info: CommonInfo): ObservableSource<out WiFiMenuInfo> {
                        view.showRecordState(true)

                        return loadSettingMenuFor(map, view)
                    }
                }
            }
        }

        /**
         * onStartPlay runs only on completion, after super.onComplete. An error anywhere in the
         * movie-mode chain skips it.
         */
        private inner class MovieStartObserver(
            private val view: SettingsView,
            delegate: AbNetDelegate
        ) : ObserverCallback<WiFiMenuInfo>(delegate) {

            override fun onNext(t: WiFiMenuInfo) {}

            override fun onComplete() {
                super.onComplete()
                view.onStartPlay()
            }
        }
    }

    /**
     * Shared by both startup chains. The map passed in must be the device settings map, because
     * WiFiMenuFilter reads key "2002" from it.
     */
    fun loadSettingMenuFor(map: Map<String, String>, view: SettingsView): Observable<WiFiMenuInfo> {
        return getDeviceAction().getSettingInfoList()
            .map(WiFiMenuFilter(map, view))
    }

    // Reports every option of menu "2002" whose index matches the device's current "2002" setting.
    private class WiFiMenuFilter(
        private val map: Map<String, String>,
        private val view: SettingsView
    ) : Function<WiFiMenuInfo, WiFiMenuInfo> {

        override fun apply(info: WiFiMenuInfo): WiFiMenuInfo {
            info.itemList.forEach { bean ->
                if (bean.cmd == "2002") {
                    bean.menuList.option.forEach {
                        val id = map["2002"]
                        // For example, if map["2002"] is "1", only options whose index is "1"
                        // match, and each match's id goes to showDeviceName. The WiFiMenuInfo is
                        // returned unchanged.
                        if (id == it.index) {
                            val name = it.id
                            view.showDeviceName(name)
                        }
                    }
                }
            }
            return info
        }
    }

    /**
     * Runs the full startup sequence in strict order: sync date, bitrate adjust, camera count,
     * movie mode, live preview, live URL, SD card check, settings, menu and SD info. Each step
     * starts only after the previous one replies.
     */
    fun initializeDevice() {
        mBuilder.setLoadType(63)
        ifViewAttached { view ->
            getDeviceAction().syncDate()
                .flatMap { getDeviceAction().setBitrateAdjust(true) }
                .flatMap { getDeviceAction().getCameraNum() }
                .flatMap {
                    // A null camera count is shown as 0, and a non-numeric value makes toInt throw
                    // inside the chain.
                    if (it.value != null) {
                        it.value!!.toInt().also { cameraNum -> view.showCameraNum(cameraNum) }
                    } else {
                        view.showCameraNum(0)
                    }
                    getDeviceAction().changeMode(CmdMode.MODE_MOVIE)
                }
                .flatMap {
                    getDeviceAction().startLivePreview()
                }
                .flatMap { getDeviceAction().getLiveUrl() }
                .flatMap {
                    view.showFirmwareVersion(it.movieLiveViewLink)
                    // 检查SD卡
                    getDeviceAction().getSdCardStatus().flatMap { commonInfo ->
                        if (commonInfo.value == "0") {
                            // A missing card does not end this chain. The error is shown with code
                            // 79, and a new CommonInfo with value "-1" is emitted so settings
                            // still load. Recording is started only when a card is present.
                            view.showError(79, "", SdCardException())
                            Observable.just(CommonInfo().also { it.value = "-1" })
                        } else {
                            getDeviceAction().setRecordState(RecordState.START)
                                .flatMap {
                                    view.showRecordState(true)
                                    Observable.just(commonInfo)
                                }
                        }
                    }
                }
                .flatMap { getDeviceAction().getDeviceSettingInfo() }
                .flatMap { map ->
                    view.showAudioState(map["2007"] == "1")
                    // Keeps currentSetting current for showSdCard, the same as the movie-mode
                    // flow.
                    currentSetting = map["8020"]
                    loadSettingMenuFor(map, view)
                }
                .flatMap { getDeviceAction().getSdInfo() }
                .subscribe(object : ObserverCallback<SdCardInfo>(mBuilder.build(view)) {
                    override fun onNext(t: SdCardInfo) {
                    }
                })
        }
    }

    /**
     * The load type is set before MovieModeStarter builds its observer from mBuilder.
     */
    fun startMovieMode() {
        mBuilder.setLoadType(63)
        ifViewAttached(MovieModeStarter())
    }

    /**
     * With no card ("0"), an SdCardException ends the chain before any picture is taken. With a
     * recording time of 0 or below, recording starts and its state is shown before the picture
     * command. Otherwise, the picture is taken directly.
     */
    fun takePicture() {
        ifViewAttached { view ->
            mBuilder.setLoadType(0)
            getDeviceAction().getSdCardStatus()
                .flatMap { commonInfo ->
                    if (commonInfo.value == "0") {
                        Observable.error<Int>(SdCardException())
                    } else {
                        getDeviceAction().getRecTime()
                    }
                }.flatMap { recordTime ->
                    if (recordTime <= 0) {
                        mBuilder.setLoadType(47)
                        view.showLoading(47, true)
                        getDeviceAction().setRecordState(RecordState.START)
                            .flatMap {
                                view.showRecordState(true)
                                getDeviceAction().deviceTakePicture()
                            }
                    } else {
                        getDeviceAction().deviceTakePicture()
                    }
                }.subscribe(object : ObserverCallback<CommonInfo>(mBuilder.build(view)) {
                    override fun onNext(t: CommonInfo) {}
                })
        }
    }

}
