/*
 * Robolectric tests drive the DVR settings list the way a user would. Each test first calls
 * settings(), which connects through DvrRule, opens the list from live view and waits until the
 * rows hold values; after that it taps rows by adapter position. Results are read from three
 * places: the row texts, the toasts and CusAlert dialogs that ShadowToast and ShadowDialog record,
 * and the stored values and per-code request counts of rule.dvr. Tap indexes depend on the row
 * order that the first test asserts, so reordering the list shifts every index used below it.
 */
package com.calvimex.dvrpv.ui.fragment.camera

import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvimex.dvrpv.DvrRule
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.idleFor
import com.calvimex.dvrpv.ui.custom.CusAlert
import com.calvimex.dvrpv.until
import com.dorrotra.dvrpv.base.api.CmdDefinedTable
import com.dorrotra.dvrpv.base.util.BaseNtkUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class CameraSettingFragmentTest {
    @get:Rule
    val rule = DvrRule()
    /**
     * Set by settings(); row(), value(), toast() and popupValues() read it, so calling them before
     * settings() throws UninitializedPropertyAccessException.
     */
    private lateinit var settings: CameraSettingFragment

    /** Connected, in live view, then the settings list opened from there and filled. */
    private fun settings(): CameraSettingFragment {
        val host = rule.connect()
        val live = host.fragmentStack[0] as LiveFragment
        // The settings button can be disabled while live view is still loading, and a click before
        // it is enabled would not open the list.
        assertTrue(until { live.requireView().findViewById<View>(R.id.dvr_setting).isEnabled })
        live.requireView().findViewById<View>(R.id.dvr_setting).performClick()
        assertTrue(until { host.fragmentStack[0] is CameraSettingFragment })
        settings = host.fragmentStack[0] as CameraSettingFragment
        // Waits for both ends of the list, the firmware row and the SSID row, so the list is built
        // and its values have been read; until returns false on timeout, and assertTrue then fails
        // here rather than in a later step.
        assertTrue(until { value(10) == "STANDIN-DVR_V1.0.0" && value(0) == rule.dvr.ssid() })
        return settings
    }

    /**
     * Null when the holder for that position is not laid out; callers that use !! fail at that
     * point.
     */
    private fun row(i: Int): View? =
        settings.requireView().findViewById<RecyclerView>(R.id.setting_list).findViewHolderForAdapterPosition(i)?.itemView

    private fun name(i: Int) = row(i)?.findViewById<TextView>(R.id.setting_name)?.text?.toString()
    private fun value(i: Int) = row(i)?.findViewById<TextView>(R.id.setting_value)?.text?.toString()
    /**
     * Polls until the newest toast text equals the string resource, so an earlier toast with other
     * text does not count.
     */
    private fun toast(id: Int) = until { ShadowToast.getTextOfLatestToast() == settings.getString(id) }
    /**
     * Yields the latest dialog only while it is a CusAlert that is still showing, so a dismissed
     * dialog reads as null.
     */
    private fun alert() = (ShadowDialog.getLatestDialog() as? CusAlert)?.takeIf { it.isShowing }

    private fun tap(i: Int) {
        row(i)!!.performClick()
        // Lets the work the click posted run before the caller looks for a popup or a dialog.
        idleFor(10)
    }

    private fun popupValues(): ListView {
        // The popup window is never drawn, so its ListView has no children until it is measured at
        // exactly 400 px wide (height spec 0, UNSPECIFIED) and laid out in a 400 by 600 box;
        // getChildAt works only after that.
        val list = settings.window!!.contentView as ListView
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 400, 600)
        return list
    }

    /**
     * Row 1 is the password row; the text goes into the first child of the alert content, and an
     * empty string is passed through unchanged.
     */
    private fun changePassword(password: String) {
        tap(1)
        val dialog = alert()!!
        (dialog.content!!.getChildAt(0) as EditText).setText(password)
        dialog.findViewById<View>(R.id.alert_sure).performClick()
    }

    @Test
    fun listShowsTheDvrMenuWithCurrentValues() {
        settings()
        assertEquals(11, settings.adapter.itemCount)
        assertEquals(listOf("Wi-Fi name", "Wi-Fi password"), (0..1).map { name(it) })
        // The password is never shown, only the mask.
        assertEquals("********", value(1))
        assertEquals(listOf("Movie resolution" to "1080FHD 1920x1080", "Cyclic record" to "3MIN", "Record audio" to "ON",
            "G-sensor sensitivity" to "MED"), (3..6).map { name(it) to value(it) })
        assertEquals(listOf("Format SD card", "Reset the dash cam", "Firmware version"), (8..10).map { name(it) })
    }

    @Test
    fun pickingAnotherValueStopsRecordingAndSendsIt() {
        settings()
        // The DVR and the app flag both start as recording, so the final checks show that picking
        // a value turned recording off.
        rule.dvr.setRecording(true)
        BaseNtkUtil.isRec = true
        tap(3)
        assertTrue(settings.window!!.isShowing)
        val values = popupValues()
        assertEquals(3, values.childCount)
        // The check mark on child 0 marks the current value, the first of the three choices.
        assertEquals(View.VISIBLE, values.getChildAt(0).findViewById<View>(R.id.item_check).visibility)
        values.getChildAt(1).performClick()
        assertFalse(settings.window!!.isShowing)
        assertTrue(toast(R.string.alert_dvr_succeed))
        // Child 1 was picked, and the DVR now holds "1" under 2002; the row text then follows as
        // the second choice.
        assertEquals("1", rule.dvr.value("2002"))
        assertFalse(rule.dvr.isRecording)
        assertEquals("720P 1280x720", value(3))
    }

    @Test
    fun currentValuePopupTapAndActionlessRowsSendNothing() {
        settings()
        // Baseline request count: none of the taps below may add a request.
        val before = rule.dvr.requests().size
        tap(4)
        popupValues().getChildAt(2).performClick() // the current value
        tap(0) // SSID
        tap(10) // firmware version
        tap(5)
        assertTrue(settings.window!!.isShowing)
        tap(6) // with the popup open a tap only closes it
        assertFalse(settings.window!!.isShowing)
        // CUSTCODE is a static field, so the value stays set for the rest of this test; the SSID
        // tap after it must still open no alert.
        CmdDefinedTable.CUSTCODE = "5"
        tap(0)
        assertNull(alert())
        // Gives any late request time to arrive before the counts are compared.
        idleFor(500)
        assertEquals(before, rule.dvr.requests().size)
    }

    @Test
    fun wifiPasswordIsSentAndAsksForAWifiRestart() {
        settings()
        changePassword("")
        // An empty password brings a hint toast, and the dialog stays open so the text can be
        // typed again.
        assertTrue(toast(R.string.alert_reset_wifi_pwd_hint))
        assertTrue(alert()!!.isShowing)
        // The first input filter caps the field at 20 characters.
        assertEquals(20, ((alert()!!.content!!.getChildAt(0) as EditText).filters[0] as InputFilter.LengthFilter).max)
        (alert()!!.content!!.getChildAt(0) as EditText).setText("newpass123")
        alert()!!.findViewById<View>(R.id.alert_sure).performClick()
        // Polls until both the DVR's stored password and the fragment's needRestart flag have
        // changed.
        assertTrue(until { rule.dvr.password() == "newpass123" && settings.needRestart })
        assertEquals(settings.getString(R.string.alert_restart_wifi_effect),
            alert()!!.findViewById<TextView>(R.id.alert_content_msg).text.toString())
        // The password row now shows the restart message instead of the mask.
        assertEquals(settings.getString(R.string.alert_restart_wifi_effect), value(1))
        // The password change alone sends no 3018 request; that only happens after the later
        // confirm tested below.
        assertEquals(0, rule.dvr.count("3018"))
    }

    @Test
    fun refusedPasswordLeavesTheRowAlone() {
        settings()
        changePassword("short") // the DVR takes 8 to 63 characters
        // Waits for exactly one 3004 request and for the dialog to close, so the checks after it
        // see the settled result.
        assertTrue(until { rule.dvr.count("3004") == 1 && ShadowDialog.getLatestDialog()?.isShowing == false })
        assertFalse(settings.needRestart)
        // The DVR keeps its earlier password, so the row stays masked.
        assertEquals("12345678", rule.dvr.password())
        assertEquals("********", value(1))
    }

    @Test
    fun restartingTheDvrWifiFromTheWarnedRow() {
        settings()
        changePassword("newpass123")
        assertTrue(until { settings.needRestart })
        // After the restart dialog is dismissed, tapping row 1 again opens a confirm whose OK
        // sends 3018 rather than another password editor.
        alert()!!.dismiss()
        tap(1)
        alert()!!.findViewById<View>(R.id.alert_sure).performClick()
        assertTrue(until { rule.dvr.count("3018") == 1 })
        // After that request the app reports the lost connection in a new alert.
        assertTrue(until { alert()?.findViewById<TextView>(R.id.alert_title)?.text == settings.getString(R.string.alert_dvr_lose_connection) })
    }

    @Test
    fun formatSdAsksFirstThenFormats() {
        settings()
        tap(8)
        alert()!!.findViewById<View>(R.id.alert_cancel).performClick()
        // Leaves time for a request that cancel should not have sent.
        idleFor(300)
        assertEquals(0, rule.dvr.count("3010"))
        tap(8)
        assertEquals(settings.getString(R.string.alert_warning_format_sd),
            alert()!!.findViewById<TextView>(R.id.alert_content_msg).text.toString())
        alert()!!.findViewById<View>(R.id.alert_sure).performClick()
        assertTrue(toast(R.string.alert_format_sd_succeed))
        // Formatting leaves no files under the rule's CARDV media folder.
        assertEquals(0, File(rule.media, "CARDV").walk().count { it.isFile })
    }

    @Test
    fun formatWithoutSdCardFails() {
        settings()
        // With the SD status set to "0", confirming the format ends in the failure toast.
        rule.dvr.setSdStatus("0")
        tap(8)
        alert()!!.findViewById<View>(R.id.alert_sure).performClick()
        assertTrue(toast(R.string.alert_dvr_failure))
    }

    @Test
    fun resetAsksFirstThenReadsTheListAgain() {
        // Stored as "0" before the list is read, so row 4 starts as "OFF"; after the reset it
        // reads "3MIN" and the DVR holds "2".
        BaseNtkUtil.execCmdForResult("2003", "0")
        settings()
        assertEquals("OFF", value(4))
        tap(9)
        assertEquals(settings.getString(R.string.alert_warning_reset_dvr),
            alert()!!.findViewById<TextView>(R.id.alert_content_msg).text.toString())
        alert()!!.findViewById<View>(R.id.alert_sure).performClick()
        assertTrue(toast(R.string.alert_dvr_reset_succeed))
        assertTrue(until { value(4) == "3MIN" })
        assertEquals("2", rule.dvr.value("2003"))
    }
}
