package com.calvimex.dvrpv.ui.view

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.ui.activity.HostActivity
import com.dorrotra.dvrpv.base.domain.Album
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Nothing opens the ijk controller; opened by a host, it prepares the album's stream and plays it. */
@RunWith(RobolectricTestRunner::class)
class PlayerControllerTest {
    @Test
    fun preparesTheAlbumAndPlaysAndPausesFromItsButton() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = host.fragmentManager[0]
        val controller = PlayerController(host)
        (fragment.requireView() as ViewGroup).addView(controller)
        val events = mutableListOf<String>()
        controller.listener = object : PlayerController.ControllerListener {
            override fun onOrientationClicked(toLandscape: Boolean) { events.add("orientation $toLandscape") }
            override fun onStartPlay() { events.add("start") }
            override fun onPausePlay() { events.add("pause") }
            override fun onStopPlay() { events.add("stop") }
            override fun onGetAlbumDuration(duration: Long) { events.add("duration") }
            override fun onSeekBarStopTrack(seek: Int) {}
        }
        controller.setUrl(Album("2021_0114_101500_001.MP4", url = "http://127.0.0.1:1/CARDV/MOVIE/2021_0114_101500_001.MP4"), fragment)
        val button = controller.findViewById<View>(R.id.controller_button)
        assertEquals(View.GONE, button.visibility)
        assertEquals(View.VISIBLE, controller.findViewById<View>(R.id.controller_progressbar).visibility)

        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("start", "duration"), events)
        assertEquals(View.GONE, controller.findViewById<View>(R.id.controller_progressbar).visibility)
        // "start-on-prepared": it plays at once, the cover hidden; a tap on the picture shows it
        assertEquals(View.GONE, button.visibility)
        assertTrue(button.isEnabled)
        controller.findViewById<View>(R.id.controller_texture).performClick()
        assertEquals(View.VISIBLE, button.visibility)

        button.performClick()
        button.performClick()
        assertEquals(listOf("start", "duration", "start", "pause"), events)
        controller.findViewById<View>(R.id.controller_orientation).performClick()
        assertEquals("orientation true", events.last())
    }
}
