/*
 * Walks SplashAct's first start: the privacy statement dialog, the privacy flag stored in the dvr
 * preferences, the permission request and the jump to DeviceInfoAct. Permission results are
 * delivered by calling onRequestPermissionsResult directly. started() drains every recorded start
 * so a test can demand exactly one start, or none.
 */
package com.lornenex.pro.dvr.app.ui

import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import app.permission.PermissionHelper
import com.lornenex.pro.dvr.app.ui.device.DeviceInfoFrag
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashActTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private fun privacy() = app.getSharedPreferences("dvr", Context.MODE_PRIVATE)
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * generateSequence stops at the first null, so this empties the recorded starts; the
     * REQUEST_PERMISSIONS intents that requestPermissions records are left out.
     */
    private fun started(a: SplashAct) = generateSequence { shadowOf(a).nextStartedActivity }
        .filter { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" }.toList()

    @Test
    fun acknowledgeThenPermissionsOpensHome() {
        val splash = Robolectric.buildActivity(SplashAct::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(privacy().getBoolean("privacy", false))

        val asked = shadowOf(splash).lastRequestedPermission
        // The request must list PermissionHelper.permissions in the same order; they are then
        // granted in the shadow, and an all-granted result is handed over by hand.
        assertEquals(PermissionHelper.permissions.toList(), asked.requestedPermissions.toList())
        shadowOf(app).grantPermissions(*PermissionHelper.permissions)
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        val home = started(splash).single()
        // Home is opened by an action string, and the manifest must resolve that action to
        // DeviceInfoAct.
        assertEquals("com.calvimex.dvrpv.DeviceInfoAct", home.action)
        assertEquals(DeviceInfoAct::class.java.name, app.packageManager.resolveActivity(home, 0)!!.activityInfo.name)
        assertTrue(splash.isFinishing)

        val act = Robolectric.buildActivity(DeviceInfoAct::class.java, home).setup().get()
        idle()
        assertTrue(act.supportFragmentManager.fragments.single() is DeviceInfoFrag)
    }

    @Test
    fun laterStartSkipsTheStatementAndDeniedPermissionsEndIt() {
        // commit writes at once, so the flag is in place before SplashAct is built.
        privacy().edit().putBoolean("privacy", true).commit()
        val splash = Robolectric.buildActivity(SplashAct::class.java).setup().get()
        assertNull(ShadowDialog.getLatestDialog())
        val asked = shadowOf(splash).lastRequestedPermission
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        assertTrue(splash.isFinishing)
        assertTrue(started(splash).isEmpty())
    }

    @Test
    fun declineLeavesNothingStored() {
        val splash = Robolectric.buildActivity(SplashAct::class.java).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(splash.isFinishing)
        // Declining must leave the key absent, not merely stored as false.
        assertFalse(privacy().contains("privacy"))
    }
}
