/*
 * Restarts the live preview after the player stops: each Stopped event schedules a reload and play
 * of the movie stream 1500 ms later, and all other events are ignored.
 */
package com.calvimex.dvrpv.ui.fragment.camera

import android.net.Uri
import com.dorrotra.dvrpv.base.util.NtkCusUtil
import com.calvimex.dvrpv.App
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer

internal class MediaEventListener(private val owner: LiveFragmentEventListener) : MediaPlayer.EventListener {
    override fun onEvent(event: MediaPlayer.Event?) {
        when(event?.type){
            MediaPlayer.Event.Stopped->{
                // The connection, media and foreground checks run when the delayed block fires,
                // not when the event arrives; a null handler schedules nothing.
                owner.fragment.mHandler?.postDelayed({
                    if(App.connectionSuccess && owner.fragment.mediaPlayer.media != null && owner.fragment.isForeground()){
                        owner.fragment.mediaPlayer.media = Media.getMedia(owner.fragment.libvlc, Uri.parse(NtkCusUtil.movie_url))
                        owner.fragment.mediaPlayer.play()
                    }
                },1500)
            }
        }
    }
}
