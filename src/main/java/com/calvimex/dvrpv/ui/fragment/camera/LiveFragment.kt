package com.calvimex.dvrpv.ui.fragment.camera

import android.net.Uri
import android.view.SurfaceView
import android.view.View
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.base.BaseFragment
import com.calvimex.dvrpv.ui.fragment.album.AlbumFragment
import com.calvimex.dvrpv.utils.infoLog
import com.dorrotra.dvrpv.base.util.BaseNtkUtil
import com.dorrotra.dvrpv.base.util.NtkCusUtil
import com.dorrotra.dvrpv.base.util.setVisibility
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.doAsync
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer

/**
 * Live view of the DVR's stream, with snapshot, record toggle, and the entries to the camera
 * settings and the album; each time it is in front again the stream and recording are restarted.
 */
class LiveFragment : BaseFragment(), View.OnClickListener {
    lateinit var libvlc: LibVLC
    lateinit var mediaPlayer: MediaPlayer
    @Volatile
    var reGetLiveUrl = false
    @Volatile
    var hasLoad = false
    @Volatile
    var sdStatus: String? = null

    override fun getLayoutId() = R.layout.fragment_live

    override fun getFragmentTitle(): Any? = R.string.live_title

    override fun needDvrConnection() = true

    override fun initView(rootView: View) {
        rootView.findViewById<View>(R.id.dvr_rec_toggle).setOnClickListener(this)
        rootView.findViewById<View>(R.id.dvr_snapshot).setOnClickListener(this)
        rootView.findViewById<View>(R.id.dvr_album).setOnClickListener(this)
        rootView.findViewById<View>(R.id.dvr_setting).setOnClickListener(GoSettingAction(this))
        rootView.findViewById<View>(R.id.dvr_pip_change).setOnClickListener(this)
        rootView.findViewById<View>(R.id.dvr_pip_change2).setOnClickListener(this)
    }

    override fun onLoad() {
        libvlc = LibVLC(requireContext())
        mediaPlayer = MediaPlayer(libvlc)
        mediaPlayer.setEventListener(LiveFragmentEventListener(this))
        mediaPlayer.vlcVout.setVideoView(requireView().findViewById<SurfaceView>(R.id.dvr_video_view))
        mediaPlayer.vlcVout.attachViews()
    }

    override fun onUnCovered() {
        if (!::mediaPlayer.isInitialized) return
        setViewEnable(false)
        view?.findViewById<View>(R.id.dvr_loading_progress)?.setVisibility(true)
        doAsync(task = PlayTask(this))
    }

    override fun onCovered() {
        if (::mediaPlayer.isInitialized) mediaPlayer.pause()
    }

    /** Leaving the screen (home, screen off) pauses the stream; the DVR goes on recording. */
    override fun onPause() {
        if (isForeground() && ::mediaPlayer.isInitialized) {
            mediaPlayer.pause()
            doAsync(task = PlayPauseTask)
        }
        super.onPause()
    }

    /** A DVR notice (3020, e.g. recording stopped by itself): BaseActivity has set the flag, show it. */
    override fun onGetNotify(cmd: String, status: String) = resetRecStatus(BaseNtkUtil.isRec)

    override fun onClick(v: View) {
        when (v.id) {
            R.id.dvr_rec_toggle -> {
                v.isEnabled = false
                view?.findViewById<View>(R.id.dvr_loading_progress)?.setVisibility(true)
                doAsync(task = ToggleRecTask(this))
            }
            R.id.dvr_snapshot -> {
                setViewEnable(false)
                doAsync(task = SnapShotTask(this, Ref.IntRef()))
            }
            R.id.dvr_album -> startFragment(AlbumFragment.newInstance())
            R.id.dvr_pip_change, R.id.dvr_pip_change2 -> doAsync(task = PipChangeTask(this))
        }
    }

    /** Enables or disables the controls, now or after [delay] ms. */
    fun setViewEnable(enable: Boolean, delay: Long = 0) {
        val apply = Runnable {
            for (id in intArrayOf(R.id.dvr_rec_toggle, R.id.dvr_snapshot, R.id.dvr_setting, R.id.dvr_album)) {
                view?.findViewById<View>(id)?.isEnabled = enable
            }
        }
        if (delay > 0) mHandler?.postDelayed(apply, delay) else apply.run()
    }

    /** The recording icon in its emergency (locked recording) form, or its normal one. */
    fun changeRecIcon(emergency: Boolean) {
        view?.findViewById<View>(R.id.dvr_rec_status)?.isActivated = emergency
    }

    /** Shows whether the DVR records: the toggle's state and the recording icon. */
    fun resetRecStatus(rec: Boolean) {
        view?.findViewById<View>(R.id.dvr_rec_toggle)?.isSelected = rec
        view?.findViewById<View>(R.id.dvr_rec_status)?.setVisibility(rec)
    }

    /** After a record toggle: the DVR restarts its stream when its recording changed, so replay it. */
    fun refreshLive(isStartRec: Boolean) {
        infoLog(RefreshLiveRecLog(isStartRec))
        if (BaseNtkUtil.isRec != isStartRec) {
            infoLog(RefreshLiveAlreadyInStatus)
            return
        }
        mediaPlayer.media = Media(libvlc, Uri.parse(NtkCusUtil.movie_url))
        mediaPlayer.play()
    }

    override fun onDestroy() {
        if (::mediaPlayer.isInitialized) {
            mediaPlayer.vlcVout.detachViews()
            mediaPlayer.release()
            libvlc.release()
        }
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun newInstance() = LiveFragment()
    }
}
