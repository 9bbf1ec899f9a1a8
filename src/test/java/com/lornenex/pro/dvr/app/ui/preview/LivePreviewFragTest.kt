/*
 * Exercises the live preview screen, ControlAct with target_fragment 0, against a DvrStandIn
 * reached through GlobalConfig.deviceHost. setUp stores a command table naming the codes the
 * screen may use. live() opens the screen and waits until one 8018 request has gone out and the
 * snapshot button is enabled. The tests then check which commands the DVR received, its mode and
 * recording state, full-screen rotation and back handling, the intents that open the remote album
 * and the settings, and the paths for card status and two disks.
 */
package com.lornenex.pro.dvr.app.ui.preview

import com.lornenex.pro.dvr.app.storeCommands
import android.content.Intent
import com.lornenex.pro.dvr.app.waitFor
import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import com.lornenex.app.dvr.api.GlobalConfig
import com.lornenex.app.dvr.control.entity.DiskInfo
import com.lornenex.pro.dvr.app.ui.ControlAct
import com.yqdvr.fc.app.R
import dvr.standin.DvrStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LivePreviewFragTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var dvr: DvrStandIn
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // No card files are seeded here, unlike the album tests.
        dvr = DvrStandIn(tmp.root)
        GlobalConfig.deviceHost = dvr.host()
        // test only: the command table the 3002 answer would have stored behind the licence check
        storeCommands(dvr, listOf("2001", "2015", "2016", "2017", "2019", "3001", "3005", "3006", "3014", "3024", "3028", "3031", "8018", "8019"))
    }

    @After
    fun tearDown() = dvr.close()

    private fun live(): ActivityController<ControlAct> {
        val controller = Robolectric.buildActivity(ControlAct::class.java,
            Intent(app, ControlAct::class.java).putExtra("target_fragment", 0)).setup()
        // Both conditions must hold, so a test begins only after one 8018 request and once the
        // snapshot button accepts clicks.
        waitFor { dvr.count("8018") == 1 && controller.get().findViewById<View>(R.id.btn_taking_picture).isEnabled }
        return controller
    }

    private fun click(act: ControlAct, id: Int) = act.findViewById<View>(id).performClick()

    @Test
    fun liveViewPlaysAndItsControlsReachTheDvr() {
        val controller = live()
        val act = controller.get()
        // Keeps the first occurrence of each cmd value, in request order; a request without cmd=
        // fails on the !!.
        val cmds = dvr.requests().map { Regex("cmd=(\\d+)").find(it)!!.groupValues[1] }.distinct()
        // The order compared is the order of first requests, so a change in the start-up sequence
        // fails here.
        assertEquals(listOf("3005", "3006", "2025", "8073", "3001", "2015", "2019", "3024", "2001", "3014", "3031", "8018"), cmds)
        assertEquals("1", dvr.mode())
        // Opening the preview leaves the DVR in mode "1" and recording.
        assertTrue(dvr.isRecording)
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.iv_record_state).visibility)

        click(act, R.id.btn_taking_picture)
        waitFor { dvr.count("2017") == 1 }
        click(act, R.id.dvr_rec_toggle)
        waitFor { !dvr.isRecording }
        // Once recording stops, btn_change_camera is visible, and clicking it sends one 3028.
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.btn_change_camera).visibility)
        click(act, R.id.btn_change_camera)
        waitFor { dvr.count("3028") == 1 }

        click(act, R.id.btn_full_screen)
        // Full screen only requests landscape; the configuration change below has to be applied by
        // hand in Robolectric.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, act.requestedOrientation)
        RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange()
        // In landscape the control view is hidden.
        assertEquals(View.GONE, act.findViewById<View>(R.id.ll_control_view).visibility)
        // Back while in full screen returns to portrait instead of finishing the activity.
        act.onBackPressed()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, act.requestedOrientation)
        assertFalse(act.isFinishing)
        RuntimeEnvironment.setQualifiers("+port")
        controller.configurationChange()

        click(act, R.id.btn_remote_media)
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so the intent is kept in next from
        // inside the poll.
        waitFor { shadowOf(act).nextStartedActivity?.also { next = it } != null }
        assertEquals(1, next!!.getIntExtra("target_fragment", -1))
        click(act, R.id.btn_device_setting)
        waitFor { shadowOf(act).nextStartedActivity?.also { next = it } != null }
        assertEquals(6, next!!.getIntExtra("target_fragment", -1))
    }

    @Test
    fun withoutACardNoSnapshotAndWithTwoCardsTheAlbumAsksWhich() {
        dvr.setDiskCount(2)
        val act = live().get()
        // Card status "0" after the preview is ready makes the snapshot show sd_full and send no
        // 2017.
        dvr.setSdStatus("0")
        click(act, R.id.btn_taking_picture)
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.sd_full) }
        assertEquals(0, dvr.count("2017"))

        dvr.setSdStatus("1")
        // With status "1" and two disks, the album button first asks which disk to open.
        click(act, R.id.btn_remote_media)
        var dialog: AlertDialog? = null
        waitFor {
            dialog = ShadowDialog.getLatestDialog() as? AlertDialog
            dialog?.findViewById<RadioGroup>(R.id.radio_group) != null
        }
        dialog!!
        // One radio button for each disk.
        assertEquals(2, dialog!!.findViewById<RadioGroup>(R.id.radio_group)!!.childCount)
        // check(1) selects the child whose view id is 1.
        dialog!!.findViewById<RadioGroup>(R.id.radio_group)!!.check(1)
        dialog!!.findViewById<View>(R.id.alert_sure)!!.performClick()
        var next: Intent? = null
        waitFor { shadowOf(act).nextStartedActivity?.also { next = it } != null }
        assertEquals(1, next!!.getIntExtra("target_fragment", -1))
        // The choice travels as disk_info with hasMultiDisk set, and exactly one 8019 request is
        // made.
        assertTrue(next!!.getParcelableExtra<DiskInfo>("disk_info")!!.hasMultiDisk)
        assertEquals(1, dvr.count("8019"))
    }
}
