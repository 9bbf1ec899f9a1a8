/*
 * Exercises DeviceInfoFrag on DeviceInfoAct against a DvrStandIn: the connect button's location
 * and Wi-Fi checks, the reads that end in the licence refusal, and the step from loaded commands
 * to SocketService and the live preview. Robolectric shadows play the system's parts: the GPS
 * provider, the joined Wi-Fi SSID, permission grants and the binder that bindService returns.
 * Every activity built is recorded in started, and SocketService in service, so tearDown can take
 * them down, reset the static SOCKET_SERVICE_IS_START flag and close dvr.
 */
package com.lornenex.pro.dvr.app.ui.device

import com.lornenex.pro.dvr.app.storeCommands
import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import app.db.schema.DaoMaster
import app.util.DbOpenHelper
import com.calvimex.dvrpv.exitRefused
import com.lornenex.app.dvr.api.GlobalConfig
import com.lornenex.app.dvr.service.SocketService
import com.lornenex.pro.dvr.app.ui.ControlAct
import com.lornenex.pro.dvr.app.ui.DeviceInfoAct
import com.lornenex.pro.dvr.app.waitFor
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
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowWifiInfo

@RunWith(RobolectricTestRunner::class)
class DeviceInfoFragTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var dvr: DvrStandIn
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        dvr = DvrStandIn(tmp.root)
        GlobalConfig.deviceHost = dvr.host()
        GlobalConfig.notifyPort = dvr.notifyPort()
    }

    private val started = mutableListOf<ActivityController<*>>()
    private var service: ServiceController<SocketService>? = null

    @After
    fun tearDown() {
        started.forEach { it.pause().stop().destroy() }
        service?.let { exitRefused { it.destroy() } } // SocketService ends its process on destroy
        GlobalConfig.SOCKET_SERVICE_IS_START = false
        shadowOf(Looper.getMainLooper()).idle()
        dvr.close()
    }


    private fun location(on: Boolean) = shadowOf(app.getSystemService(LocationManager::class.java))
        .setProviderEnabled(LocationManager.GPS_PROVIDER, on)

    private fun joinWifi(ssid: String) {
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setSSID(ssid)
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(info)
    }

    private fun home(): DeviceInfoAct {
        val controller = Robolectric.buildActivity(DeviceInfoAct::class.java).setup()
        started += controller
        shadowOf(Looper.getMainLooper()).idle()
        return controller.get()
    }

    /**
     * Null while no WiFiConnectFrag is added under its simple class name; in these tests it
     * appears both as the Wi-Fi help dialog and as the licence refusal.
     */
    private fun wifiDialog(act: DeviceInfoAct) =
        act.supportFragmentManager.findFragmentByTag(WiFiConnectFrag::class.java.simpleName) as WiFiConnectFrag?

    @Test
    fun connectReadsTheDeviceAndEndsInTheLicenceRefusal() {
        location(true)
        joinWifi(dvr.ssid())
        val act = home()
        act.findViewById<View>(R.id.bt_main).performClick()
        waitFor { wifiDialog(act) != null }
        // The refusal comes after one 8004 and one 8003: 3002 never goes out, so the command table
        // stays empty. The SSID is nonetheless already saved to preferences and to a deviceInfo
        // row keyed by it.
        assertEquals(1, dvr.count("8004"))
        assertEquals(1, dvr.count("8003"))
        assertEquals(0, dvr.count("3002"))
        assertEquals(dvr.ssid(), app.getSharedPreferences("device_info", Context.MODE_PRIVATE).getString("wifi_ssid", null))
        val session = DaoMaster(DbOpenHelper(app, GlobalConfig.DEVICE_DB_NAME, null).writableDatabase).newSession()
        assertEquals(0L, session.dvrInfoCmdInfoDao.count())
        assertEquals(dvr.ssid(), session.deviceInfoDao.load(dvr.ssid()).ssId)
    }

    @Test
    fun behindTheLicenceTheLoadedCommandsStartTheSocketServiceWhoseConnectionOpensTheLivePreview() {
        location(true)
        joinWifi(dvr.ssid())
        // FOREGROUND_SERVICE is granted up front, before the flow reaches the socket service.
        shadowOf(app).grantPermissions(Manifest.permission.FOREGROUND_SERVICE)
        val act = home()
        act.findViewById<View>(R.id.bt_main).performClick()
        waitFor { wifiDialog(act) != null } // the licence refusal
        // test only: what the licence check would have let through, the 3002 command table and `certification`
        storeCommands(dvr)
        app.getSharedPreferences("device_info", Context.MODE_PRIVATE).edit().putBoolean("certification", true).apply()
        // the system's part: it creates the service and hands its binder to whoever binds
        service = Robolectric.buildService(SocketService::class.java).create()
        val intent = Intent(GlobalConfig.ACTION_SOCKET_SERVICE).setPackage(app.packageName)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
            ComponentName(app, SocketService::class.java), service!!.get().onBind(intent))

        // onCommandsDone is called by hand, as the flow would call it once the 3002 table was
        // stored; the service connection it leads to then opens ControlAct.
        act.supportFragmentManager.fragments.filterIsInstance<DeviceInfoFrag>().single().onCommandsDone()
        var live: Intent? = null
        waitFor { live = shadowOf(act).nextStartedActivity; live != null }
        assertEquals(ControlAct::class.java.name, live!!.component!!.className)
        assertEquals(0, live!!.getIntExtra("target_fragment", -1))
        // Target 0 is the live preview, and at least one 3016 shows the service reached dvr.
        assertTrue(dvr.count("3016") > 0)
    }

    @Test
    fun aConnectionWithNoProgressDialogYetStillOpensTheLivePreview() {
        val act = home()
        // onConnectionChanged(true) arrives right after the screen is built, before any progress
        // dialog was shown, and must still start the live preview.
        act.supportFragmentManager.fragments.filterIsInstance<DeviceInfoFrag>().single().onConnectionChanged(true)
        assertEquals(0, shadowOf(act).nextStartedActivity.getIntExtra("target_fragment", -1))
    }

    @Test
    fun locationOffOpensTheLocationSettingsAndRetriesOnReturn() {
        location(false)
        val act = home()
        // With location off, bt_main2 asks for the location settings for a result and never
        // reaches the Wi-Fi check.
        act.findViewById<View>(R.id.bt_main2).performClick()
        val asked = shadowOf(act).nextStartedActivityForResult
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, asked.intent.action)
        assertNull(wifiDialog(act))

        // Coming back with location still off asks again, even with RESULT_CANCELED.
        shadowOf(act).receiveResult(asked.intent, Activity.RESULT_CANCELED, null)
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(act).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun noWifiShowsTheHelpDialogWhoseButtonOpensWifiSettings() {
        location(true)
        val act = home()
        // Location is on but no Wi-Fi is joined, so bt_main shows the help dialog and sends
        // nothing to dvr.
        act.findViewById<View>(R.id.bt_main).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = wifiDialog(act)!!
        assertTrue(dialog.requireDialog().isShowing)
        assertEquals(0, dvr.count("8004"))

        dialog.requireView().findViewById<View>(R.id.open_wifi_activity).performClick()
        val asked = shadowOf(act).nextStartedActivityForResult
        assertEquals(Settings.ACTION_WIFI_SETTINGS, asked.intent.action)

        // After joining dvr's network, returning from the settings retries the connect: 8003 goes
        // out once, the help dialog is removed and the refusal dialog takes its place.
        joinWifi(dvr.ssid())
        shadowOf(act).receiveResult(asked.intent, Activity.RESULT_CANCELED, null)
        waitFor { dvr.count("8003") == 1 && wifiDialog(act) != null }
        assertFalse(dialog.isAdded)
    }
}
