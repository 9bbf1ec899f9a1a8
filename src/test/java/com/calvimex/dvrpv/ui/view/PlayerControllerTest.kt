/*
 * A single Robolectric test builds a PlayerController by hand, adds it to the top fragment of a
 * HostActivity, and records each listener callback as a string in call order. It steps through
 * preparing, playing, pausing and the orientation toggle by clicking the controller's views and
 * idling the main looper, which runs the posted prepare and auto-hide work. Each step checks the
 * play button's visibility, enabled and selected states, the progress bar, and the event list.
 */
package com.calvimex.dvrpv.ui.view

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.ui.activity.HostActivity
import com.dorrotra.dvrpv.base.domain.Album
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Nothing opens the ijk controller; opened by a host, it shows the album's stream playing, and its cover follows the taps. */
@RunWith(RobolectricTestRunner::class)
class PlayerControllerTest {
    @Test
    fun preparesTheAlbumAndPlaysAndPausesFromItsButton() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // Runs the pending fragment transaction so that fragmentStack[0] exists.
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = host.fragmentStack[0]
        val controller = PlayerController(host)
        (fragment.requireView() as ViewGroup).addView(controller)
        val events = mutableListOf<String>()
        controller.listener = object : PlayerController.ControllerListener {
            override fun onOrientationClicked(toLandscape: Boolean) { events.add("orientation $toLandscape") }
            override fun onStartPlay() { events.add("start") }
            override fun onPausePlay() { events.add("pause") }
            override fun onStopPlay() { events.add("stop") }
            // Left empty: duration and seeking are not checked here.
            override fun onGetAlbumDuration(duration: Long) {}
            override fun onSeekBarStopTrack(seek: Int) {}
        }
        controller.setUrl(Album("2021_0114_101500_001.MP4", url = "http://127.0.0.1:1/CARDV/MOVIE/2021_0114_101500_001.MP4"), fragment)
        val button = controller.findViewById<View>(R.id.controller_button)
        val progress = controller.findViewById<View>(R.id.controller_progressbar)
        // Before the looper runs, the controller is preparing: the button is hidden and disabled,
        // and only the progress bar is visible.
        assertEquals(View.GONE, button.visibility)
        assertFalse(button.isEnabled)
        assertEquals(View.VISIBLE, progress.visibility)

        // Idling the looper lets the prepare complete, which hides the progress bar and enables
        // the button.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, progress.visibility)
        // "start-on-prepared": it plays at once, the cover hidden; a tap on the picture shows it
        assertEquals(View.GONE, button.visibility)
        assertTrue(button.isEnabled)
        val picture = controller.findViewById<View>(R.id.controller_texture)
        picture.performClick()
        assertEquals(View.VISIBLE, button.visibility)

        button.performClick() // play: the cover hides
        assertTrue(button.isSelected)
        assertEquals(View.GONE, button.visibility)
        picture.performClick()
        button.performClick() // pause: the cover stays, also after the auto-hide time
        assertFalse(button.isSelected)
        // Five seconds passes the auto-hide delay, yet the cover stays while paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(View.VISIBLE, button.visibility)
        // By this point onStartPlay has been called twice and onPausePlay once, in that order.
        assertEquals(listOf("start", "start", "pause"), events)
        button.performClick() // play again: the cover a tap shows hides by itself again
        picture.performClick()
        // While playing, the same five seconds hides the cover that the tap showed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(View.GONE, button.visibility)
        val orientation = controller.findViewById<View>(R.id.controller_orientation)
        // The first orientation tap selects the button and reports true.
        orientation.performClick()
        assertTrue(orientation.isSelected)
        assertEquals("orientation true", events.last())
    }
}
