/*
 * Tests the first-start flow of SplashActivity under Robolectric: the privacy dialog, its agree
 * and cancel buttons, the privacy link, and the outcome with granted or denied permissions.
 * SpUtil's first-start flag decides whether the dialog shows at all. Robolectric's shadows let the
 * test grant permissions, read the recorded permission requests and started intents, and advance
 * the main looper's clock.
 */
package com.calvimex.dvrpv.ui.activity

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.robolectric.RuntimeEnvironment
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.exitRefused
import com.calvimex.dvrpv.ui.fragment.about.UserProtocolFragment
import com.calvimex.dvrpv.ui.fragment.main.MainFragment
import com.calvimex.dvrpv.utils.SpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    /**
     * These are the permissions SplashActivity is expected to request. The order matters, because
     * deniedPermissionsFinishTheSplash compares it with the request.
     */
    private val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE,
        Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.CHANGE_WIFI_STATE
    )

    /**
     * Null when no dialog was shown or the latest dialog is not an AlertDialog.
     */
    private fun privacyDialog(): AlertDialog? = ShadowDialog.getLatestDialog() as? AlertDialog

    @Test
    fun agreeStoresItAndWithPermissionsOpensHost() {
        // Granting all of them first means the check after agreeing needs no request, so the
        // splash can go on to HostActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = privacyDialog()!!
        assertTrue(dialog.isShowing)
        dialog.findViewById<Button>(R.id.btn_agreement)!!.performClick()
        // SpUtil.isFirst() reads true once the agreement is stored; cancelEndsTheApp checks that
        // it stays false without agreement.
        assertTrue(SpUtil.isFirst())
        assertFalse(dialog.isShowing)
        // Moves the main looper's clock by 1.6 s, so work posted with a delay runs before the
        // started activity is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        assertEquals(HostActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)

        // A separate HostActivity is built to check its first screen, because Robolectric records
        // the started intent but does not launch it.
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(host.supportFragmentManager.findFragmentByTag(MainFragment::class.java.simpleName) is MainFragment)
    }

    @Test
    fun deniedPermissionsFinishTheSplash() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        privacyDialog()!!.findViewById<Button>(R.id.btn_agreement)!!.performClick()
        // No permissions were granted, so agreeing makes the splash request them, and the shadow
        // keeps that request.
        val asked = shadowOf(splash).lastRequestedPermission
        assertEquals(permissions.toList(), asked.requestedPermissions.toList())
        // Answers the request directly with every permission denied, as the system would.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(permissions.size) { PackageManager.PERMISSION_DENIED })
        assertTrue(splash.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Drains every recorded start. nextStartedActivity returns null when none is left, which
        // ends the sequence.
        val started = generateSequence { shadowOf(splash).nextStartedActivity }.toList()
        assertTrue(started.none { it.component?.className == HostActivity::class.java.name })
    }

    @Test
    fun laterStartShowsNoDialog() {
        // Marks the statement as accepted before the activity starts.
        SpUtil.setFirst()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertNull(privacyDialog())
        // Without the dialog, the permission request follows straight away.
        assertNotNull(shadowOf(splash).lastRequestedPermission)
    }

    @Test
    fun cancelEndsTheApp() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // exitRefused returns true only when the click tried System.exit. Its security manager
        // refuses the exit, so the test JVM keeps running.
        assertTrue(exitRefused { privacyDialog()!!.findViewById<Button>(R.id.btn_cancel_use)!!.performClick() })
        assertTrue(splash.isFinishing)
        // Cancelling stores nothing, so the flag stays unset.
        assertFalse(SpUtil.isFirst())
    }

    @Test
    fun privacyLinkOpensThePrivacyPageAndBackClosesIt() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val content = privacyDialog()!!.findViewById<TextView>(R.id.tv_use_content)!!
        val text = content.text as Spanned
        // The statement text must carry exactly one ClickableSpan; single() fails otherwise.
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(content)
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(PrivacyUserActivity::class.java.name, intent.component!!.className)

        // The recorded intent is replayed into a new PrivacyUserActivity, since Robolectric does
        // not start it.
        val page = Robolectric.buildActivity(PrivacyUserActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = page.supportFragmentManager.findFragmentByTag(UserProtocolFragment::class.java.simpleName)!!
        val web = fragment.requireView().findViewById<WebView>(R.id.user_protocol_web)
        // The user protocol fragment is expected to load the bundled privacy page from the app's
        // assets.
        assertEquals("file:///android_asset/privacy.html", shadowOf(web).lastLoadedUrl)
        page.onBackPressed()
        assertTrue(page.isFinishing)
    }
}
