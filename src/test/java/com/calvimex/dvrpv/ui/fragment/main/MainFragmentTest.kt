/*
 * Robolectric tests of the start screen. Two tests connect through DvrRule and check what the DVR
 * was sent: clock, mode and stream values on a first connection, and no clock requests on a later
 * one. One test points the app at a local socket server that refuses the probe, then checks the
 * retry count, the toast, the Wi-Fi list and the settings intent a list row opens. The last two
 * open the about pages from a HostActivity built directly and check each page's class and content,
 * including after its view is recreated.
 */
package com.calvimex.dvrpv.ui.fragment.main

import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.provider.Settings
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calvimex.dvrpv.App
import com.calvimex.dvrpv.DvrRule
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.idle
import com.calvimex.dvrpv.ui.activity.HostActivity
import com.calvimex.dvrpv.ui.fragment.about.AboutFragment
import com.calvimex.dvrpv.ui.fragment.about.AppPublishFragment
import com.calvimex.dvrpv.ui.fragment.about.AppVersionFragment
import com.calvimex.dvrpv.ui.fragment.about.UserHelperFragment
import com.calvimex.dvrpv.ui.fragment.about.UserProtocolFragment
import com.calvimex.dvrpv.until
import com.dorrotra.dvrpv.base.util.BaseNtkUtil
import com.dorrotra.dvrpv.base.util.NtkCusUtil
import com.lornenex.app.dvr.api.GlobalConfig
import android.webkit.WebView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class MainFragmentTest {
    @get:Rule
    val rule = DvrRule()

    /**
     * This works only while MainFragment is added under a tag equal to its simple class name.
     */
    private fun main(host: HostActivity) =
        host.supportFragmentManager.findFragmentByTag(MainFragment::class.java.simpleName) as MainFragment

    @Test
    fun connectSyncsTheClockStartsTheStreamAndGoesLive() {
        rule.connect()
        val dvr = rule.dvr
        assertTrue(App.connectionSuccess)
        // The date must equal today's date on the test machine; the time is only checked for the
        // HH:mm:ss shape, since seconds pass between setting and reading it.
        assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()), dvr.date())
        assertTrue(dvr.time().matches(Regex("\\d{2}:\\d{2}:\\d{2}")))
        assertEquals("1", dvr.mode())
        assertEquals("1", dvr.value("2015"))
        assertEquals("8001", dvr.value("2025"))
        assertTrue(dvr.isRecording)
        // The stream URL is built from the host the DVR was reached at.
        assertEquals("rtsp://${dvr.host()}/xxx.mov", NtkCusUtil.movie_url)
    }

    @Test
    fun laterConnectionSkipsTheClockSync() {
        // Cleared before connecting, so neither 3005 nor 3006 is sent, while the 2015 request is
        // still sent once.
        BaseNtkUtil.isFirstConn = false
        rule.connect()
        assertEquals(0, rule.dvr.count("3005") + rule.dvr.count("3006"))
        assertEquals(1, rule.dvr.count("2015"))
    }

    @Test
    fun failedProbeIsTriedTwiceThenToastAndWifiList() {
        val probes = AtomicInteger()
        // Port 0 lets the system choose any free port.
        val server = ServerSocket(0)
        thread(isDaemon = true) {
            // When server.close() makes accept throw, runCatching ends the loop and the thread
            // quietly.
            runCatching {
                while (true) server.accept().use { // a DVR that refuses the device-info probe
                    // Only the request line is read; each accepted connection counts as one probe.
                    it.getInputStream().bufferedReader().readLine()
                    probes.incrementAndGet()
                    val body = "<Function><Cmd>8004</Cmd><Status>-1</Status></Function>"
                    // The Content-Length uses the character count, which equals the byte count
                    // because the body is ASCII.
                    it.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: ${body.length}\r\n\r\n$body".toByteArray())
                }
            }
        }
        // Points the app's requests at the local server instead of a DVR.
        GlobalConfig.deviceHost = "127.0.0.1:${server.localPort}"
        val wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager::class.java)
        // The scan result is the one row the Wi-Fi list is expected to show after the failure.
        shadowOf(wifi).setScanResults(listOf(ScanResult().apply { SSID = "CARDV-NEAR" }))
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        idle()
        val main = main(host)
        main.requireView().findViewById<View>(R.id.main_connect).performClick()
        // Waits for any toast, then stops the server before checking the text and the probe count.
        assertTrue(until { ShadowToast.getTextOfLatestToast() != null })
        server.close()
        assertEquals(host.getString(R.string.toast_warning_connect_dvr_failure), ShadowToast.getTextOfLatestToast())
        // Exactly two probes: one try and one retry.
        assertEquals(2, probes.get())
        assertFalse(App.connectionSuccess)
        assertTrue(main.requireView().findViewById<View>(R.id.main_connect).isEnabled)
        val list = main.requireView().findViewById<RecyclerView>(R.id.main_wifi_list)
        assertEquals(View.VISIBLE, list.visibility)
        // The list has no children until it is measured and laid out.
        list.measure(0, 0)
        list.layout(0, 0, 720, 1280)
        val row = list.getChildAt(0) as TextView
        assertEquals("CARDV-NEAR", row.text.toString())
        row.performClick()
        // Tapping a network opens the system Wi-Fi settings.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(host).nextStartedActivity.action)
    }

    @Test
    fun aboutOpensEachPage() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        idle()
        main(host).requireView().findViewById<View>(R.id.main_about).performClick()
        idle()
        val about = host.fragmentStack[0] as AboutFragment
        // Row id to the page class it opens; each visit ends with back, and back must return to
        // the same about instance.
        val rows = mapOf(
            R.id.about_user_helper to UserHelperFragment::class.java,
            R.id.about_user_protocol to UserProtocolFragment::class.java,
            R.id.about_app_publish to AppPublishFragment::class.java,
            R.id.about_app_version to AppVersionFragment::class.java)
        for ((row, page) in rows) {
            about.requireView().findViewById<View>(row).performClick()
            idle()
            val shown = host.fragmentStack[0]
            assertEquals(page, shown.javaClass)
            when (shown) {
                is UserProtocolFragment -> assertEquals("file:///android_asset/user_protocol.html",
                    shadowOf(shown.requireView().findViewById<WebView>(R.id.user_protocol_web)).lastLoadedUrl)
                is AppVersionFragment -> assertTrue(shown.requireView().findViewById<TextView>(R.id.app_version_name)
                    .text.endsWith(": 1.0.3 20210114"))
            }
            host.onBackPressed()
            idle()
            assertEquals(about, host.fragmentStack[0])
        }
    }

    @Test
    fun aPageGivenANewViewLoadsItAgain() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        idle()
        main(host).requireView().findViewById<View>(R.id.main_about).performClick()
        idle()
        host.fragmentStack[0].requireView().findViewById<View>(R.id.about_app_version).performClick()
        idle()
        val page = host.fragmentStack[0]
        // Detach then attach destroys and recreates the page's view on the same fragment instance,
        // so the version text is only present if the page fills it in again for the new view.
        host.supportFragmentManager.beginTransaction().detach(page).commitNow()
        host.supportFragmentManager.beginTransaction().attach(page).commitNow()
        assertTrue(page.requireView().findViewById<TextView>(R.id.app_version_name).text.endsWith(": 1.0.3 20210114"))
    }
}
