/*
 * Plays one recorded video, either from its local path or streamed from its remote path, and can
 * show a GPS track on a Baidu or Google map with a marker that follows playback. onCreate reads
 * the file from the host activity's intent, and initToolbar binds the view stubs and calls
 * presenter.initView. The views are bound only once showMapPlatform inflates a stub, so videoView,
 * toolbar and orientationUtils must not be used before it runs. onLazyInitView asks the presenter
 * for the track, and the showMapInfo and showHasTrack callbacks set up the player and start
 * playback. Toolbar actions lock, unlock, save, share or trim the file, and the outcome goes back
 * to the host activity through setResult codes 2, 4 and RESULT_OK.
 */
package com.lornenex.pro.dvr.app.ui.preview

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import app.dvr.callback.DismissListener
import app.dvr.presenter.device.FileDetailPresenter
import app.dvr.presenter.device.FileDetailView
import app.ui.alert.AlertDialog2
import app.util2.ToastHelper
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.SupportMapFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.lornenex.app.dvr.control.entity.LocalFileInfo
import com.lornenex.app.dvr.control.entity.MapPlatform
import com.lornenex.app.dvr.control.entity.MapPlatformInfo
import com.lornenex.app.media.view.video.UcamVideoPlayer
import com.lornenex.pro.dvr.app.base.BaseMVPFragment
import com.lornenex.pro.dvr.app.ui.media.MediaDownloadDialogFrag
import com.yqdvr.fc.app.R
import com.lordenor.lib.widget.AppToolbar
import java.io.File

class UcamPlayerFrag : BaseMVPFragment<FileDetailView, FileDetailPresenter>(), FileDetailView,
    GSYVideoProgressListener, OnMapReadyCallback {
    /**
     * Runs when the download dialog closes. It stops the download service by matching action and
     * package, then asks the presenter to refresh this file. fileInfo!! relies on onCreate having
     * finished the activity when no file was passed.
     */
    private val dismissListener by lazy {
        object : DismissListener {
            override fun onDismiss() {
                val intent = Intent()
                intent.action = "android.intent.action.download.service"
                intent.setPackage(_mActivity.packageName)
                _mActivity.stopService(intent)
                presenter.refreshFileInfo(fileInfo!!)
            }
        }
    }
    /**
     * Shared by showMapPolylines and moveMapMarker. Each one sets a new target before build(), and
     * the zoom of 18 stays on the builder between calls.
     */
    private val mapStatusBuilder = MapStatus.Builder().zoom(18f)
    private lateinit var orientationUtils: OrientationUtils
    private var googleMap: GoogleMap? = null
    private var baiduMap: BaiduMap? = null
    /**
     * Becomes true after the track and markers have been added. Later showMapPolylines calls then
     * only reset the map type and never add the overlays a second time.
     */
    private var mapLoaded = false
    private var googlePolylines: PolylineOptions? = null
    private var googleMarkerList: List<MarkerOptions>? = null
    private var googleMarker: Marker? = null
    private var baiduPolylines: com.baidu.mapapi.map.PolylineOptions? = null
    private var baiduMarkerList: List<com.baidu.mapapi.map.MarkerOptions>? = null
    private var baiduMarker: com.baidu.mapapi.map.Marker? = null
    /**
     * Set just before the trimmer is launched. onResume uses it to rebuild the player at
     * seekOnStart instead of simply resuming.
     */
    private var returningFromTrim: Boolean = false
    /**
     * Last playback position in milliseconds, written by onProgress and reused whenever the player
     * is rebuilt.
     */
    private var seekOnStart: Long = 0
    /**
     * Video length in milliseconds, where 0 means not known yet. It is filled by onPrepared or
     * trimOrShare and checked against the 15-second trim limit.
     */
    private var duration: Int = 0
    private lateinit var videoView: UcamVideoPlayer
    private lateinit var playView: View
    private lateinit var videoViewParent: ConstraintLayout
    private lateinit var statusBar: View
    private lateinit var baiduPlayStub: ViewStub
    private lateinit var googlePlayStub: ViewStub
    private lateinit var onlinePlayStub: ViewStub
    private var isRemote: Boolean = false
    private var fileInfo: LocalFileInfo? = null
    /**
     * Cleared when the user picks the download button in the track alert. The next showFileDetail
     * then starts playback instead of trimming or sharing, and turns it back on.
     */
    private var autoPlay = true

    /**
     * Remote files always need the socket service, while local files use the base class decision.
     */
    override fun needsSocketService(): Boolean {
        return when (isRemote) {
            true -> true
            else -> super.needsSocketService()
        }
    }

    /**
     * A status of 0 shows the lock menu and any other status shows the unlock menu. Nothing
     * happens until file info exists.
     */
    override fun onLockSupported() {
        if (fileInfo != null) {
            toolbar!!.menu.clear()
            toolbar!!.inflateMenu(if (fileInfo!!.status == 0) R.menu.menu_more_lock else R.menu.menu_more_unlock)
        }
    }

    override fun createPresenter(): FileDetailPresenter {
        return FileDetailPresenter(_mActivity)
    }

    /**
     * An empty path does nothing. All players are released first, so videoView.duration is read
     * after release when duration is still 0. Whole seconds are compared by integer division:
     * 20000 ms gives 20 > 15 and opens the trimmer, while 15999 ms gives 15 and goes to sharing.
     */
    private fun trimOrShare(localPath: String, fileName: String) {
        if (!TextUtils.isEmpty(localPath)) {
            GSYVideoManager.releaseAllVideos()
            if (duration == 0) {
                duration = videoView.duration
            }
            val isTrimmable = duration / 1000 > 15
            if (isTrimmable) {
                returningFromTrim = true
                val bundle = Bundle()
                bundle.putString("video-file-path", localPath)
                bundle.putString("video_file_name", fileName)
                val intent = Intent(_mActivity, VideoTrimmerAct::class.java)
                intent.putExtras(bundle)
                // Request code 1 is the one that onActivityResult checks.
                startActivityForResult(intent, 1)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !localPath.contains(
                    requireContext().packageName,
                    ignoreCase = true
                )
            ) {
                // On Android 10 and later, a path outside this app's package directory goes to
                // presenter.loadVideoPath instead of being shared directly.
                presenter.loadVideoPath(localPath, fileName)
            } else {
                showVideoPath(localPath)
            }
        }
    }

    /**
     * An empty local path means the file is still only remote, so the current player is resumed or
     * restarted without being rebuilt. A non-empty path sets result 2 and rebuilds the player from
     * the local file.
     */
    override fun showFileDetail(fileInfo: LocalFileInfo) {
        val localPath = fileInfo.localPath
        if (localPath.isEmpty()) {
            if (videoView.isInPlayingState) {
                videoView.onVideoResume()
            } else {
                videoView.startPlayLogic()
            }
        } else {
            // 更新状态
            _mActivity.setResult(2)
            // 停止播放
            GSYVideoManager.releaseAllVideos()
            // 视频信息
            this.fileInfo = fileInfo
            // 设置播放器
            setupVideoPlayer()
            // This normally continues straight into trim or share. After the user chose download
            // in the track alert, it plays once and turns autoPlay back on.
            if (autoPlay) {
                trimOrShare(this.fileInfo!!.localPath, this.fileInfo!!.fileName)
            } else {
                autoPlay = true
                videoView.startPlayLogic()
            }
        }
    }

    /**
     * Runs only when a known duration is at most 15 seconds, which is the length that trimOrShare
     * shares instead of trimming. It resets duration and deletes plain files, not subfolders, in
     * the edit and temp folders under the app's external Movies directory. The work runs on a
     * background thread.
     */
    @RequiresApi(29)
    private fun clearTempFiles() {
        if (duration > 0 && duration / 1000 <= 15) {
            duration = 0
            Thread(Runnable {
                val dirs = arrayOf("edit", "temp")
                for (dir in dirs) {
                    // Each folder has its own try block, so a failure in one folder is printed and
                    // the loop still moves on to the other.
                    try {
                        val cacheDir = File(
                            _mActivity.getExternalFilesDir(Environment.DIRECTORY_MOVIES),
                            File.separator + dir
                        )
                        if (cacheDir.exists()) {
                            val fileList = cacheDir.listFiles()
                            if (null != fileList) {
                                for (file in fileList) {
                                    if (file.isFile) {
                                        file.delete()
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }).start()
        }
    }

    /**
     * Uses playback seconds as an index into the track points, so at 12.7 s the marker goes to
     * points[12]. An index past the end returns silently. The Baidu or Google branch is chosen by
     * presenter.isLockSupported(), the same test showMapPlatform uses to pick the map instance.
     */
    private fun moveMapMarker(time: Int) {
        if (presenter.isLockSupported()) {
            val baiduMapInstance = baiduMap ?: return
            val polylines = baiduPolylines ?: return
            val points = polylines.points ?: return
            if (points.isEmpty() || points.size <= time) {
                return
            }

            val latLng = points[time]
            // The first Baidu call centres the map on the point and creates a flat marker anchored
            // at its centre. Later calls only move that marker, so the camera does not follow it.
            if (baiduMarker == null) {
                mapStatusBuilder.target(latLng)
                val mapStatus = mapStatusBuilder.build()
                val mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus)
                baiduMapInstance.setMapStatus(mapStatusUpdate)
                val markerOptions = com.baidu.mapapi.map.MarkerOptions()
                    .flat(true)
                    .anchor(.5f, .5f)
                    .icon(
                        com.baidu.mapapi.map.BitmapDescriptorFactory
                            .fromResource(R.drawable.map_move)
                    )
                    .position(latLng)
                baiduMarker = baiduMapInstance.addOverlay(markerOptions) as com.baidu.mapapi.map.Marker
            }
            baiduMarker!!.position = latLng
        } else {
            val googleMapInstance = googleMap ?: return
            val polylines = googlePolylines ?: return
            val points = polylines.points ?: return
            if (points.isEmpty() || points.size <= time) {
                return
            }
            val latLng = points[time]
            // The Google marker is created once, but unlike the Baidu branch the camera moves to
            // every new position.
            if (googleMarker == null) {
                googleMarker = googleMapInstance.addMarker(MarkerOptions().position(latLng))
                googleMarker!!.setIcon(
                    com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(
                        R.drawable.map_move
                    )
                )
            }
            googleMarker!!.position = latLng
            googleMapInstance.moveCamera(CameraUpdateFactory.newLatLng(latLng))
        }
    }

    /**
     * Does nothing without file info. The thumbnail comes from thumbnailUrl while there is no
     * local copy, and otherwise from the local file, and the play URL follows the same rule. Touch
     * gestures are turned off in both normal and full-screen modes. This fragment receives the
     * progress callbacks.
     */
    private fun setupVideoPlayer() {
        if (fileInfo == null) {
            return
        }
        val thumbImageView = ImageView(_mActivity)
        Glide.with(this)
            .load(if (fileInfo!!.localPath.isEmpty()) fileInfo!!.thumbnailUrl else fileInfo!!.localPath)
            .into(thumbImageView)

        val gsyVideoOption = GSYVideoOptionBuilder()
        gsyVideoOption.apply {
            val path = if (fileInfo!!.localPath.isEmpty()) {
                fileInfo!!.remotePath
            } else {
                fileInfo!!.localPath
            }
            setUrl(path)
            setShowFullAnimation(false)
            setCacheWithPlay(true)
            setNeedShowWifiTip(false)
            setVideoTitle(fileInfo!!.fileName)
            setIsTouchWiget(false)
            setIsTouchWigetFull(false)
            setThumbImageView(thumbImageView)
            setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onPrepared(url: String?, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                    // Saves the real length once the source is prepared, for use by the trim limit
                    // and temp-file cleanup.
                    duration = videoView.duration
                }

                override fun onPlayError(url: String?, vararg objects: Any?) {
                    super.onPlayError(url, *objects)
                    presenter.reportPlayError(fileInfo, url)
                }

                override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                    super.onQuitFullscreen(url, *objects)
                    // Puts the screen back to portrait when full screen is left through the
                    // player.
                    orientationUtils.backToProtVideo()
                }
            })
            setGSYVideoProgressListener(this@UcamPlayerFrag)
        }.build(videoView)

        videoView.fullscreenButton.setOnClickListener {
            // The full-screen button only changes orientation through orientationUtils, which
            // onConfigurationChanged then passes to the player.
            orientationUtils.resolveByClick()
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.frag_ucam_media_player
    }

    /**
     * Returns without drawing while the map instance or a non-empty track is missing. Each call
     * switches the map type from NONE to NORMAL, but overlays are added only on the first
     * successful call, which mapLoaded records.
     */
    private fun showMapPolylines(mapPlatform: Int) {
        if (mapPlatform == MapPlatform.BAIDU.value) {
            // 初始化地图
            val baiduMapInstance = baiduMap ?: return
            val polylines = baiduPolylines ?: return
            val points = polylines.points ?: return
            if (points.isEmpty()) {
                return
            }
            baiduMapInstance.mapType = BaiduMap.MAP_TYPE_NORMAL
            if (mapLoaded) {
                return
            }
            // 轨迹定位到起点
            mapStatusBuilder.target(points[0])
            val mapStatus = mapStatusBuilder.build()
            val mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus)
            baiduMapInstance.setMapStatus(mapStatusUpdate)
            // 添加轨迹
            baiduMapInstance.addOverlay(polylines)
            // 添加Marker
            baiduMarkerList?.forEach {
                baiduMapInstance.addOverlay(it)
            }
        } else {
            // Add polylines and markers to the map.
            val googleMapInstance = googleMap ?: return
            val polylines = googlePolylines ?: return
            val points = polylines.points ?: return
            if (points.isEmpty()) {
                return
            }
            googleMapInstance.mapType = GoogleMap.MAP_TYPE_NORMAL
            if (mapLoaded) {
                return
            }
            googleMapInstance.isTrafficEnabled = false
            // 轨迹定位到中点
            val latitude = points[polylines.points.size / 2]
            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                latitude,
                15f
            )
            googleMapInstance.moveCamera(cameraUpdate)
            googleMapInstance.mapType = GoogleMap.MAP_TYPE_NORMAL
            googleMapInstance.addPolyline(polylines)
            // 添加Marker
            googleMarkerList?.forEach {
                googleMapInstance.addMarker(it)
            }
        }
        mapLoaded = true
    }

    /**
     * Picks the layout: online playback when no map is needed, the Baidu stub for the BAIDU or
     * AUTO platform, and the Google stub otherwise. Inflating the stub is what binds toolbar,
     * videoView and orientationUtils. Private files get the share-to menu instead of the plain
     * share menu.
     */
    override fun showMapPlatform(needMap: Boolean, mapPlatform: Int) {
        val stub = when {
            !needMap -> onlinePlayStub
            mapPlatform == MapPlatform.BAIDU.value ||
                    mapPlatform == MapPlatform.AUTO.value -> baiduPlayStub

            else -> googlePlayStub
        }
        playView = stub.inflate()

        toolbar = playView.findViewById<AppToolbar>(R.id.toolbar)
        videoView = playView.findViewById(R.id.video_view)
        orientationUtils = OrientationUtils(_mActivity, videoView)

        toolbar!!.menu.clear()
        toolbar!!.inflateMenu(if (fileInfo!!.fileIsPrivate) R.menu.menu_share_to else R.menu.menu_share)
        toolbar?.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                return when (item.itemId) {
                    // Lock and unlock both send the data source to the presenter. The result
                    // arrives in showLockStatus.
                    R.id.menu_lock -> {
                        presenter.setLockStatus(fileInfo!!.dataSource)
                        true
                    }
                    R.id.menu_save -> {
                        // 暂停播放
                        videoView.onVideoPause()
                        presenter.loadFileInfo(fileInfo!!)
                        true
                    }
                    R.id.menu_share -> {
                        // A local file, or a remote file that already has a local copy, is trimmed
                        // or shared. A remote file without a copy pauses playback and calls
                        // presenter.deleteFile, and the onFileDeleted callback opens the download
                        // dialog.
                        when (!isRemote || fileInfo!!.localPath.isNotEmpty()) {
                            true -> trimOrShare(fileInfo!!.localPath, fileInfo!!.fileName)
                            else -> {
                                // 暂停播放
                                videoView.onVideoPause()
                                presenter.deleteFile(fileInfo!!)
                            }
                        }
                        true
                    }
                    R.id.menu_unlock -> {
                        presenter.setLockStatus(fileInfo!!.dataSource)
                        true
                    }
                    else -> false
                }
            }
        })
        toolbar?.setNavigationOnClickListener {
            _mActivity.onBackPressedSupport()
        }

        // The Baidu map is read straight from its fragment with zoom controls hidden. The Google
        // map arrives later through onMapReady. Both start as MAP_TYPE_NONE until a track is
        // drawn.
        if (needMap) {
            videoViewParent = playView.findViewById(R.id.video_view_parent)
            if (presenter.isLockSupported()) {
                val mapFragment =
                    childFragmentManager.findFragmentById(R.id.baidu_map) as SupportMapFragment
                mapFragment.mapView.showZoomControls(false)
                baiduMap = mapFragment.baiduMap
                baiduMap!!.mapType = BaiduMap.MAP_TYPE_NONE
            } else {
                val mapFragment =
                    childFragmentManager.findFragmentById(R.id.google_map) as com.google.android.gms.maps.SupportMapFragment
                mapFragment.getMapAsync(this)
            }
        }
    }

    /**
     * Switches back to the plain share menu, stores the new file and returns it to the host with
     * result 4. The player is then rebuilt and resumed at the last position.
     */
    override fun showFileInfo(fileInfo: LocalFileInfo) {
        toolbar!!.menu.clear()
        toolbar!!.inflateMenu(R.menu.menu_share)
        // 更新基本信息
        this.fileInfo = fileInfo
        // 更新状态
        _mActivity.setResult(
            4, Intent().putExtra(
                "file_status", this.fileInfo
            )
        )
        // 设置播放源
        GSYVideoManager.releaseAllVideos()
        videoView.setSeekOnStart(seekOnStart)
        setupVideoPlayer()
        videoView.startPlayLogic()
    }

    override fun showVideoPath(videoUrl: String) {
        val file = File(videoUrl)
        val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(
                requireContext(),
                requireContext().packageName + ".fileProvider",
                file
            )
        } else {
            Uri.fromFile(file)
        }
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "video/*"
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        startActivity(
            Intent.createChooser(
                shareIntent,
                getString(R.string.alert_share)
            )
        )
    }

    /**
     * Shows the download dialog. Its dismiss listener stops the service and refreshes the file.
     */
    override fun onFileDeleted() {
        val frag = MediaDownloadDialogFrag()
        frag.setListener(dismissListener)
        frag.show(childFragmentManager, MediaDownloadDialogFrag::class.java.name)
    }

    /**
     * Sets up the player first. When a track exists, a dialog that cannot be dismissed asks the
     * user: the cancel button, labelled as download, turns off autoPlay and calls deleteFile, and
     * the confirm button just starts playback.
     */
    override fun showHasTrack(hasTrack: Boolean) {
        // 播放视频
        setupVideoPlayer()
        if (hasTrack) {
            val alert = AlertDialog2(_mActivity, R.style.style_load_dialog, R.layout.layout_alert_base)
            alert.setCancelable(false)
            alert.setTitle(R.string.alert)
            alert.setMsgRes(R.string.download_4k_content)
            alert.setCancelRes(R.string.download_4k)
            alert.setSureRes(R.string.download_4k_ignore)
            alert.setListener(object : AlertDialog2.ButtonListener() {
                override fun onCancelClick(dialog: AlertDialog2?) {
                    autoPlay = false
                    presenter.deleteFile(fileInfo!!)
                    dialog?.dismiss()
                }

                override fun onSureClick(dialog: AlertDialog2?) {
                    videoView.startPlayLogic()
                    dialog?.dismiss()
                }
            })
            alert.show()
        } else {
            videoView.startPlayLogic()
        }
    }

    override fun onProgress(
        progress: Int,
        secProgress: Int,
        currentPosition: Int,
        duration: Int
    ) {
        // The position is stored even while the map is not updated, so a rebuilt player can resume
        // from it.
        seekOnStart = currentPosition.toLong()
        val time = currentPosition / 1000
        // The marker is not moved while orientationUtils reports isLand as 1.
        if (orientationUtils.isLand != 1) {
            // 更新Marker
            moveMapMarker(time)
        }
    }

    /**
     * Binds the three stubs that showMapPlatform chooses between. The status bar is black for
     * remote files and the primary colour otherwise, and ImmersionBar uses the status_bar view as
     * the status bar area.
     */
    override fun initToolbar() {
        statusBar = findViewById(R.id.status_bar)
        baiduPlayStub = findViewById(R.id.vs_map_baidu_play)
        googlePlayStub = findViewById(R.id.vs_map_google_play)
        onlinePlayStub = findViewById(R.id.vs_online_play)

        // 设置状态栏颜色
        statusBar.setBackgroundColor(
            ContextCompat.getColor(
                _mActivity,
                when {
                    isRemote -> R.color.black
                    else -> R.color.colorPrimary
                }
            )
        )
        ImmersionBar
            .with(this)
            .statusBarView(R.id.status_bar)
            .init()

        // 显示播放地图
        presenter.initView(isRemote)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a local file returning from the trimmer with RESULT_OK passes RESULT_OK on to the
        // host activity.
        if (!isRemote && requestCode == 1 && resultCode == AppCompatActivity.RESULT_OK) {
            _mActivity.setResult(AppCompatActivity.RESULT_OK)
        }
    }

    override fun onBackPressedSupport(): Boolean {
        // Restores portrait first. If GSYVideoManager handled leaving window full screen, the back
        // press is consumed there.
        orientationUtils.backToProtVideo()
        return if (GSYVideoManager.backFromWindowFull(_mActivity)) {
            true
        } else super.onBackPressedSupport()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        videoView.onConfigurationChanged(_mActivity, newConfig, orientationUtils, true, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // finish() does not end this method or later callbacks, which use fileInfo!!, so a missing
        // extra can still reach them.
        fileInfo = _mActivity.intent.getParcelableExtra("media_info")
        isRemote = _mActivity.intent.getBooleanExtra("remote_info", isRemote)
        if (fileInfo == null) {
            _mActivity.finish()
        }
    }

    /**
     * Releases playback. On Android 10 and later, clearTempFiles decides whether duration is
     * reset; below that, it is always reset here.
     */
    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 清理临时文件
            clearTempFiles()
        } else {
            duration = 0
        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Loading the track waits for lazy init, after the views have been bound.
        presenter.loadTrack(fileInfo!!, isRemote)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap.apply {
            // Keeps the map blank until showMapPolylines switches it to normal.
            mapType = GoogleMap.MAP_TYPE_NONE
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses the shared GSY player together with the fragment.
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        // After trimming, the released player is rebuilt at the last position. Otherwise the
        // shared player just resumes.
        when (returningFromTrim) {
            true -> {
                returningFromTrim = false
                GSYVideoManager.releaseAllVideos()
                videoView.setSeekOnStart(seekOnStart)
                setupVideoPlayer()
                videoView.startPlayLogic()
            }

            else -> GSYVideoManager.onResume()
        }
    }

    companion object {}

    /**
     * When the chosen platform has neither a polyline nor markers, the video is made to fill its
     * parent and the child at index 1 of videoViewParent is removed. The options are then stored
     * per platform, with BAIDU and AUTO both treated as BAIDU. Playback starts before the track is
     * drawn.
     */
    override fun showMapInfo(mapInfo: MapPlatformInfo) {
        // 移除播放
        if (presenter.isLockSupported()) {
            if (mapInfo.baiduPolylineOptions == null && mapInfo.baiduMarkerOptionList == null) {
                // 增大VideoView-Parent-Diver高度
                val params = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                )
                videoView.layoutParams = params
                // 移除Baidu Map
                videoViewParent.removeViewAt(1)
            }
        } else {
            if (mapInfo.googlePolylineOptions == null && mapInfo.googleMarkerOptionList == null) {
                // 增大VideoView-Parent-Diver高度
                val params = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                )
                videoView.layoutParams = params
                // 移除Google Map
                videoViewParent.removeViewAt(1)
            }
        }

        // 设置播放器
        setupVideoPlayer()

        // 处理缺省参数异常
        val mapPlatform = try {
            when (mapInfo.mapPlatform) {
                MapPlatform.BAIDU.value,
                MapPlatform.AUTO.value -> {
                    if (mapInfo.baiduPolylineOptions != null) {
                        baiduPolylines = mapInfo.baiduPolylineOptions
                    }
                    if (mapInfo.baiduMarkerOptionList != null) {
                        baiduMarkerList = mapInfo.baiduMarkerOptionList
                    }
                    MapPlatform.BAIDU.value
                }
                else -> {
                    if (mapInfo.googlePolylineOptions != null) {
                        googlePolylines = mapInfo.googlePolylineOptions
                    }
                    if (mapInfo.googleMarkerOptionList != null) {
                        googleMarkerList = mapInfo.googleMarkerOptionList
                    }
                    MapPlatform.GOOGLE.value
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MapPlatform.BAIDU.value
        }
        videoView.startPlayLogic()
        // 显示轨迹线
        showMapPolylines(mapPlatform)
    }

    /**
     * On success the status is toggled: 0 becomes 1 with the locked message, and 1 becomes 0 with
     * the unlocked message. On failure the message is chosen from the unchanged status. Only
     * success refreshes the lock menu and returns the file to the host with result 4.
     */
    override fun showLockStatus(succeed: Boolean) {
        val info = fileInfo!!
        val strId = when {
            succeed -> {
                when (info.status == 0) {
                    true -> {
                        info.status = 1
                        R.string.video_file_locked_succeed
                    }
                    else -> {
                        info.status = 0
                        R.string.video_file_unlock_succeed
                    }
                }
            }
            else -> {
                when (info.status == 0) {
                    true -> R.string.video_file_locked_failed
                    else -> R.string.video_file_unlock_failed
                }
            }
        }
        ToastHelper.showToast(_mActivity, _mActivity.resources.getString(strId))
        when (succeed) {
            true -> {
                // 重置按钮
                onLockSupported()
                // 更新状态
                _mActivity.setResult(
                    4, Intent().putExtra(
                        "file_status", fileInfo
                    )
                )
            }
            else -> {}
        }
    }
}
