/*
 * Checks how the app reacts once connected, under Robolectric and against the DVR server started
 * by DvrRule. Recording status notifications toggle BaseNtkUtil.isRec, and the power-off and
 * lost-connection statuses show their alerts. A silent DVR ends in the lost alert, and closing the
 * activity afterwards leaves App with no heartbeat listener. Each test goes through connected(),
 * then drives the DVR with notifyStatus or close. Replies arrive on background threads, so the
 * tests poll with until.
 */
package com.calvimex.dvrpv.base

import android.view.View
import android.widget.TextView
import com.calvimex.dvrpv.App
import com.calvimex.dvrpv.DvrRule
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.idle
import com.calvimex.dvrpv.ui.activity.HostActivity
import com.calvimex.dvrpv.ui.custom.CusAlert
import com.calvimex.dvrpv.ui.fragment.camera.LiveFragment
import com.calvimex.dvrpv.ui.fragment.main.MainFragment
import com.calvimex.dvrpv.until
import com.dorrotra.dvrpv.base.util.BaseNtkUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {
    @get:Rule
    val rule = DvrRule()

    /** Connected, with the heartbeat running and the notification socket open. */
    private fun connected(): BaseActivity {
        val host = rule.connect()
        // Proof that the app is polling: at least one "3016" request has reached the DVR.
        assertTrue(until { rule.dvr.count("3016") > 0 })
        // Sends status "2" on every poll round until isRec reads false, so each test starts from
        // not recording.
        assertTrue(until { rule.dvr.notifyStatus("3020", "2"); !BaseNtkUtil.isRec })
        return host
    }

    /**
     * Returns the title of the latest dialog only when it is a CusAlert that is still showing. Any
     * other or dismissed dialog gives null, so a stale alert never matches.
     */
    private fun alertTitle(): String? = (ShadowDialog.getLatestDialog() as? CusAlert)?.takeIf { it.isShowing }
        ?.findViewById<TextView>(R.id.alert_title)?.text?.toString()

    @Test
    fun heartbeatRunsAndRecordingNotificationsSetTheFlag() {
        val host = connected()
        // Values "1" and "11" both set isRec and "2" clears it. Each step waits for the flag
        // because the notification is handled asynchronously.
        rule.dvr.notifyStatus("3020", "1")
        assertTrue(until { BaseNtkUtil.isRec })
        rule.dvr.notifyStatus("3020", "2")
        assertTrue(until { !BaseNtkUtil.isRec })
        rule.dvr.notifyStatus("3020", "11")
        assertTrue(until { BaseNtkUtil.isRec })
        // None of these statuses changes the screen or raises an alert.
        assertTrue(host.fragmentStack[0] is LiveFragment)
        assertNull(alertTitle())
    }

    @Test
    fun powerOffAlertLeadsBackToMain() {
        val host = connected()
        // Status "6" brings the power-off alert. Its button takes the app back to MainFragment
        // alone, with LiveFragment gone from the fragment manager.
        rule.dvr.notifyStatus("3020", "6")
        assertTrue(until { alertTitle() == host.getString(R.string.alert_device_power_off) })
        (ShadowDialog.getLatestDialog() as CusAlert).findViewById<TextView>(R.id.alert_button).performClick()
        assertEquals(listOf(MainFragment::class.java), host.fragmentStack.map { it.javaClass })
        assertNull(host.supportFragmentManager.findFragmentByTag(LiveFragment::class.java.simpleName))
    }

    @Test
    fun connectionLostByTheDvrShowsTheLostAlert() {
        val host = connected()
        rule.dvr.notifyStatus("3020", "3")
        assertTrue(until { alertTitle() == host.getString(R.string.alert_dvr_lose_connection) })
        // Status "3" also resets the connection state: connectionSuccess is false and isFirstConn
        // is true again.
        assertFalse(App.connectionSuccess)
        assertTrue(BaseNtkUtil.isFirstConn)
    }

    @Test
    fun disconnectionByTheUserShowsItsAlert() {
        val host = connected()
        rule.dvr.notifyStatus("3020", "7")
        assertTrue(until { alertTitle() == host.getString(R.string.alert_dvr_disconnection_by_user) })
        // Status "7" clears connectionSuccess too, but with its own alert title.
        assertFalse(App.connectionSuccess)
    }

    @Test
    fun silentDvrEndsTheHeartbeatWithTheLostAlert() {
        val host = connected()
        // Closing the DVR sends no notification at all, so the lost alert here has to come from
        // the heartbeat ending.
        rule.dvr.close()
        assertTrue(until { alertTitle() == host.getString(R.string.alert_dvr_lose_connection) })
        (ShadowDialog.getLatestDialog() as CusAlert).findViewById<TextView>(R.id.alert_button).performClick()
        assertEquals(listOf(MainFragment::class.java), host.fragmentStack.map { it.javaClass })
    }

    @Test
    fun closingAfterALostConnectionLeavesNoHeartbeatListener() {
        // Built by hand instead of rule.connect, so the test keeps the controller and can drive
        // pause, stop and destroy itself.
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup()
        idle()
        activity.get().supportFragmentManager.findFragmentByTag(MainFragment::class.java.simpleName)!!
            .requireView().findViewById<View>(R.id.main_connect).performClick()
        assertTrue(until { rule.dvr.count("3016") > 0 })
        rule.dvr.close()
        assertTrue(until { alertTitle() == activity.get().getString(R.string.alert_dvr_lose_connection) })
        activity.pause().stop().destroy()
        // Reads App's private heartBeatListeners by reflection. An empty list shows that the
        // destroyed activity left no listener behind.
        val listeners = App::class.java.getDeclaredField("heartBeatListeners").apply { isAccessible = true }.get(App.instance)
        assertEquals(emptyList<Any>(), listeners)
    }
}
