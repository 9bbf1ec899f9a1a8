/*
 * Checks the local album that ControlAct shows for target_fragment 7. Files under the app's
 * Downloads/video folder are listed by day, newest day first, with a header row (contentType 1)
 * above each day's files (contentType 2). The first test enters from DeviceInfoAct's album button
 * and replays the intent that button starts. The second opens ControlAct directly while
 * PhoneVideos answers for the media authority. Both read rows from the MediaListAdapter on
 * recycler_view_media_list and poll with waitFor, since the list fills asynchronously.
 */
package com.lornenex.pro.dvr.app.ui.media

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.lornenex.pro.dvr.app.waitFor
import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.lornenex.pro.dvr.app.ui.ControlAct
import com.lornenex.pro.dvr.app.ui.DeviceInfoAct
import com.yqdvr.fc.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MediaInfoFragTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun homeAlbumOpensTheLocalAlbumListingTheDownloadedFiles() {
        // Two dated videos and one .temp name; the album must neither list the .temp file nor keep
        // it on disk.
        val videos = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "video").apply { mkdirs() }
        File(videos, "2024_0301_081500_002.MP4").writeBytes(ByteArray(2048))
        File(videos, "2024_0302_090000_003.MP4").writeBytes(ByteArray(4096))
        File(videos, "2024_0302_091000_004.MP4.temp").writeBytes(ByteArray(10))

        val home = Robolectric.buildActivity(DeviceInfoAct::class.java).setup().get()
        // Idles the main looper so posted setup work has run before the album button is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        home.findViewById<View>(R.id.ll_album).performClick()
        // nextStartedActivity takes the intent DeviceInfoAct started, which is then passed
        // unchanged to ControlAct below.
        val intent: Intent = shadowOf(home).nextStartedActivity
        assertEquals(7, intent.getIntExtra("target_fragment", -1))

        val act = Robolectric.buildActivity(ControlAct::class.java, intent).setup().get()
        val tabs = act.findViewById<TabLayout>(R.id.tab_layout_media)
        waitFor { tabs.tabCount == 2 }
        assertEquals(listOf("Videos", "Photos"), (0 until 2).map { tabs.getTabAt(it)!!.text.toString() })

        // A lambda, because the RecyclerView and its adapter may not exist yet when polling
        // starts; the safe cast gives null instead of failing.
        val list = { act.findViewById<RecyclerView>(R.id.recycler_view_media_list)?.adapter as MediaListAdapter? }
        waitFor { list()?.fileList?.any { it.contentType == 2 } == true }
        val rows = list()!!.fileList!!.map { if (it.contentType == 1) "# " + it.fileGroupName else it.fileName }
        // Worked example: 2024/03/02 sorts before 2024/03/01, and each file sits under its "#
        // yyyy/MM/dd" header, giving four rows. The .temp file is neither listed nor left on disk.
        assertEquals(listOf("# 2024/03/02", "2024_0302_090000_003.MP4", "# 2024/03/01", "2024_0301_081500_002.MP4"), rows)
        assertEquals(false, File(videos, "2024_0302_091000_004.MP4.temp").exists())

        // a thumbnail tapped while its row is being removed opens nothing
        val row = act.findViewById<RecyclerView>(R.id.recycler_view_media_list).findViewHolderForAdapterPosition(1)!!.itemView
        // The row view was taken before removal, so the click below lands on a holder whose
        // adapter position no longer holds that item.
        list()!!.removeItem(1)
        row.findViewById<View>(R.id.iv_media_thumbnail).performClick()
        assertEquals(null, shadowOf(act).nextStartedActivity)
    }

    @Test
    fun aPhoneVideoWithoutADateInItsNameLeavesTheDownloadedOnesListed() {
        // Only this downloaded file carries a date in its name; PhoneVideos adds holiday.mp4,
        // which has none.
        File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "video").apply { mkdirs() }.resolve("2024_0301_081500_002.MP4").writeBytes(ByteArray(16))
        // Registers PhoneVideos under the media authority, the one MediaStore uses, so the album's
        // query for phone videos reaches it.
        Robolectric.setupContentProvider(PhoneVideos::class.java, "media")
        val act = Robolectric.buildActivity(ControlAct::class.java, Intent(app, ControlAct::class.java).putExtra("target_fragment", 7)).setup().get()
        val list = { act.findViewById<RecyclerView>(R.id.recycler_view_media_list)?.adapter as MediaListAdapter? }
        // Passing means the undated phone video did not keep the downloaded file out of the list.
        waitFor { list()?.fileList?.any { it.fileName == "2024_0301_081500_002.MP4" } == true }
    }
}

/** The phone's MediaStore with one video of its own, named without a date. */
class PhoneVideos : ContentProvider() {
    override fun onCreate() = true
    /**
     * Every query returns one row whose values 7L, "holiday.mp4" and 16L fill the first three
     * columns of the requested projection, in order.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = MatrixCursor(p).apply { addRow(arrayOf<Any>(7L, "holiday.mp4", 16L)) }
    override fun openAssetFile(uri: Uri, mode: String) =
        AssetFileDescriptor(ParcelFileDescriptor.open(File.createTempFile("holiday", ".mp4").apply { deleteOnExit() }, ParcelFileDescriptor.MODE_READ_ONLY), 0, -1)
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
}
