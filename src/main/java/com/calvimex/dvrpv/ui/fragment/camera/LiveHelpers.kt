package com.calvimex.dvrpv.ui.fragment.camera

import android.net.Uri
import android.view.View
import com.calvimex.dvrpv.domain.SettingMenuItem
import com.calvimex.dvrpv.ui.custom.LoadingTextDialogManager
import com.dorrotra.dvrpv.base.util.BaseNtkUtil
import com.dorrotra.dvrpv.base.util.NtkCusUtil
import com.dorrotra.dvrpv.base.util.execCmdForStatus
import com.google.gson.reflect.TypeToken
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer

/** The settings entry: pauses the stream, then GoSettingTask stops recording and opens the settings. */
internal class GoSettingAction(val fragment: LiveFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        LoadingTextDialogManager.showLoading(fragment.requireContext(), cancelable = false)
        fragment.mediaPlayer.pause()
        doAsync(task = GoSettingTask(this))
    }
}

/** The live player's events, handled by MediaEventListener. */
internal class LiveFragmentEventListener(val fragment: LiveFragment) : MediaPlayer.EventListener {
    private val listener = MediaEventListener(this)

    override fun onEvent(event: MediaPlayer.Event?) = listener.onEvent(event)
}

/** Starts or stops recording (2001) as the toggle asks; the DVR's status goes to ToggleRecUiUpdate. */
internal class ToggleRecTask(val fragment: LiveFragment) : (AnkoAsyncContext<LiveFragment>) -> Unit {
    override fun invoke(context: AnkoAsyncContext<LiveFragment>) {
        val start = !BaseNtkUtil.isRec
        val status = execCmdForStatus("${NtkCusUtil.base_url}/?custom=1&cmd=2001&par=${if (start) 1 else 0}")
        if (status == "0") BaseNtkUtil.isRec = start
        context.uiThread(ToggleRecUiUpdate(this, status?.toIntOrNull() ?: -1))
    }
}

/** Sets the DVR's next picture-in-picture style (3028, cycling through its pipCount styles); replays the stream. */
internal class PipChangeTask(val fragment: LiveFragment) : (AnkoAsyncContext<LiveFragment>) -> Unit {
    override fun invoke(context: AnkoAsyncContext<LiveFragment>) {
        val style = BaseNtkUtil.qryDvrStatus()["3028"]?.toIntOrNull() ?: 0
        if (BaseNtkUtil.execCmdForResult("3028", ((style + 1) % BaseNtkUtil.pipCount).toString())) {
            context.uiThread { fragment.refreshLive(BaseNtkUtil.isRec) }
        }
    }
}

/** Plays the DVR's live stream. */
internal class PlayUiPrepare(private val task: PlayTask) : (LiveFragment) -> Unit {
    override fun invoke(fragment: LiveFragment) {
        task.fragment.mediaPlayer.media = Media(task.fragment.libvlc, Uri.parse(NtkCusUtil.movie_url))
        task.fragment.mediaPlayer.play()
    }
}

internal class PlayItemListType : TypeToken<List<SettingMenuItem>>()
