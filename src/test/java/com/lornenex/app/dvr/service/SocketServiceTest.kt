/*
 * Runs SocketService with a DvrStandIn and checks the heartbeat, the notifications it relays and
 * its link to the notify port. Rx computation work runs on the TestScheduler clock, so heartbeats
 * fire only when a test advances it, while socket traffic runs on real threads; waitFor and
 * main-looper idling bridge the two. Clients are either a ControlAct bound through the shadowed
 * bindService, or ISocketCallback stubs registered straight on the binder that log what they hear
 * as strings. tearDown resets the Rx plugins, the static SOCKET_SERVICE_IS_START flag and the
 * screen so nothing carries into the next test.
 */
package com.lornenex.app.dvr.service

import com.lornenex.pro.dvr.app.storeCommands
import android.content.ComponentName
import com.lornenex.pro.dvr.app.waitFor
import android.content.Intent
import android.os.DeadObjectException
import android.os.Looper
import android.view.View
import app.ui.handler.WeakFragmentHandler
import com.lornenex.app.dvr.api.GlobalConfig
import com.lornenex.app.dvr.control.entity.CommonInfo
import com.lornenex.app.dvr.control.entity.ISocketCallback
import com.lornenex.app.dvr.control.entity.ISocketService
import com.lornenex.pro.dvr.app.ui.ControlAct
import com.lornenex.pro.dvr.app.ui.preview.LivePreviewFrag
import com.yqdvr.fc.app.R
import dvr.standin.DvrStandIn
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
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
import java.lang.ref.WeakReference
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SocketServiceTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var dvr: DvrStandIn
    private val clock = TestScheduler()
    private val app get() = RuntimeEnvironment.getApplication()
    private var screen: ActivityController<ControlAct>? = null

    @Before
    fun setUp() {
        dvr = DvrStandIn(tmp.root)
        GlobalConfig.deviceHost = dvr.host()
        GlobalConfig.notifyPort = dvr.notifyPort()
        // Every computation-scheduler lookup now returns clock, so intervals on that scheduler
        // advance only through advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
    }

    @After
    fun tearDown() {
        // the screen unregisters its socket callback on pause: nothing reaches it once the test ends
        screen?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        RxJavaPlugins.reset()
        GlobalConfig.SOCKET_SERVICE_IS_START = false
        dvr.close()
    }

    /** Test only: what the 3002 answer would have stored once the licence check let it through. */
    private fun seedCommands(vararg cmds: String) = storeCommands(dvr, cmds.toList())

    /** The service started and bound as DeviceInfoFrag does, then a socket-aware screen. */
    private fun screenWithService(target: Int): ControlAct {
        // The service is created directly and its binder is registered for the
        // ACTION_SOCKET_SERVICE intent, so the screen's bindService receives that binder as the
        // system would hand it over.
        val service = Robolectric.buildService(SocketService::class.java).create().get()
        val intent = Intent(GlobalConfig.ACTION_SOCKET_SERVICE).setPackage(app.packageName)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
            ComponentName(app, SocketService::class.java), service.onBind(intent))
        GlobalConfig.SOCKET_SERVICE_IS_START = true
        screen = Robolectric.buildActivity(ControlAct::class.java,
            Intent(app, ControlAct::class.java).putExtra("target_fragment", target)).setup()
        shadowOf(Looper.getMainLooper()).idle()
        return screen!!.get()
    }

    @Test
    fun heartbeatEveryFiveSecondsAndNotificationsReachTheLiveScreen() {
        seedCommands("3016", "2001", "2015", "2016", "2019", "3001", "3005", "3006", "3014", "3024", "3031")
        val act = screenWithService(0)
        val recording = { act.findViewById<View>(R.id.iv_record_state).visibility == View.VISIBLE }
        // The screen is ready once 3031 has gone out exactly once and the record icon shows.
        waitFor { dvr.count("3031") == 1 && recording() }
        // Three simulated seconds bring the first 3016 and five more bring the second, at eight
        // seconds in total, so the beats are five seconds apart.
        clock.advanceTimeBy(3, TimeUnit.SECONDS)
        waitFor { dvr.count("3016") == 1 }
        clock.advanceTimeBy(5, TimeUnit.SECONDS)
        waitFor { dvr.count("3016") == 2 }

        waitFor {
            // Sending again on each poll means a status sent before the notification link was up,
            // or not yet handled, does not stall the test.
            dvr.notifyStatus("3020", "2") // recording stopped on the DVR
            !recording()
        }
        dvr.notifyStatus("3020", "9") // card inserted: logged only
        waitFor {
            dvr.notifyStatus("3020", "1")
            recording()
        }
        // No status so far may start another screen; status 6 must then open UCAM_MAIN_ACTIVITY
        // and finish this one.
        assertNull(shadowOf(act).nextStartedActivity)
        var home: Intent? = null
        waitFor {
            dvr.notifyStatus("3020", "6")
            home = shadowOf(act).nextStartedActivity
            home != null
        }
        assertEquals(GlobalConfig.UCAM_MAIN_ACTIVITY, home!!.action)
        assertTrue(act.isFinishing)
    }

    @Test
    fun aQueuedSocketMessageDoesNotKeepItsScreenAlive() {
        // Only a WeakReference holds the fragment, so a one-minute delayed message queued on its
        // handler is the only thing that could keep it reachable. After up to twenty collections
        // the handler's fragmentRef must be cleared, and the queue is then emptied so the message
        // never runs.
        val frag = WeakReference(LivePreviewFrag())
        val handler = frag.get()!!.getHandler() as WeakFragmentHandler<*, *>
        handler.sendEmptyMessageDelayed(2, 60_000)
        repeat(20) { if (frag.get() != null) { System.gc(); Thread.sleep(50) } }
        assertNull(handler.fragmentRef.get())
        handler.removeCallbacksAndMessages(null)
    }

    @Test
    fun noHeartbeatWhenTheDeviceDidNotListIt() {
        seedCommands("3015")
        val act = screenWithService(7)
        clock.advanceTimeBy(8, TimeUnit.SECONDS)
        // The test checks for an absence, so there is no condition to wait on: a fixed sleep lets
        // dvr's threads run before the looper is idled.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, dvr.count("3016"))
        dvr.notifyStatus("3020", "3")
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(act.isFinishing)
    }

    /** A client of the service noting what it hears, or a dead one when [heard] is null. */
    private fun client(heard: MutableList<String>?) = object : ISocketCallback.Stub() {
        // With heard null, every callback throws DeadObjectException, playing a client whose
        // process has died; otherwise each call is logged as one string.
        fun hear(what: String) = heard?.add(what) ?: throw DeadObjectException()
        override fun onSocketResult(result: CommonInfo) { hear(result.cmd + ":" + result.status) }
        override fun onSocketIsConnect(connected: Boolean) { hear("linked") }
        override fun onSocketIsExit(info: CommonInfo?) { hear("heartbeat") }
    }

    private fun serviceWith(vararg clients: ISocketCallback) {
        val service = Robolectric.buildService(SocketService::class.java).create().get()
        val binder = ISocketService.Stub.asInterface(service.onBind(Intent()))
        clients.forEach { binder.registerCallback(it) }
    }

    @Test
    fun aDeadClientMissesTheBroadcastsAndTheOthersHearThemAll() {
        seedCommands("3016")
        val heard = mutableListOf<String>()
        // The dead client is registered first, so the live one must still hear each broadcast
        // after a failed delivery to the client before it.
        serviceWith(client(null), client(heard))
        val beats = { heard.count { it == "heartbeat" } }
        // Each poll advances the clock one second, so heartbeats keep firing until the live client
        // has heard linked and at least one heartbeat.
        waitFor { clock.advanceTimeBy(1, TimeUnit.SECONDS); heard.contains("linked") && beats() > 0 }
        waitFor {
            dvr.notifyStatus("3020", "2")
            heard.contains("3020:2")
        }
        val before = beats()
        waitFor { clock.advanceTimeBy(1, TimeUnit.SECONDS); beats() > before }
    }

    /** The DVR's end of the notification link played by the test. */
    @Test
    fun messagesSplitAcrossReadsArriveWholeAndALinkTheDvrClosesOrResetsIsMadeAgain() {
        seedCommands("3016")
        val heard = mutableListOf<String>()
        // A loopback ServerSocket on a free port takes dvr's place on the notify port; its 20 ms
        // accept timeout keeps linked() from blocking a poll.
        ServerSocket(0, 5, InetAddress.getLoopbackAddress()).use { link ->
            link.soTimeout = 20
            GlobalConfig.notifyPort = link.localPort
            serviceWith(client(heard))
            // A timed-out accept advances the clock a second, giving the service's heartbeat the
            // chance to open the link.
            fun linked(): Socket? = try { link.accept() } catch (e: SocketTimeoutException) { clock.advanceTimeBy(1, TimeUnit.SECONDS); null }
            var dvrEnd: Socket? = null
            waitFor { linked()?.also { dvrEnd = it } != null }
            val out = dvrEnd!!.getOutputStream()
            // The first write holds one whole message and the start of the next, cut inside <Cmd>;
            // 3020:2 must arrive on its own, and the tail must wait for the rest rather than be
            // dropped or misread.
            out.write("<Function><Cmd>3020</Cmd><Status>2</Status></Function><Function><Cmd>30".toByteArray())
            out.flush()
            waitFor { heard.contains("3020:2") }
            out.write("20</Cmd><Status>1</Status></Function>".toByteArray())
            out.flush()
            waitFor { heard.contains("3020:1") }
            // the DVR closes its end, then resets the next link: each time a later heartbeat links again
            dvrEnd!!.close()
            // setSoLinger(true, 0) makes close send a reset instead of a normal close; a further
            // accepted link shows the service reconnects after that too.
            waitFor { linked()?.apply { setSoLinger(true, 0) }?.close() != null }
            waitFor { linked()?.close() != null }
        }
    }
}
