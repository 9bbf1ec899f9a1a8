package com.calvimex.dvrpv

import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.calvimex.dvrpv.ui.activity.HostActivity
import com.calvimex.dvrpv.ui.fragment.camera.LiveFragment
import com.calvimex.dvrpv.ui.fragment.main.MainFragment
import com.dorrotra.dvrpv.base.util.BaseNtkUtil
import com.lornenex.app.dvr.api.GlobalConfig
import dvr.standin.DvrStandIn
import org.jetbrains.anko.BackgroundExecutor
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.junit.rules.TemporaryFolder
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.security.Permission
import java.time.Duration
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** Test support: the DVR stand-in on 127.0.0.1 with seeded media, the app pointed at it. */
class DvrRule : ExternalResource() {
    private val folder = TemporaryFolder()
    lateinit var dvr: DvrStandIn
    val media get() = folder.root

    override fun apply(base: Statement, description: Description): Statement =
        folder.apply(super.apply(base, description), description)

    override fun before() {
        DvrStandIn.seed(folder.root)
        dvr = DvrStandIn(folder.root)
        GlobalConfig.deviceHost = dvr.host()
        GlobalConfig.notifyPort = dvr.notifyPort()
        BaseNtkUtil.isFirstConn = true
        BaseNtkUtil.isRec = false
        App.connectionSuccess = false
    }

    override fun after() {
        App.instance.stopHB()
        dvr.close()
        endBackgroundTasks()
    }

    /** HostActivity with MainFragment, after a tap on "connect" has led to live view. */
    fun connect(): HostActivity {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        idle()
        host.supportFragmentManager.findFragmentByTag(MainFragment::class.java.simpleName)!!
            .requireView().findViewById<View>(R.id.main_connect).performClick()
        assertTrue(until { host.fragmentStack.firstOrNull() is LiveFragment })
        return host
    }
}

/** The app's background tasks end in the test that started them, not in the next, where the app points elsewhere. */
fun endBackgroundTasks() {
    BackgroundExecutor.executor.shutdown()
    BackgroundExecutor.executor.awaitTermination(10, TimeUnit.SECONDS)
    BackgroundExecutor.executor = Executors.newCachedThreadPool()
}

/** Runs [run] under a security manager that refuses System.exit; true when [run] tried to exit. */
fun exitRefused(run: () -> Unit): Boolean {
    val previous = System.getSecurityManager()
    System.setSecurityManager(object : SecurityManager() {
        override fun checkPermission(perm: Permission) {}
        override fun checkExit(status: Int) = throw SecurityException("exit $status")
    })
    return try {
        run()
        false
    } catch (e: SecurityException) {
        true
    } finally {
        System.setSecurityManager(previous)
    }
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Runs the main looper (and its clock) until [done] holds (true) or 10 s have passed (false). */
fun until(done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        idleFor(20)
        if (done()) return true
        Thread.sleep(20)
    }
    return false
}

/** A GSY video view shows it plays: its big start button gone, its small state icon on "pause". */
fun showsPlaying(player: View) = player.findViewById<View>(R.id.start).visibility == View.GONE &&
    shadowOf(player.findViewById<ImageView>(R.id.iv_small_state).drawable).createdFromResId == R.drawable.ic_small_pause
