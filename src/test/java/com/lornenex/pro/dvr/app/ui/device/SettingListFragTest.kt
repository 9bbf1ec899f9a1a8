/*
 * Drives SettingListFrag in ControlAct against a DvrStandIn whose command table is seeded as the
 * licence check would leave it. Rows are read and tapped through the views the RecyclerView has
 * drawn, which is why the screen is configured tall. tapText clicks by visible text, popup reads
 * the private popupWindow field, and sure confirms the latest dialog. Each test reads its effects
 * back from dvr: requested command numbers, raw requests, stored values and the password.
 */
package com.lornenex.pro.dvr.app.ui.device

import com.lornenex.pro.dvr.app.storeCommands
import com.lornenex.pro.dvr.app.commandTable
import android.app.Dialog
import com.lornenex.pro.dvr.app.waitFor
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.db.schema.DaoMaster
import app.util.DbOpenHelper
import com.lornenex.app.dvr.api.GlobalConfig
import com.lornenex.pro.dvr.app.ui.ControlAct
import com.yqdvr.fc.app.R
import dvr.standin.DvrStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp") // every row of the list on screen
class SettingListFragTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var dvr: DvrStandIn
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        dvr = DvrStandIn(tmp.root)
        GlobalConfig.deviceHost = dvr.host()
        GlobalConfig.notifyPort = dvr.notifyPort()
    }

    @After
    fun tearDown() = dvr.close()

    /** Test only: what the licence check lets through — the 3002 command table (less [drop]) and `certification`. */
    private fun seedLicensed(vararg drop: String) {
        // storeCommands only inserts, so the table is emptied first; otherwise a second seeding in
        // one test, as format() does, would stack duplicate rows and let a dropped command survive
        // from an earlier seeding.
        val db = DbOpenHelper(app, GlobalConfig.DEVICE_DB_NAME, null)
        DaoMaster(db.writableDatabase).newSession().dvrInfoCmdInfoDao.deleteAll()
        db.close()
        storeCommands(dvr, commandTable(dvr).filter { it !in drop })
        app.getSharedPreferences("device_info", Context.MODE_PRIVATE).edit()
            .putString("wifi_ssid", dvr.ssid()).putBoolean("certification", true).apply()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun top(act: ControlAct): Fragment = act.supportFragmentManager.findFragmentById(R.id.fl_container)!!

    /** ControlAct 6 as LivePreviewFrag's settings button opens it, with the list loaded. */
    private fun openSettings(): Pair<ControlAct, SettingListFrag> {
        // Target 6 puts SettingListFrag in fl_container; its rows may arrive later, so the test
        // waits for a drawn row before any tap.
        val act = Robolectric.buildActivity(ControlAct::class.java, Intent().putExtra("target_fragment", 6)).setup().get()
        val frag = top(act) as SettingListFrag
        waitFor { rows(frag).isNotEmpty() }
        return act to frag
    }

    private fun list(frag: SettingListFrag) =
        frag.requireView().findViewById<RecyclerView>(R.id.recycler_view_setting_list)

    /** "name = value" of the drawn rows (dividers left out). */
    private fun rows(frag: SettingListFrag): List<String> {
        val rv = list(frag)
        // Only drawn children are seen; mapNotNull drops any child without tv_setting_name, such
        // as a divider.
        return (0 until rv.childCount).map { rv.getChildAt(it) }.mapNotNull { v ->
            v.findViewById<TextView>(R.id.tv_setting_name)?.let { "${it.text} = ${v.findViewById<TextView>(R.id.setting_value).text}" }
        }
    }

    private fun tapRow(frag: SettingListFrag, name: String) {
        // first throws if no drawn row has the name, so a row below the screen fails the test.
        val rv = list(frag)
        (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_setting_name)?.text == name }.performClick()
        idle()
    }

    private fun tapText(root: View, text: String) {
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // The click goes to the nearest ancestor with a click listener, or to the text itself,
        // because an option's listener may sit on its row rather than on the TextView.
        val v = find(root)!!
        (generateSequence(v) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() } ?: v).performClick()
        idle()
    }

    /**
     * Read by reflection from SettingListFrag's private popupWindow field.
     */
    private fun popup(frag: SettingListFrag): PopupWindow =
        SettingListFrag::class.java.getDeclaredField("popupWindow").apply { isAccessible = true }.get(frag) as PopupWindow

    private fun dialogRoot(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /**
     * Clicks alert_sure on the latest dialog and idles, so its action runs before the next step.
     */
    private fun sure() = dialogRoot().findViewById<View>(R.id.alert_sure).performClick().also { idle() }

    @Test
    fun settingsListChangeOptionPasswordResetFormatAndSdSize() {
        dvr.setDiskCount(2)
        seedLicensed()
        val (act, frag) = openSettings()
        val s = { id: Int -> app.getString(id) }
        // Eleven rows appear in order; the passphrase is masked, and action rows such as memory,
        // format and reset show an empty value.
        assertEquals(
            listOf(
                "${s(R.string.setting_set_ssid)} = ${dvr.ssid()}", "${s(R.string.setting_set_passphrase)} = ********",
                "${s(R.string.setting_movie_rec_size)} = 1080FHD 1920x1080", "${s(R.string.setting_cyclic_rec)} = 3MIN",
                "${s(R.string.setting_movie_audio)} = ON", "${s(R.string.setting_gsensor_sens)} = MED",
                "${s(R.string.select_First_memory)} = SD card", "${s(R.string.setting_dvr_memory)} = ",
                "${s(R.string.setting_format_sd)} = ", "${s(R.string.setting_reset_dvr)} = ",
                "${s(R.string.setting_fw_version)} = STANDIN-DVR_V1.0.0"
            ), rows(frag)
        )
        assertFalse(dvr.isRecording())

        // a row's popup changes the value on the DVR
        tapRow(frag, s(R.string.setting_cyclic_rec))
        assertTrue(popup(frag).isShowing)
        tapText(popup(frag).contentView, "5MIN")
        // Picking 5MIN sets dvr's 2003 value to 3, and the row redraws with the new value once the
        // popup closes.
        waitFor { dvr.value("2003") == "3" && "${s(R.string.setting_cyclic_rec)} = 5MIN" in rows(frag) }
        assertFalse(popup(frag).isShowing)

        // Wi-Fi password: a valid one is sent, then the Wi-Fi restart is offered
        tapRow(frag, s(R.string.setting_set_passphrase))
        dialogRoot().findViewById<EditText>(R.id.dialog_edit).setText("newpass123")
        dialogRoot().findViewById<View>(R.id.alert_sure).performClick()
        // Once the password is on dvr, a message dialog offers the Wi-Fi restart; sure accepts it,
        // which sends 3018 once.
        waitFor { dvr.password() == "newpass123" && ShadowDialog.getLatestDialog().findViewById<View>(R.id.alert_content_msg) != null }
        sure()
        waitFor { dvr.count("3018") == 1 }

        // reset asks, resets and reloads
        tapRow(frag, s(R.string.setting_reset_dvr))
        sure()
        // After 3011 the list reloads from dvr, so cyclic recording is back at 3MIN.
        waitFor { dvr.count("3011") == 1 && "${s(R.string.setting_cyclic_rec)} = 3MIN" in rows(frag) }
        assertEquals(s(R.string.alert_dvr_reset_succeed), ShadowToast.getTextOfLatestToast())

        // format: a card chooser first, as the DVR has two
        tapRow(frag, s(R.string.setting_format_sd))
        // With two disks, the chooser is added to the child fragment manager under its class name.
        // Choosing eMMC closes it before the confirm dialog, and the format request then carries
        // par=2.
        val chooser = frag.childFragmentManager.findFragmentByTag(DiskFormatDialogFrag::class.java.name) as DiskFormatDialogFrag
        tapText(chooser.requireView(), "eMMC")
        assertFalse(chooser.isAdded)
        sure()
        waitFor { ShadowToast.getTextOfLatestToast() == s(R.string.alert_format_sd_succeed) }
        assertTrue(dvr.requests().any { it.endsWith("cmd=3010&par=2") })

        // the SD-size row opens DiskInfoFrag with each card's name, total and free size
        tapRow(frag, s(R.string.setting_dvr_memory))
        val info = top(act) as DiskInfoFrag
        val cards = info.requireView().findViewById<RecyclerView>(R.id.rv_sd_info_list)
        // The cards may arrive after DiskInfoFrag opens, so the test waits for both rows before
        // reading names and total sizes.
        waitFor { cards.childCount == 2 }
        val text = { i: Int, id: Int -> cards.getChildAt(i).findViewById<TextView>(id).text.toString() }
        assertEquals(listOf("SD card", "34.4 GB", "eMMC", "68.7 GB"),
            listOf(text(0, R.id.tv_sd_title), text(0, R.id.tv_total_size), text(1, R.id.tv_sd_title), text(1, R.id.tv_total_size)))
        assertTrue(text(0, R.id.tv_free_size).endsWith("GB"))
    }

    @Test
    fun wifiPasswordNeeds8To20Characters() {
        seedLicensed()
        val (_, frag) = openSettings()
        tapRow(frag, app.getString(R.string.setting_set_passphrase))
        val dialog = ShadowDialog.getLatestDialog()
        val edit = dialog.findViewById<EditText>(R.id.dialog_edit)
        // Seven characters are one short: a toast appears, the dialog stays and no 3004 goes out.
        edit.setText("1234567")
        dialog.findViewById<View>(R.id.alert_sure).performClick()
        idle()
        assertEquals(app.getString(R.string.toast_wifi_pwd_length_error), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        assertEquals(0, dvr.count("3004"))

        edit.setText("abcdefghij0123456789X") // 21: the field keeps 20
        assertEquals(20, edit.text.length)
        // Twenty characters, the upper bound, are accepted, and the dialog closes.
        dialog.findViewById<View>(R.id.alert_sure).performClick()
        waitFor { dvr.password() == "abcdefghij0123456789" }
        assertFalse(dialog.isShowing)
    }

    @Test
    fun formatAsksWithoutChooserForNoCardListOrOneCardAndCancelsFromTheChooser() {
        // Each call sets the disk count, reseeds the table without drop, opens a new settings
        // screen and taps format, leaving either the chooser or the confirm dialog.
        fun format(disks: Int, vararg drop: String): SettingListFrag {
            dvr.setDiskCount(disks)
            seedLicensed(*drop)
            val frag = openSettings().second
            tapRow(frag, app.getString(R.string.setting_format_sd))
            return frag
        }
        fun chooser(frag: SettingListFrag) = frag.childFragmentManager.findFragmentByTag(DiskFormatDialogFrag::class.java.name)

        // the DVR lists no cards (8018 not in its table): the default card "1"
        var frag = format(1, "8018")
        // No chooser opens and no 8018 is asked for; the confirmed format goes out with par=1.
        assertEquals(null, chooser(frag))
        sure()
        waitFor { dvr.count("3010") == 1 }
        assertEquals(0, dvr.count("8018"))
        // one card: its own index, no chooser
        frag = format(1)
        assertEquals(null, chooser(frag))
        sure()
        waitFor { dvr.count("3010") == 2 }
        // Both formats so far ended in par=1: the default card and the single card's own index.
        assertEquals(2, dvr.requests().count { it.endsWith("cmd=3010&par=1") })
        // several: the chooser; cancel formats nothing
        frag = format(2)
        val sheet = chooser(frag) as DiskFormatDialogFrag
        // Cancel closes the sheet, and no third 3010 goes out.
        sheet.requireView().findViewById<View>(R.id.tv_cancel).performClick()
        idle()
        assertFalse(sheet.isAdded)
        assertEquals(2, dvr.count("3010"))
    }

    @Test
    fun aRefusedOptionChangeKeepsTheRowsValue() {
        seedLicensed("2003") // the DVR's table lacks the command: the SDK refuses to send it
        val (_, frag) = openSettings()
        val row = "${app.getString(R.string.setting_cyclic_rec)} = 3MIN"
        tapRow(frag, app.getString(R.string.setting_cyclic_rec))
        tapText(popup(frag).contentView, "5MIN")
        // Idling is enough here: a refused change sends nothing, so there is no request to wait
        // for.
        idle()
        assertEquals(0, dvr.count("2003"))
        assertEquals("2", dvr.value("2003"))
        assertTrue(row in rows(frag))
        assertFalse(popup(frag).isShowing)
    }

    @Test
    fun aTapOnARowWhileItsListIsReboundIsIgnored() {
        seedLicensed()
        val (_, frag) = openSettings()
        tapRow(frag, app.getString(R.string.setting_cyclic_rec))
        val pop = popup(frag).contentView.findViewById<RecyclerView>(R.id.recycler_view_pop_list)
        val options = pop.adapter as SettingPopListAdapter
        // setItems with the same items rebinds the popup list, and the click comes before the main
        // looper runs, while the rows are being rebound; the settings list is then treated the
        // same way.
        options.setItems(options.getItems())
        pop.getChildAt(0).performClick()
        val settings = list(frag).adapter as SettingListAdapter
        settings.setItems(settings.getItems())
        list(frag).getChildAt(0).performClick()
        idle()
        assertTrue(popup(frag).isShowing)
        assertEquals(0, dvr.count("2003"))
    }
}
