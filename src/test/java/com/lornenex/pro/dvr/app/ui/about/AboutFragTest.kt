/*
 * Walks the About hub from the home screen: ll_about starts ControlAct with target_fragment 3,
 * whose fl_container shows AboutFrag. Each row puts its page on top while the hub is hidden, and
 * back returns to the hub. Along the way the test checks the map choice saved under map_key and
 * the protocol page's WebView loading its asset.
 */
package com.lornenex.pro.dvr.app.ui.about

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import com.lornenex.pro.dvr.app.ui.ControlAct
import com.lornenex.pro.dvr.app.ui.device.DeviceInfoFrag
import com.yqdvr.fc.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AboutFragTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun top(act: ControlAct): Fragment = act.supportFragmentManager.findFragmentById(R.id.fl_container)!!

    @Test
    fun homeAboutOpensTheHubAndEachRowItsPage() {
        val home = Robolectric.buildActivity(com.lornenex.pro.dvr.app.ui.DeviceInfoAct::class.java).setup().get()
        idle()
        home.findViewById<View>(R.id.ll_about).performClick()
        val intent: Intent = shadowOf(home).nextStartedActivity
        assertEquals(3, intent.getIntExtra("target_fragment", -1))
        // Home starts a new activity rather than swapping its own fragment.
        assertTrue(home.supportFragmentManager.fragments.single() is DeviceInfoFrag)

        val act = Robolectric.buildActivity(ControlAct::class.java, intent).setup().get()
        idle()
        val hub = top(act) as AboutFrag

        hub.requireView().findViewById<View>(R.id.about_map).performClick()
        idle()
        val map = top(act) as MapSwitchFrag
        // The hub is hidden, not removed, so back can show it again.
        assertTrue(hub.isHidden)
        val group = map.requireView().findViewById<RadioGroup>(R.id.radio_group_map_switch)
        // Auto is checked first; a later refused option must leave both the stored map_key and the
        // checked button on the last accepted choice.
        assertEquals(R.id.switch_auto, group.checkedRadioButtonId)
        group.check(R.id.switch_baidu)
        val prefs = app.getSharedPreferences("device_info", Context.MODE_PRIVATE)
        assertEquals(2, prefs.getInt("map_key", -1))
        group.check(R.id.switch_google) // no Play services here: refused, the choice stays
        assertEquals(2, prefs.getInt("map_key", -1))
        assertEquals(R.id.switch_baidu, group.checkedRadioButtonId)
        assertEquals(app.getString(R.string.device_not_support_google_play), ShadowToast.getTextOfLatestToast())

        act.onBackPressed()
        idle()
        assertTrue(top(act) === hub && !hub.isHidden)
        hub.requireView().findViewById<View>(R.id.about_user_helper).performClick()
        idle()
        assertTrue(top(act) is UserHelperFrag)

        act.onBackPressed()
        idle()
        hub.requireView().findViewById<View>(R.id.about_user_protocol).performClick()
        idle()
        val protocol = top(act) as UserProtocolFrag
        val web = protocol.requireView().findViewById<WebView>(R.id.web_view)
        // The fragment's webView field must be the view from its layout, and it loads
        // user_protocol.html from the app's assets.
        assertTrue(protocol.webView === web)
        assertEquals("file:///android_asset/user_protocol.html", shadowOf(web).lastLoadedUrl)

        act.onBackPressed()
        idle()
        // The first back leaves the protocol page; with only the hub left, the second back
        // finishes ControlAct.
        act.onBackPressed()
        assertTrue(act.isFinishing)
    }
}
