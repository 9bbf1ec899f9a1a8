/*
 * A FrameLayout that plays one album through an IjkMediaPlayer drawn on a SurfaceView, with
 * overlay controls on top: a play/pause button, title, seek bar, status bar, a loading spinner and
 * a cover image. The public setUrl ties the player to the fragment's lifecycle, loads the cover,
 * sets player options and starts async preparation; the prepared callback hides the spinner, fades
 * the cover, attaches the surface and starts a progress loop on mHandler. Click handlers and
 * handler messages share the flags preparing, isPause, autoHidden, goingToHidden and
 * interceptorToggle, which decide whether the overlay is shown, hidden at once or hidden after a
 * delay. Play, pause, stop, orientation, duration and seek events go out through
 * ControllerListener.
 */
package com.calvimex.dvrpv.ui.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.GenericLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.dorrotra.dvrpv.base.domain.Album
import com.dorrotra.dvrpv.base.util.setVisibility
import com.dorrotra.dvrpv.base.util.visible
import com.calvimex.dvrpv.App
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.utils.loadImage
import com.calvimex.dvrpv.utils.MyAnkoLogger
import com.calvimex.dvrpv.utils.warnLog

import java.io.IOException

import kotlin.properties.Delegates

import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class PlayerController@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), MyAnkoLogger {

    /**
     * Every call goes through ?., so while this is null the events are simply dropped.
     */
    var listener: ControllerListener? = null

    private var titleText: TextView by Delegates.notNull()
    private var button: ImageView by Delegates.notNull()
    private var currentTime: TextView by Delegates.notNull()
    private var duration: TextView by Delegates.notNull()
    private var seekBar: SeekBar by Delegates.notNull()
    private var progressBar: ProgressBar by Delegates.notNull()
    private var orientationBt: ImageView by Delegates.notNull()
    private var texture: SurfaceView by Delegates.notNull()
    private var statusBar: View by Delegates.notNull()
    private var surfaceBg: ImageView by Delegates.notNull()

    /**
     * Message codes for mHandler's `what` field; each one selects one branch in handleMessage.
     */
    val END = 2
    val PROGRESS = 3
    val HIDDENCOVER = 4

    /**
     * Delay in ms before a scheduled HIDDENCOVER message hides the overlay.
     */
    private val autoHiddenTime = 4000L
    /**
     * Period in ms of the PROGRESS loop while playing; it is also the delay before END runs after
     * completion.
     */
    private val progressInterval = 100L
    /**
     * Width divided by height, used by resizeTexture. It starts at 16:9 and the prepared listener
     * sets it to 4:3, so a 1080 px wide portrait screen gives a height of (1080 / 1.333 +
     * 0.5).toInt() = 810.
     */
    private var videoRatio = 1.7777777777777777
    /**
     * While true, showCover and hiddenCover do nothing and the play button stays disabled; it is
     * cleared by setPreparing(false) and by a play tap.
     */
    private var preparing = true
    /**
     * Cleared when the user pauses, so a hide timer still pending then takes the handler's last
     * branch and leaves the overlay shown.
     */
    private var autoHidden = true

    /**
     * When true, the status bar also hides in portrait, not only in landscape.
     */
    private var hiddenStatusBarWhenPortrait = false

    /**
     * Counts hide timers that have been superseded. Each hiddenCover call made while a hide is
     * pending posts a new timer and adds one; each expiring timer first uses up one count, so only
     * the newest timer hides. Example: calls at 0 s and 1 s give a count of 1; the 4 s message
     * drops it to 0, and the 5 s message hides.
     */
    private var interceptorToggle = 0
    /**
     * True while at least one HIDDENCOVER message is pending.
     */
    private var goingToHidden = false
    /**
     * While true, hiddenCover returns without doing anything.
     */
    private var isPause = false

    /**
     * Captured when the surface is created; the player is given it when preparation finishes and
     * on resume.
     */
    private var surfaceHolder: SurfaceHolder? = null
    /**
     * True from the first user-driven seek bar change until the drag ends; while it is set, the
     * progress loop does not overwrite the thumb.
     */
    private var currentTrackFromUser = false

    private lateinit var mHandler: Handler
    /**
     * Length in ms. It is taken from the album first and replaced by the player's own value once
     * prepared; at zero, progress updates and seeks are skipped.
     */
    private var mediaDuration: Long = 0

    /**
     * Created on first access and the same instance is kept after that, including across setUrl
     * calls, which reset it.
     */
    private val mediaPlayer by lazy {
        IjkMediaPlayer()
    }

    init {
        // Drives completion, progress updates and auto-hiding of the cover
        mHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    END -> setCompletion()
                    PROGRESS -> {
                        // Percent of playback: 30000 ms of 120000 ms gives 30000*100/120000 = 25.
                        // Multiplying before dividing keeps the Long math from truncating to 0.
                        if (mediaDuration > 0 && !currentTrackFromUser) {
                            seekBar.progress = (mediaPlayer.currentPosition * 100 / mediaDuration).toInt()
                        }
                        // The loop reposts itself only while playing, so it stops on pause or
                        // completion and must be restarted by sending PROGRESS again.
                        if (mediaPlayer.isPlaying) {
                            sendEmptyMessageDelayed(PROGRESS, progressInterval)
                        }
                    }
                    HIDDENCOVER -> {
                        if (interceptorToggle > 0) {
                            interceptorToggle--
                        } else if (autoHidden && goingToHidden) {
                            hiddenCover(true)
                        } else {
                            // The latest timer ran out while paused: no hide is pending any more.
                            goingToHidden = false
                        }
                    }
                }
            }
        }
        // Inflating with attachToRoot true returns this controller, so the lookups below search
        // its children.
        val view = LayoutInflater.from(context).inflate(R.layout.player_controller_layout, this, true)
        titleText = view.findViewById(R.id.controller_title)
        button = view.findViewById(R.id.controller_button)
        currentTime = view.findViewById(R.id.controller_current_time)
        duration = view.findViewById(com.yqdvr.fc.app.R.id.controller_duration)
        seekBar = view.findViewById(R.id.controller_seekbar)
        progressBar = view.findViewById(R.id.controller_progressbar)
        orientationBt = view.findViewById(R.id.controller_orientation)
        texture = view.findViewById(R.id.controller_texture)
        statusBar = view.findViewById(R.id.controller_status)
        surfaceBg = view.findViewById(R.id.surface_bg)

        // Starts in the not-playing, portrait state, with the title hidden and the spinner shown
        // until preparation ends.
        button.isSelected = false
        orientationBt.isSelected = false
        titleText.setVisibility(orientationBt.isSelected)
        setPreparing(true)

        // A tap on the video shows a hidden overlay and schedules it to auto-hide; a tap on a
        // visible overlay hides it at once, but only while playing.
        texture.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                if (!button.visible()) {
                    showCover()
                    hiddenCover()
                } else if (mediaPlayer.isPlaying) {
                    hiddenCover(true)
                }
            }
        })

        button.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                // The toggle comes first, so isSelected below is the new state: selected means
                // playing.
                view.isSelected = !view.isSelected
                if (view.isSelected) {
                    listener?.onStartPlay()
                } else {
                    listener?.onPausePlay()
                }

                // The overlay hides at once. preparing is cleared so later hiddenCover calls work,
                // PROGRESS restarts the progress loop, and hiddenCover schedules the next
                // auto-hide.
                if (view.isSelected) {
                    button.setVisibility(false)
                    titleText.setVisibility(false)
                    if (orientationBt.isSelected) {
                        statusBar.setVisibility(false)
                    } else if (!orientationBt.isSelected && hiddenStatusBarWhenPortrait) {
                        statusBar.setVisibility(false)
                    }
                    mediaPlayer.start()
                    isPause = false
                    preparing = false
                    autoHidden = true
                    mHandler.sendEmptyMessage(PROGRESS)
                    hiddenCover()
                } else {
                    // Turning off auto-hide keeps the overlay visible while paused, even if a
                    // timer from before is still pending.
                    mediaPlayer.pause()
                    autoHidden = false
                }
            }
        })
        // This only reports the request to the listener; the resize happens when
        // onConfigurationChanged reports the new orientation.
        orientationBt.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                view.isSelected = !view.isSelected
                listener?.onOrientationClicked(view.isSelected)
                hiddenCover()
            }
        })
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only changes made by the user mark a drag; the progress loop's own updates
                // arrive with fromUser false.
                if (fromUser) {
                    currentTrackFromUser = true
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            // Seek target in ms: progress 40 of a 90000 ms video gives 0.40 * 90000 = 36000.
            // Without a known duration the bar snaps back to 0 instead.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (currentTrackFromUser) {
                    currentTrackFromUser = false
                    listener?.onSeekBarStopTrack(seekBar.progress)

                    if (mediaDuration > 0) {
                        mediaPlayer.seekTo((seekBar.progress / 100.0f * mediaDuration).toLong())
                    } else {
                        seekBar.progress = 0
                    }

                }
            }
        })
        // The initial size is full screen width at 16:9, for example 1080 wide gives 1080*9/16 =
        // 607 with integer division.
        val videoParams = texture.layoutParams
        videoParams.width = context.resources.displayMetrics.widthPixels
        videoParams.height = context.resources.displayMetrics.widthPixels * 9 / 16
        texture.layoutParams = videoParams
        warnLog { "texture layoutParams: ${videoParams.width} x ${videoParams.height}" }

        // The cover image gets the same size as the video and is centred over it.
        val surfaceBgLayoutParams = FrameLayout.LayoutParams(videoParams.width, videoParams.height, Gravity.CENTER)
        surfaceBg.layoutParams = surfaceBgLayoutParams
        texture.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                surfaceHolder = holder
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {

            }
        })

    }

    /**
     * Does nothing while preparing. The title is shown only when the orientation button is
     * selected, which means landscape.
     */
    private fun showCover() {
        if (preparing) {
            return
        }

        button.setVisibility(true)

        statusBar.setVisibility(true)
        titleText.setVisibility(orientationBt.isSelected)
    }

    /**
     * Fades the cover image from alpha 1 to 0.8 over 500 ms and then hides it, on end or on
     * cancel. The early return keeps a cover that is already gone from animating again.
     */
    private fun dismissBg() {
        if (surfaceBg.getVisibility() != View.VISIBLE) {
            return
        }
        val valueAnimator = ValueAnimator.ofFloat(1F, 0.8F);
        valueAnimator.setDuration(500);
        valueAnimator.setRepeatCount(0);
        valueAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener{
            override fun onAnimationUpdate(animation: ValueAnimator) {
                surfaceBg.setAlpha(animation.getAnimatedValue() as Float);
            }
        })
        valueAnimator.addListener(object : Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                surfaceBg.setVisibility(false);
            }

            override fun onAnimationCancel(animation: Animator?) {
                surfaceBg.setVisibility(false);
            }


            override fun onAnimationStart(animation: Animator?) {

            }

        })
        valueAnimator.start();
    }

    /**
     * With forceHidden, the overlay hides now and every pending timer and counter is cleared;
     * otherwise a hide is scheduled after autoHiddenTime. Either way it does nothing while
     * preparing or paused.
     */
    private fun hiddenCover(forceHidden: Boolean = false) {
        if (preparing || isPause) {
            return
        }

        if (goingToHidden) {
            interceptorToggle++
        } else {
            goingToHidden = true
        }

        if (forceHidden) {
            button.setVisibility(false)

            titleText.setVisibility(false)
            if (orientationBt.isSelected) {
                statusBar.setVisibility(false)
            } else if (!orientationBt.isSelected && hiddenStatusBarWhenPortrait) {
                statusBar.setVisibility(false)
            }
            interceptorToggle = 0
            goingToHidden = false
            mHandler.removeMessages(HIDDENCOVER)
        } else {
            mHandler.sendEmptyMessageDelayed(HIDDENCOVER, autoHiddenTime)
        }
    }

    /**
     * The spinner and the play button are never shown together, and the button cannot be tapped
     * until preparation ends.
     */
    private fun setPreparing(isPreparing: Boolean) {
        preparing = isPreparing
        if (isPreparing) {
            progressBar.setVisibility(true)
            button.setVisibility(false)
            button.setEnabled(false)
        } else {
            progressBar.setVisibility(false)
            button.setVisibility(true)
            button.setEnabled(true)
        }
    }

    /**
     * Runs through the delayed END message. It shows the controls, fills the bar and unselects the
     * button, so the next tap starts playback again.
     */
    private fun setCompletion() {
        progressBar.setVisibility(false)
        button.setVisibility(true)
        statusBar.setVisibility(true)
        titleText.setVisibility(orientationBt.isSelected)
        seekBar.progress = 100
        button.isSelected = false
    }

    /**
     * Registers a lifecycle observer that forwards pause, resume and destroy. A non-empty filePath
     * is played and shown as the cover; otherwise the remote url is played and the cover comes
     * from that url with extra query parameters.
     */
    @Throws(IOException::class)
    fun setUrl(album: Album, fragment: Fragment) {
        fragment.lifecycle.addObserver(object : GenericLifecycleObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_DESTROY -> destroy()
                    Lifecycle.Event.ON_PAUSE -> pause()
                    Lifecycle.Event.ON_RESUME -> resume()
                    else -> {
                    }
                }
            }
        })
        val playUrl = if(album.filePath.isEmpty()) album.url else  album.filePath
        fragment.loadImage(
            surfaceBg, if(album.filePath.isEmpty()) album.url + "?custom=1&cmd=4001" else  album.filePath, true
        )
        // Used only until the prepared listener replaces it with the player's own duration.
        mediaDuration = album.duration
        setUrl(playUrl, album.name)
    }

    /**
     * The title is shown reversed when App.isRtl is set, so "abc" becomes "cba". The player is
     * reset so one instance can be reused, and every option has to be set before prepareAsync.
     */
    @Throws(IOException::class)
    private fun setUrl(url: String, title: String?) {
        titleText.setText(if (App.isRtl) (title as CharSequence).reversed().toString() else title)

        isFocusable = true
        isFocusableInTouchMode = true
        requestFocus()

        warnLog { "setUrl: $url" }

        val player = mediaPlayer
        player.reset()
        // Set URL
        player.setDataSource(url)
        // start-on-prepared makes playback begin on its own once async preparation completes.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1L)

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1L)
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 1L)
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1L) // drop frames when cpu is too slow

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 5L)

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "videotoolbox", 1L)
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "r", "29.97")
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-fps", "30")

        player.setOnPreparedListener(mPreparedListener)
        player.setOnBufferingUpdateListener(mBufferingUpdateListener)
        player.setOnCompletionListener(mCompletionListener)
        player.setOnErrorListener(mOnErrorListener)
        player.setOnInfoListener(mOnInfoListener)
        player.setScreenOnWhilePlaying(true)
        player.setAudioStreamType(AudioManager.STREAM_MUSIC)
        player.prepareAsync()

        // This fires as soon as preparation has started, before the prepared callback.
        listener?.onStartPlay()
    }

    /**
     * Called when preparation finishes. It ends the preparing state, fades the cover, resets the
     * bars, starts the progress loop and takes the real duration. The surface is attached last,
     * after resizeTexture has sized the view.
     */
    private val mPreparedListener =
        IMediaPlayer.OnPreparedListener { iMediaPlayer ->
            warnLog { "onPrepared" }

            setPreparing(false)
            dismissBg()

            seekBar.max = 100
            seekBar.progress = 0

            mHandler.sendEmptyMessage(PROGRESS)
            mediaDuration = iMediaPlayer.duration

            listener?.onGetAlbumDuration(mediaDuration)

            warnLog { "mediaDuration: $mediaDuration" }

            seekBar.secondaryProgress = 0
            isPause = false


            videoRatio = 4.0 / 3.0

            resizeTexture()

            mediaPlayer.setDisplay(surfaceHolder)
    }

    private val mBufferingUpdateListener =
        IMediaPlayer.OnBufferingUpdateListener { iMediaPlayer, percent ->
            warnLog { "onBufferingUpdate: $percent" }
            // Values above 96 are rounded up to 100, so 97 shows a full buffer bar.
            bufferPercent = if (percent > 96) 100 else percent
            seekBar.secondaryProgress = bufferPercent
        }

    private var bufferPercent: Int = 0
    /**
     * Set once the player reports that buffering has ended.
     */
    private var bufferEnd: Boolean = false

    private val mCompletionListener =
             IMediaPlayer.OnCompletionListener {
            // Completion UI is applied through END after a delay of progressInterval, rather than
            // right away in the player callback.
            mHandler.sendEmptyMessageDelayed(END, progressInterval)
            listener?.onStopPlay()
        }

    private val mOnErrorListener =
        IMediaPlayer.OnErrorListener { iMediaPlayer, what, extra ->
            warnLog { "onError: what=$what, extra=$extra" }
            // Preparing ends, and the listener hears that playback stopped. Returning true reports
            // the error as handled.
            setPreparing(false)
            listener?.onStopPlay()
            true
        }

    /**
     * Log tag used by the info listener below.
     */
    val TAG: String = "playercontroller"

    /**
     * Apart from setting bufferEnd, each info code is only logged; returning true reports the
     * event as handled.
     */
    private val mOnInfoListener =
        IMediaPlayer.OnInfoListener { iMediaPlayer, what, extra ->
            when (what) {
                IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED -> Log.w(
                    TAG,
                    "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra
                )
                IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START -> Log.w(
                    TAG,
                    "MEDIA_INFO_AUDIO_RENDERING_START:"
                )
                IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> Log.w(
                    TAG,
                    "MEDIA_INFO_VIDEO_RENDERING_START:"
                )
                IMediaPlayer.MEDIA_INFO_BUFFERING_START -> Log.w(
                    TAG,
                    "MEDIA_INFO_BUFFERING_START:"
                )
                IMediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                    Log.w(TAG, "MEDIA_INFO_BUFFERING_END:")
                    bufferEnd = true
                }
                IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH -> Log.w(
                    TAG,
                    "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra
                )
                IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING -> Log.w(TAG, "MEDIA_INFO_BAD_INTERLEAVING:")
                IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE -> Log.w(TAG, "MEDIA_INFO_NOT_SEEKABLE:")
                IMediaPlayer.MEDIA_INFO_METADATA_UPDATE -> Log.w(TAG, "MEDIA_INFO_METADATA_UPDATE:")
                IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE -> Log.w(
                    TAG,
                    "MEDIA_INFO_UNSUPPORTED_SUBTITLE:"
                )
                IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT -> Log.w(
                    TAG,
                    "MEDIA_INFO_SUBTITLE_TIMED_OUT:"
                )
                IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING -> Log.w(
                    TAG,
                    "MEDIA_INFO_VIDEO_TRACK_LAGGING:"
                )
            }
            true
        }

    /**
     * Reattaches the display, since the surface may have been recreated while paused. The button
     * stays unselected, so the user has to tap to play.
     */
    private fun resume() {
        isPause = false
        if (!preparing) {
            button.setVisibility(true)
            mediaPlayer.setDisplay(surfaceHolder)
        }
    }

    /**
     * The button is unselected only if the player was actually playing.
     */
    private fun pause() {
        warnLog { "pause" }
        if (mediaPlayer.isPlaying) {
            mediaPlayer.pause()
            button.isSelected = false
        }
        // Drops every pending message, which stops the progress loop and any pending auto-hide,
        // so the hide bookkeeping starts afresh.
        mHandler.removeCallbacksAndMessages(null)
        interceptorToggle = 0
        goingToHidden = false
    }

    /**
     * Stops playback and drops the listeners before release, so no player callback reaches this
     * view after the native player is freed.
     */
    private fun destroy() {
        mediaPlayer.stop()
        mediaPlayer.resetListeners()
        mediaPlayer.release()
    }

    /**
     * The orientation button follows the real configuration, selected in landscape, and the video
     * is resized before the superclass handles the change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        orientationBt.isSelected = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
        resizeTexture()
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Landscape fills the screen height and sets width = height * ratio, for example (1080 * 4/3 +
     * 0.5).toInt() = 1440. Portrait fills the width and sets height = width / ratio. The cover
     * matches the video size, and the method ends by scheduling an auto-hide.
     */
    private fun resizeTexture() {
        if (orientationBt.isSelected) {
            titleText.setVisibility(true)

            val videoParams = texture.layoutParams
            videoParams.height = resources.displayMetrics.heightPixels
            videoParams.width = (resources.displayMetrics.heightPixels * videoRatio + 0.5).toInt()
            val surfaceLayoutParams = surfaceBg.getLayoutParams()
            surfaceLayoutParams.width = videoParams.width
            surfaceLayoutParams.height = videoParams.height

            if (mediaPlayer.isPlaying) {
                statusBar.setVisibility(false)
                titleText.setVisibility(false)
                button.setVisibility(false)
            }

        } else {
            titleText.setVisibility(false)
            statusBar.setVisibility(true)

            if (mediaPlayer.isPlaying) {
                button.setVisibility(false)
            }

            val videoParams = texture.layoutParams
            videoParams.width = resources.displayMetrics.widthPixels
            videoParams.height = (resources.displayMetrics.widthPixels / videoRatio + 0.5).toInt()
            val surfaceLayoutParams =
                surfaceBg.getLayoutParams()
            surfaceLayoutParams.width = videoParams.width
            surfaceLayoutParams.height = videoParams.height
        }
        hiddenCover()

    }

    /**
     * Callbacks the host receives; each call site is null-safe.
     */
    interface ControllerListener {
        fun onOrientationClicked(toLandscape: Boolean)

        fun onStartPlay()

        fun onPausePlay()

        fun onStopPlay()

        fun onGetAlbumDuration(duration: Long)

        /**
         * seek is the bar position in percent, 0 to 100.
         */
        fun onSeekBarStopTrack(seek: Int)
    }
}
