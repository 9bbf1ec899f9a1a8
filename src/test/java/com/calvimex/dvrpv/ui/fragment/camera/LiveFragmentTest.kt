/*
 * Robolectric tests of the live view. live() connects through DvrRule, takes the top fragment, and
 * then calls settle(), which waits until the loading spinner is gone and the record and snapshot
 * buttons are enabled. Tests click the controls and check three things: the fragment's mediaPlayer
 * (media URI, isPlaying, played() history), the views' visibility, selected and activated states,
 * and rule.dvr's recording state and per-code request counts. A test that leaves live view holds
 * the DVR's lock so that the answer arrives after the view is gone. The last test skips the UI and
 * checks DvrDBHelper storage directly.
 */
package com.calvimex.dvrpv.ui.fragment.camera

import android.view.View
import android.widget.TextView
import com.calvimex.dvrpv.DvrRule
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.db.DvrDBHelper
import com.calvimex.dvrpv.db.SqlHelper
import com.calvimex.dvrpv.endBackgroundTasks
import com.calvimex.dvrpv.idle
import com.calvimex.dvrpv.idleFor
import com.calvimex.dvrpv.ui.fragment.album.AlbumFragment
import com.calvimex.dvrpv.until
import com.dorrotra.dvrpv.base.util.BaseNtkUtil
import com.dorrotra.dvrpv.base.util.NtkCusUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo

@RunWith(RobolectricTestRunner::class)
class LiveFragmentTest {
    @get:Rule
    val rule = DvrRule()
    private lateinit var live: LiveFragment

    private fun view(id: Int): View = live.requireView().findViewById(id)

    /** Connected and in live view, with the stream loaded and the controls enabled again. */
    private fun live(): LiveFragment {
        // Index 0 of fragmentStack is the newest fragment; the same index later shows the settings
        // and album pages once they are opened.
        live = rule.connect().fragmentStack[0] as LiveFragment
        settle()
        return live
    }

    private fun settle() {
        // The check runs twice with a 100 ms sleep between, so a pass caught just before queued
        // work disables the controls again does not end settle().
        repeat(2) {
            assertTrue(until { view(R.id.dvr_loading_progress).visibility == View.GONE && view(R.id.dvr_rec_toggle).isEnabled
                && view(R.id.dvr_snapshot).isEnabled })
            Thread.sleep(100)
        }
    }

    private fun toast(id: Int) = until { ShadowToast.getTextOfLatestToast() == live.getString(id) }

    @Test
    fun liveViewPlaysTheDvrStreamShowsItsStateAndRestartsAStoppedStream() {
        // Both values are set before live() so they are already in place when the connection reads
        // them; together they lead to both PIP buttons being visible.
        rule.dvr.setSensorNum(3)
        BaseNtkUtil.execCmdForResult("8072", "1")
        live()
        assertEquals(NtkCusUtil.movie_url, live.mediaPlayer.media.uri.toString())
        assertTrue(live.mediaPlayer.isPlaying)
        assertEquals(View.VISIBLE, view(R.id.dvr_pip_change).visibility)
        assertEquals(View.VISIBLE, view(R.id.dvr_pip_change2).visibility)
        assertTrue(view(R.id.dvr_rec_status).isActivated)
        assertTrue(view(R.id.dvr_rec_toggle).isSelected)
        assertEquals("1080FHD 1920x1080", (view(R.id.dvr_camera_status) as TextView).text.toString())
        // One 2001 request on connect, and isFirstConn is cleared once the connection is done.
        assertEquals(1, rule.dvr.count("2001"))
        assertFalse(BaseNtkUtil.isFirstConn)

        // each PIP tap sets the next of the 3 styles and replays the stream
        for ((button, style) in listOf(R.id.dvr_pip_change to "1", R.id.dvr_pip_change2 to "2", R.id.dvr_pip_change to "0")) {
            // The number of plays before the tap; the next line polls until a replay has been
            // added.
            val replays = live.mediaPlayer.played().size
            view(button).performClick()
            assertTrue(until { live.mediaPlayer.played().size > replays })
            assertEquals(style, rule.dvr.value("3028"))
        }
        // the DVR stops recording by itself and says so
        rule.dvr.setRecording(false)
        // The status push is re-sent on every poll until the toggle deselects, so the test does
        // not depend on a single push being handled.
        assertTrue(until { rule.dvr.notifyStatus("3020", "2"); !view(R.id.dvr_rec_toggle).isSelected })
        assertEquals(View.GONE, view(R.id.dvr_rec_status).visibility)

        val plays = live.mediaPlayer.played().size
        live.mediaPlayer.stop()
        // Worked timing: no replay has happened 1400 ms after the stop, but one has by 1600 ms, so
        // the restart comes in that window.
        idleFor(1400)
        assertEquals(plays, live.mediaPlayer.played().size)
        idleFor(200)
        assertEquals(plays + 1, live.mediaPlayer.played().size)
        assertTrue(live.mediaPlayer.isPlaying)
    }

    @Test
    fun fewSensorsNoEmergencyAndRemovedSdCard() {
        // Set before connecting, so the removed-card toast appears as live view opens.
        rule.dvr.setSdStatus("0")
        live()
        assertTrue(toast(R.string.sd_remove))
        assertEquals(View.GONE, view(R.id.dvr_pip_change).visibility)
        assertFalse(view(R.id.dvr_rec_status).isActivated)
        assertFalse(view(R.id.dvr_rec_toggle).isSelected)
        assertEquals(2, rule.dvr.count("2001")) // not recording: PlayTask tries to start it again
    }

    @Test
    fun settingsStopRecordingAndComingBackStartsItAgain() {
        live()
        view(R.id.dvr_setting).performClick()
        assertTrue(until { live.hostActivity!!.fragmentStack[0] is CameraSettingFragment })
        // Opening settings stopped recording on the DVR and in the toggle.
        assertFalse(rule.dvr.isRecording)
        assertFalse(view(R.id.dvr_rec_toggle).isSelected)
        live.hostActivity!!.onBackPressed()
        // Identity check: back shows the same fragment instance, not a new one, and settle() then
        // waits for its controls to come back.
        assertTrue(live.hostActivity!!.fragmentStack[0] === live)
        settle()
        assertTrue(rule.dvr.isRecording)
        assertTrue(view(R.id.dvr_rec_toggle).isSelected)
        assertTrue(live.mediaPlayer.isPlaying)
    }

    @Test
    fun albumButtonOpensTheAlbumAndBackReturnsToLiveView() {
        live()
        view(R.id.dvr_album).performClick()
        assertTrue(until { live.hostActivity!!.fragmentStack[0] is AlbumFragment })
        live.hostActivity!!.onBackPressed()
        assertTrue(until { live.hostActivity!!.fragmentStack[0] === live })
        settle()
        assertTrue(live.mediaPlayer.isPlaying)
    }

    @Test
    fun snapshotWhileRecordingTakesAPhoto() {
        live()
        view(R.id.dvr_snapshot).performClick()
        assertTrue(toast(R.string.toast_take_photo_succeed))
        // Recording was already on, so the snapshot adds a 2017 request and no second 2001.
        assertEquals(1, rule.dvr.count("2017"))
        assertEquals(1, rule.dvr.count("2001"))
    }

    @Test
    fun recordToggleStopsAndStartsRecordingAndSnapshotStartsItFirst() {
        live()
        view(R.id.dvr_rec_toggle).performClick()
        settle()
        assertFalse(rule.dvr.isRecording)
        assertFalse(view(R.id.dvr_rec_toggle).isSelected)

        // With recording off, the snapshot starts recording first, and the stream is played again.
        val plays = live.mediaPlayer.played().size
        view(R.id.dvr_snapshot).performClick()
        assertTrue(toast(R.string.toast_take_photo_succeed))
        assertTrue(rule.dvr.isRecording)
        assertEquals(1, rule.dvr.count("2017"))
        assertTrue(live.mediaPlayer.played().size > plays)
        settle()

        view(R.id.dvr_rec_toggle).performClick()
        settle()
        assertFalse(rule.dvr.isRecording)
        view(R.id.dvr_rec_toggle).performClick()
        settle()
        assertTrue(rule.dvr.isRecording)
        assertTrue(view(R.id.dvr_rec_toggle).isSelected)
    }

    @Test
    fun busyDvrKeepsRecordingAndSaysSo() {
        live()
        // A busy DVR brings a toast, and recording stays on both on the DVR and in
        // BaseNtkUtil.isRec.
        rule.dvr.setBusy(true)
        view(R.id.dvr_rec_toggle).performClick()
        assertTrue(toast(R.string.toast_dvr_busy))
        settle()
        assertTrue(rule.dvr.isRecording)
        assertTrue(BaseNtkUtil.isRec)
    }

    /** Taps [button], then leaves live view before the DVR answers (it waits for the test's lock). */
    private fun leaveBeforeTheDvrAnswers(button: Int) {
        val host = live.hostActivity!!
        // While the test holds the DVR's lock the DVR cannot answer, so the tap and the back press
        // both happen first, and a null live.view proves the view is gone before any answer.
        synchronized(rule.dvr) {
            view(button).performClick()
            host.onBackPressed()
            idleFor(500)
            assertNull(live.view)
        }
        // Releasing the lock lets the held answer be handled; endBackgroundTasks and idle then run
        // it against a fragment without a view.
        endBackgroundTasks()
        idle()
    }

    @Test
    fun leavingLiveViewBeforeTheToggleAnswers() {
        live()
        leaveBeforeTheDvrAnswers(R.id.dvr_rec_toggle)
        // The toggle still reached the DVR, which stopped recording even though the view was gone.
        assertFalse(rule.dvr.isRecording)
    }

    @Test
    fun leavingLiveViewBeforeASnapshotThatStartsRecordingAnswers() {
        live()
        view(R.id.dvr_rec_toggle).performClick()
        settle()
        leaveBeforeTheDvrAnswers(R.id.dvr_snapshot)
        assertEquals(1, rule.dvr.count("2017"))
    }

    @Test
    fun theDvrsWifiAndSettingsAreKeptOnThePhone() {
        // The connection table starts empty; the insert returns the SSID, and the setting item is
        // stored and read back as the same string.
        assertTrue(DvrDBHelper.getConnectionDvr().isEmpty())
        val wifi = ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("DVR_1"); shadowOf(it).setNetworkId(3) }
        assertEquals("DVR_1", DvrDBHelper.insertConnectionDvr(wifi))
        assertEquals(listOf("DVR_1"), DvrDBHelper.getConnectionDvr().map { it.ssid })
        assertTrue(DvrDBHelper.insertSettingItem("dvr", "[]"))
        assertEquals("[]", DvrDBHelper.getSettingItem("dvr")!!.settingItem)
        SqlHelper.instance().close()
    }
}
