/*
 * Drives DeviceActionImpl against a DvrStandIn in a temporary folder and follows each returned
 * Observable to its end with await. setUp points GlobalConfig.deviceHost at dvr, turns the GPS
 * provider on and reports dvr's SSID as the joined Wi-Fi network, so each test starts as if linked
 * to that device. Results are read back from dvr: how often a command number was requested, and
 * the raw request strings.
 */
package com.lornenex.app.dvr.control.impl.device

import android.content.Context
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Looper
import com.google.common.base.VerifyException
import com.lordenor.lib.net.AbNetDelegate
import com.lornenex.app.dvr.api.GlobalConfig
import com.lornenex.pro.dvr.app.storeCommands
import dvr.standin.DvrStandIn
import io.reactivex.rxjava3.core.Observable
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo

@RunWith(RobolectricTestRunner::class)
class DeviceActionImplTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var dvr: DvrStandIn
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        dvr = DvrStandIn(tmp.root)
        GlobalConfig.deviceHost = dvr.host()
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setSSID(dvr.ssid())
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(info)
    }

    @After
    fun tearDown() = dvr.close()

    /** The stream's end: its error, or null when it completed. */
    private fun <T : Any> await(stream: Observable<T>): Throwable? {
        // Result tells three states apart: null while the stream runs, success(null) once it
        // completed, and success(error) once it failed; a bare Throwable? could not separate the
        // first two.
        var end: Result<Throwable?>? = null
        stream.subscribe({}, { end = Result.success(it) }, { end = Result.success(null) })
        val deadline = System.currentTimeMillis() + 10_000
        while (end == null) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(20)
            // The sleep gives dvr's threads time to answer, and idle runs whatever the stream
            // posted to the main looper; the loop ends only when a terminal event arrives or after
            // ten seconds.
            shadowOf(Looper.getMainLooper()).idle()
        }
        return end!!.getOrNull()
    }

    private fun action() = DeviceActionImpl(AbNetDelegate.Builder(GlobalConfig.deviceBaseUrl, app))

    @Test
    fun withoutAKeyTheCheckRefusesWithTheConfigurationError() {
        val error = await(action().supportCmdList())
        assertTrue(error.toString(), error is VerifyException)
        assertTrue(error!!.message!!.contains("com.lornenex.dvr.API_KEY"))
        // The refusal must stop the flow after 8003: no 3002 request goes out and certification is
        // never written.
        assertEquals(1, dvr.count("8003"))
        assertEquals(0, dvr.count("3002"))
        assertFalse(app.getSharedPreferences("device_info", Context.MODE_PRIVATE).contains("certification"))
    }

    @Test
    fun beforeTheCameraCountIsKnownPipGoesToTheFirstStyle() {
        storeCommands(dvr, listOf("3028")) // test only: the command table the 3002 answer would have stored
        assertNull(await(action().changePip()))
        assertTrue(dvr.requests().toString(), dvr.requests().contains("custom=1&cmd=3028&par=0"))
    }
}
