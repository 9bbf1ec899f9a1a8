/*
 * Runs a live camera preview screen: it wires the buttons to a DevicePresenter, plays the stream
 * in a UcamLiveVideoView, and switches between a portrait layout with controls and a landscape
 * full-screen layout. The presenter answers through the SettingsView callbacks; for example,
 * showFirmwareVersion supplies the player's data source, and showSdCardInfo decides whether a
 * disk-choice dialog appears before ControlAct opens. PlayerListener events gate the control
 * buttons: they are disabled on resume and on completion, and only onPrepared enables them again.
 * Device commands reaching handleCommand either update the recording indicator or ask for a
 * playback restart, which onStartPlay then carries out through the needRestart flag.
 * toggleOrientation requests the new orientation, and onConfigurationChanged then resizes the
 * views to match it.
 */
package com.lornenex.pro.dvr.app.ui.preview

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.BarProperties
import com.gyf.immersionbar.ImmersionBar
import com.lornenex.app.dvr.api.GlobalConfig
import com.lornenex.app.dvr.control.entity.CommonInfo
import com.lornenex.app.dvr.control.entity.DiskInfo
import com.lornenex.app.dvr.control.entity.SdCardInfo
import com.lornenex.app.dvr.exception.SdCardException
import app.player.callback.PlayerListener
import com.lornenex.app.media.view.video.UcamLiveVideoView
import com.lornenex.app.util.ClickSubscribe
import com.lornenex.pro.dvr.app.base.BaseMVPFragment
import app.dvr.presenter.device.DevicePresenter
import app.dvr.presenter.device.SettingsView
import com.lornenex.pro.dvr.app.ui.ControlAct
import app.util2.DensityUtils
import app.util2.ToastHelper
import com.yqdvr.fc.app.R
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

class LivePreviewFrag : BaseMVPFragment<SettingsView, DevicePresenter>(), SettingsView,
        PlayerListener {

    override fun getLayoutId(): Int = R.layout.frag_live

    private lateinit var btnFullScreen: AppCompatImageButton
    private lateinit var btnHalfScreen: AppCompatImageButton
    private lateinit var btnTakePicture: AppCompatImageButton
    private lateinit var btnTakePictureFull: AppCompatImageButton
    private lateinit var btnRemoteMedia: AppCompatImageButton
    private lateinit var btnDeviceSetting: AppCompatImageButton
    private lateinit var btnRecToggle: AppCompatImageButton

    private lateinit var btnChangeCamera: AppCompatImageButton

    private lateinit var btnFullChangeCamera: AppCompatImageButton

    private lateinit var recordStateView: ImageView
    private lateinit var cameraStatusView: TextView
    private lateinit var fullScreenControlLayout: LinearLayout
    private lateinit var statusBarView: View
    private lateinit var controlLayout: LinearLayout
    private lateinit var controlVideoContainer: FrameLayout

    /**
     * The dialog and its views are created on the first call to showSdCardOptions and reused on
     * every later call, so the radio buttons always reflect the option list from that first call.
     */
    private var radioDialog: AlertDialog? = null
    private var sureView: TextView? = null
    private var radioGroup: RadioGroup? = null

    private var videoView: UcamLiveVideoView? = null

    /**
     * Set by showFirmwareVersion once the player has a source; until then, onResume does not ask
     * the presenter to start movie mode.
     */
    private var hasDataSource: Boolean = false
    /**
     * Set when handleCommand receives status "8" and cleared by onStartPlay, so that the next
     * start does a full restart instead of a resume.
     */
    private var needRestart: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initToolbar() {
        super.initToolbar()
        videoView = findViewById(R.id.live_video)
        btnFullScreen = findViewById(R.id.btn_full_screen)
        btnHalfScreen = findViewById(R.id.dvr_half)
        btnTakePicture = findViewById(R.id.btn_taking_picture)
        btnTakePictureFull = findViewById(R.id.btn_taking_picture_full_screen)
        btnRemoteMedia = findViewById(R.id.btn_remote_media)
        btnDeviceSetting = findViewById(R.id.btn_device_setting)
        btnRecToggle = findViewById(R.id.dvr_rec_toggle)
        btnChangeCamera = findViewById(R.id.btn_change_camera)
        btnFullChangeCamera = findViewById(R.id.btn_full_change_camera)
        recordStateView = findViewById(R.id.iv_record_state)
        cameraStatusView = findViewById(R.id.dvr_camera_status)
        fullScreenControlLayout = findViewById(R.id.ll_control_video_full_screen_view)
        statusBarView = findViewById(R.id.status_bar)
        controlLayout = findViewById(R.id.ll_control_view)
        controlVideoContainer = findViewById(R.id.fl_control_video_view)

        // The full-screen button, the half-screen button and the video toolbar's navigation icon
        // all call the same toggle, which reads the current orientation and flips it.
        btnFullScreen.setOnClickListener {
            toggleOrientation()
        }
        btnHalfScreen.setOnClickListener {
            toggleOrientation()
        }
        videoView?.mVideoToolbar?.setNavigationOnClickListener {
            toggleOrientation()
        }
        // throttleFirst passes the first click and drops any further clicks for the next 2
        // seconds, so a rapid double tap takes one picture. Each subscription goes into the
        // presenter's composite disposable, so its lifetime is tied to that container.
        presenter.mCompositeDisposable.add(
            Observable.create(ClickSubscribe(btnTakePicture))
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    presenter.takePicture()
                })
        presenter.mCompositeDisposable.add(
            Observable.create(ClickSubscribe(btnTakePictureFull))
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    presenter.takePicture()
                })
        presenter.mCompositeDisposable.add(
            Observable.create(ClickSubscribe(btnRemoteMedia))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    presenter.checkSdCardStatus(btnRemoteMedia.id)
                })
        presenter.mCompositeDisposable.add(
            Observable.create(ClickSubscribe(btnDeviceSetting))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    presenter.checkSdCardStatus(btnDeviceSetting.id)
                })
        // The toggle's selected state, kept by updateRecordState, is passed as the current
        // recording state, and the presenter decides what to do from it.
        presenter.mCompositeDisposable.add(
            Observable.create(ClickSubscribe(btnRecToggle))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    presenter.toggleRecording(btnRecToggle.isSelected)
                })

        // The portrait and full-screen camera buttons both call switchPip; only the portrait one
        // has its visibility set directly, in showCameraNum.
        presenter.mCompositeDisposable.add(
            Observable.create(ClickSubscribe(btnChangeCamera))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    presenter.switchPip()
                })

        presenter.mCompositeDisposable.add(
            Observable.create(ClickSubscribe(btnFullChangeCamera))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    presenter.switchPip()
                })
        // Registers this fragment for the player callbacks below (onPrepared, onError,
        // onCompletion, onStartPlay).
        videoView?.setPlayStateCallback(this)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Device setup starts on the lazy first display rather than in initToolbar; its results
        // come back through the show* callbacks.
        presenter.initializeDevice()
    }

    override fun onResume() {
        super.onResume()
        // Buttons stay disabled on each resume until the player reports onPrepared, so no command
        // is sent before the stream is ready.
        setButtonsEnabled(false)
        if (hasDataSource) {
            presenter.startMovieMode()
        }
        // Registers the socket callback at most once per resume; onPause unregisters it and resets
        // the flag, so pairs of pause and resume keep a single registration.
        if (GlobalConfig.SOCKET_SERVICE_IS_START && !callbackRegistered) {
            callbackRegistered = socketService?.registerCallback(socketCallback) == true
        }
    }

    override fun onStop() {
        super.onStop()
        // Stopping in both onPause and onStop stops the stream whenever the screen is not in the
        // foreground.
        videoView?.stop()
    }

    override fun onPause() {
        super.onPause()
        videoView?.stop()
        if (callbackRegistered) {
            callbackRegistered = false
            socketService?.unregisterCallback(socketCallback)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player only here, so stop and restart remain possible while the fragment
        // lives.
        videoView?.releasePlayer()
    }

    override fun handleCommand(info: CommonInfo) {
        super.handleCommand(info)
        // Statuses not listed here are ignored by this fragment after the base class has handled
        // them.
        when (info.status) {
            "1", "11" -> updateRecordState(true)
            "2" -> updateRecordState(false)
            "8" -> {
                needRestart = true
                presenter.startPlayback()
            }
        }
    }

    override fun onPrepared() {
        setButtonsEnabled(true)
    }

    override fun onError(code: Int, message: String) {
        Log.e("LivePreviewFrag", "onPlayError: 重试")
        // Every playback error triggers a restart at once, with no retry limit or delay in this
        // method.
        videoView?.restart()
    }

    override fun onCompletion() {
        setButtonsEnabled(false)
    }

    override fun onStartPlay() {

        // A flag set by status "8" forces a full restart; otherwise playback resumes.
        if (needRestart) {
            needRestart = false
            videoView?.restart()
        } else {
            videoView?.resume()
        }
    }

    override fun createPresenter(): DevicePresenter {
        return DevicePresenter(_mActivity)
    }

    override fun showSdCardInfo(sdCardInfo: SdCardInfo?, selectedType: Int) {
        // 如果sd卡的值不为空，并且大于一个，则显示多个选择
        if (sdCardInfo != null) {
            // Any exception while reading the option list (for example a null list) is swallowed
            // and falls through to showDiskInfo(null), as does a list with zero or one options.
            try {
                if (sdCardInfo.list.option.size > 1) {
                    val optionList = sdCardInfo.list.option
                    showSdCardOptions(optionList, selectedType)
                    return
                }
                showDiskInfo(null)
                return
            } catch (e: java.lang.Exception) {
            }
        }
        showDiskInfo(null)
    }

    /**
     * The type of the option last checked in the dialog, sent to changeDisk when the dialog is
     * confirmed.
     */
    private var selectedType: Int = 0

    override fun showAudioState(opened: Boolean) {

    }

    override fun needsSocketService(): Boolean = true

    /**
     * Builds the radio dialog once: each option becomes a RadioButton whose view id equals its
     * index, so the checked id maps straight back into optionList. The first button is inflated
     * from a different layout from the rest. On every call, checkId is checked by index, which
     * fires the change listener and sets selectedType; for example, checkId 1 selects
     * optionList[1].type. An index with no matching option leaves selectedType unchanged because
     * the exception is caught. The confirm listener is set again on each show and sends
     * selectedType to changeDisk.
     */
    private fun showSdCardOptions(optionList: ArrayList<SdCardInfo.ListBean.OptionBean>, checkId: Int) {
        if (radioDialog == null) {
            val dialogView = LayoutInflater.from(_mActivity)
                    .inflate(R.layout.layout_alert_radio, null, false)
            radioGroup = dialogView.findViewById(R.id.radio_group)
            sureView = dialogView.findViewById(R.id.alert_sure)
            val cancelView = dialogView.findViewById<TextView>(R.id.alert_cancel)

            cancelView.setOnClickListener { radioDialog!!.dismiss() }
            try {
                for (i: Int in 0 until optionList.size) {
                    val radioButton: RadioButton = if (i == 0) {
                        LayoutInflater.from(_mActivity)
                                .inflate(R.layout.layout_radio_button, null) as RadioButton
                    } else {
                        LayoutInflater.from(_mActivity)
                                .inflate(R.layout.layout_radio_button_second, null) as RadioButton
                    }
                    radioButton.id = i
                    radioButton.text = optionList[i].name
                    radioGroup?.addView(radioButton)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            radioGroup?.setOnCheckedChangeListener { _, checkedId ->
                try {
                    selectedType = optionList[checkedId].type
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            val builder = AlertDialog.Builder(_mActivity)
            radioDialog = builder.create()
            radioDialog!!.setView(dialogView)

            radioDialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        }
        radioGroup?.check(checkId)

        radioDialog!!.show()
        sureView?.setOnClickListener {
            presenter.changeDisk(selectedType)
            radioDialog!!.dismiss()
        }
    }


    override fun showDeviceName(deviceName: String) {
        cameraStatusView.text = deviceName
    }

    override fun showFirmwareVersion(versionNumber: String) {
        // The string received here is passed to the player as its data source.
        videoView?.setDataSource(versionNumber)
        hasDataSource = true
    }

    override fun showCameraNum(num: Int) {
        // INVISIBLE keeps the button's layout space; in landscape, onConfigurationChanged copies
        // this visibility to the full-screen button.
        btnChangeCamera.visibility = if (num > 1) View.VISIBLE else View.INVISIBLE
    }

    override fun showRecordState(isRecording: Boolean) {
        updateRecordState(isRecording)
    }

    override fun showDiskInfo(diskInfo: DiskInfo?) {
        // Always opens ControlAct with target_fragment 1; diskInfo may be null, as showSdCardInfo
        // passes it.
        val intent = Intent(_mActivity, ControlAct::class.java)
        intent.putExtra("disk_info", diskInfo)
        intent.putExtra("target_fragment", 1)
        startActivity(intent)
    }

    override fun onSdCardChecked(buttonId: Int) {
        // The button id passed to checkSdCardStatus comes back here, so one SD-card check serves
        // both buttons; any other id does nothing.
        if (buttonId == R.id.btn_remote_media) {
            presenter.showSdCard()
        } else if (buttonId == R.id.btn_device_setting) {
            val intent = Intent(_mActivity, ControlAct::class.java)
            intent.putExtra("target_fragment", 6)
            startActivity(intent)
        }
    }

    override fun showError(code: Int, typeTitle: String?, error: Throwable?) {
        // SdCardException shows the sd_full string; every other error goes to the base handling.
        if (error is SdCardException) {
            ToastHelper.showToast(_mActivity,
                    _mActivity.resources.getString(R.string.sd_full))
        } else {
            super.showError(code, typeTitle, error)
        }
    }

    override fun showLoading(loadType: Int, isShowing: Boolean) {
        super.showLoading(loadType, isShowing)
        // Only these two load types touch the video progress. For 63 the progress is only ever shown,
        // never hidden from here, while 47 both shows and hides it.
        if (loadType == 63) {
            if (!isShowing) {
                return
            }
            videoView?.showProgress(isShowing)
        } else if (loadType == 47) {
            videoView?.showProgress(isShowing)
        }
    }

    private fun updateRecordState(isRecording: Boolean) {
        btnRecToggle.isSelected = isRecording
        if (isRecording) {
            recordStateView.visibility = View.VISIBLE
            cameraStatusView.visibility = View.VISIBLE
            // The animated GIF plays only while recording; the stopped branch just hides the view.
            Glide.with(this).asGif().load(R.drawable.flash).into(recordStateView)
        } else {
            recordStateView.visibility = View.GONE
            cameraStatusView.visibility = View.GONE
        }
    }

    /**
     * The record toggle is left out, so it stays usable while the other controls are disabled.
     */
    private fun setButtonsEnabled(enabled: Boolean) {
        btnFullScreen.isEnabled = enabled
        btnChangeCamera.isEnabled = enabled
        btnRemoteMedia.isEnabled = enabled
        btnTakePicture.isEnabled = enabled
        btnTakePictureFull.isEnabled = enabled
        btnDeviceSetting.isEnabled = enabled
        btnFullChangeCamera.isEnabled = enabled
    }

    override fun onBackPressedSupport(): Boolean {
        // In landscape, Back returns to portrait and consumes the event instead of leaving the
        // screen.
        return if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toggleOrientation()
            return true
        } else {
            super.onBackPressedSupport()
        }
    }

    private fun toggleOrientation() {
        // The orientation is read from the current configuration, so repeated calls alternate
        // between portrait and landscape.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ImmersionBar
                    .with(this)
                    .fullScreen(false)
                    .hideBar(BarHide.FLAG_SHOW_BAR)
                    .init()
            _mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            val helper = ImmersionBar
                    .with(this)
                    .fullScreen(true)
                    .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            // The bar listener lets adjustView shift the video past a notch once the bar
            // properties are known.
            helper.setOnBarListener(this::adjustView)
                    .init()
            _mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    /**
     * Shows or hides the portrait-only chrome: status bar spacer, toolbar and the control row.
     */
    private fun setControlsVisibility(visibility: Int) {
        statusBarView.visibility = visibility
        toolbar?.visibility = visibility
        controlLayout.visibility = visibility
    }

    private fun setVideoToolbarVisibility(visibility: Int) {
        fullScreenControlLayout.visibility = visibility
        videoView?.mVideoToolbar?.visibility = visibility
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The orientation is read from resources rather than newConfig; in landscape the video and
        // its container fill the parent.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setControlsVisibility(View.GONE)
            setVideoToolbarVisibility(View.VISIBLE)
            videoView?.layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
            )
            controlVideoContainer.layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT)
            // Mirrors the portrait camera button, so the full-screen one is visible only when
            // showCameraNum reported more than one camera.
            btnFullChangeCamera.visibility = btnChangeCamera.visibility
        } else {
            setControlsVisibility(View.VISIBLE)
            setVideoToolbarVisibility(View.GONE)

            // 恢复窗口为非全屏模式
            _mActivity.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

            // 手动计算UcamLiveVideoView的高度
            videoView?.let {
                // Uses integer arithmetic for a 16:9 height; for example, a screen 1080 px wide
                // gives 1080 * 9 / 16 = 607 px.
                val height = resources.displayMetrics.widthPixels * 9 / 16 // 使用16:9比例
                it.layoutParams = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        height)
            }
            // The container gets the same 16:9 height as the video view, so both are sized alike
            // in portrait.
            controlVideoContainer.layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    resources.displayMetrics.widthPixels * 9 / 16)
        }
    }

    // Shifts the video container past the bar area in landscape
    private fun adjustView(barProperties: BarProperties) {
        // Only a left-landscape device with a notch changes the margin; otherwise the layout set
        // in onConfigurationChanged stays.
        if (barProperties.isLandscapeLeft && barProperties.isNotchScreen) {
            val layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // The margin is 8 dp plus the notch height; for example, if dp2px gives 24 px and the
            // notch is 80 px, the container starts 104 px in.
            layoutParams.marginStart = DensityUtils.dp2px(_mActivity, 8f) + barProperties.notchHeight
            controlVideoContainer.layoutParams = layoutParams
        }
    }
}
