/*
 * Exercises the video player screen, ControlAct with target_fragment 4, against a DvrStandIn
 * rooted in a temporary folder: playing, locking and unlocking a remote video, downloading it to
 * share, saving a downloaded file to the gallery, a refused lock, an unreadable track, and the
 * track filler of VideoParseImpl. setUp runs before each test: it seeds the folder, points
 * GlobalConfig at the DvrStandIn host, stores its command table, resets the OkDownload singleton
 * and the download-service flag, and gives the external files dir a set amount of free space.
 * Remote entries are written to the download database as well as passed in the intent. Tests wait
 * on the DVR's effects through waitFor, whose failure message lists the requests the DVR received.
 */
package com.lornenex.pro.dvr.app.ui.preview

import com.lornenex.pro.dvr.app.storeCommands
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Environment
import android.os.Looper
import androidx.appcompat.widget.Toolbar
import app.db.schema.DaoMaster
import app.util.DbOpenHelper
import com.calvimex.dvrpv.showsPlaying
import com.liulishuo.okdownload.OkDownload
import com.lordenor.lib.net.AbNetDelegate
import com.lornenex.app.dvr.api.GlobalConfig
import com.lornenex.app.dvr.control.entity.LocalFileInfo
import com.lornenex.app.dvr.control.entity.VideoTrackInfo
import com.lornenex.app.dvr.control.impl.parse.VideoParseImpl
import com.lornenex.app.dvr.service.DownloadFileService
import com.lornenex.app.media.view.video.UcamVideoPlayer
import com.lornenex.pro.dvr.app.ui.ControlAct
import com.lornenex.pro.dvr.app.ui.media.MediaDownloadDialogFrag
import com.yqdvr.fc.app.R
import dvr.standin.DvrStandIn
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UcamPlayerFragTest {
    /**
     * A fresh root per test keeps the files the DVR serves, and any a test deletes, from reaching
     * other tests.
     */
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var dvr: DvrStandIn
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        DvrStandIn.seed(tmp.root)
        dvr = DvrStandIn(tmp.root)
        GlobalConfig.deviceHost = dvr.host()
        // test only: what the licence check would have let through, the command table of the 3002 answer
        storeCommands(dvr)
        // Clearing the OkDownload singleton by reflection makes each test build a new downloader
        // for its own application instead of reusing one from an earlier test.
        OkDownload::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        // Reset so that a service started in an earlier test is not taken as still running.
        GlobalConfig.DOWNLOAD_SERVICE_IS_RUN = false
        // registerStats(path, total, free, available) in blocks: 1 shl 20 is 1,048,576 blocks in
        // all and 1 shl 19 is 524,288 free and available, enough room for the downloads below.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1 shl 20, 1 shl 19, 1 shl 19)
    }

    @After
    fun tearDown() = dvr.close()

    /**
     * A 15 s limit; the message lambda appends dvr.requests(), so a failed wait shows which
     * commands reached the DVR.
     */
    private fun waitFor(what: () -> Boolean) = com.lornenex.pro.dvr.app.waitFor(15_000, { "; DVR got " + dvr.requests() }, what = what)

    /** A DVR video as the remote list gives it (and keeps it in its table). */
    private fun remoteVideo(name: String, folder: String = "MOVIE") = LocalFileInfo().apply {
        fileName = name
        // dataSource is the card path with backslashes, while remotePath is the HTTP address the
        // player streams; thumbnailUrl adds the query custom=1&cmd=4001 to that address.
        dataSource = "A:\\CARDV\\$folder\\$name"
        remotePath = "http://${dvr.host()}/CARDV/$folder/$name"
        thumbnailUrl = "$remotePath?custom=1&cmd=4001"
        contentType = 2
        // Writing the entry to "file-download-db" puts it in the same table the remote list keeps,
        // besides handing it over in the intent.
        DaoMaster(DbOpenHelper(app, "file-download-db", null).writableDatabase).newSession().localFileInfoDao.insertOrReplace(this)
    }

    /** ControlAct 4 as MediaListFrag opens it for a video of the remote list. */
    private fun player(info: LocalFileInfo): ControlAct {
        val intent = Intent(app, ControlAct::class.java).putExtra("target_fragment", 4)
            .putExtra("media_info", info).putExtra("remote_info", true)
        val act = Robolectric.buildActivity(ControlAct::class.java, intent).setup().get()
        // Polling until menu_lock appears lets the screen finish loading before a test taps the
        // menu.
        waitFor { menu(act).contains(R.id.menu_lock) }
        return act
    }

    /**
     * Gives the menu item ids in order, or an empty list while the toolbar or its menu is absent,
     * so waitFor can poll it before the view exists.
     */
    private fun menu(act: ControlAct): List<Int> = act.findViewById<Toolbar>(R.id.toolbar)?.menu
        ?.let { m -> (0 until m.size()).map { m.getItem(it).itemId } }.orEmpty()

    private fun tapMenu(act: ControlAct, id: Int) {
        act.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)
        // Idling after the tap runs what the action posts to the main thread before the test
        // checks results.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun remoteVideoPlaysLocksUnlocksAndIsDownloadedToShare() {
        // The same share target registration as in the photo preview test, so the chooser
        // resolves.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName("other.app", "other.app.Share"))
        shadowOf(app.packageManager).addIntentFilterForActivity(ComponentName("other.app", "other.app.Share"),
            IntentFilter(Intent.ACTION_CHOOSER).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        val name = "2021_0114_101500_001.MP4"
        val act = player(remoteVideo(name))
        val video = act.findViewById<UcamVideoPlayer>(R.id.video_view)
        assertTrue(showsPlaying(video))
        // A remote video is streamed from its HTTP remotePath, not from a local copy.
        assertEquals("http://${dvr.host()}/CARDV/MOVIE/$name", video.url)

        tapMenu(act, R.id.menu_lock)
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.video_file_locked_succeed) }
        // After a lock the menu swaps to unlock, and the result code 4 with file_status status 1
        // reports the change to whoever opened the screen.
        assertEquals(listOf(R.id.menu_unlock, R.id.menu_share), menu(act))
        assertEquals(4, shadowOf(act).resultCode)
        assertEquals(1, shadowOf(act).resultIntent.getParcelableExtra<LocalFileInfo>("file_status")!!.status)
        tapMenu(act, R.id.menu_unlock)
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.video_file_unlock_succeed) }
        // Lock and unlock each send command 8011 once, so the DVR has counted two.
        assertEquals(2, dvr.count("8011"))
        assertEquals(listOf(R.id.menu_lock, R.id.menu_share), menu(act))

        // share of a video not yet on the phone: it is downloaded first, then offered to the chooser
        val service = Robolectric.buildService(DownloadFileService::class.java).create().get()
        // The service is built in-process and its binder handed out for that component, so the
        // download the share starts runs inside the test.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, DownloadFileService::class.java),
            service.onBind(Intent("android.intent.action.download.service")))
        tapMenu(act, R.id.menu_share)
        // The download dialog is shown from inside a fragment, so it is searched for among each
        // top fragment's child fragments.
        val dialog = { act.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<MediaDownloadDialogFrag>().firstOrNull() }
        waitFor { dialog() != null }
        // The downloaded copy lands in Download/video with its name lower-cased:
        // 2021_0114_101500_001.MP4 becomes 2021_0114_101500_001.mp4.
        val copy = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "video/" + name.lowercase())
        waitFor { shadowOf(act).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
        // Equal length to the file in the DVR's CARDV/MOVIE folder shows the whole file arrived
        // before the chooser opened.
        assertEquals(File(tmp.root, "CARDV/MOVIE/$name").length(), copy.length())
        // After a download to share, the result code is 2 rather than the 4 of a lock or save.
        assertEquals(2, shadowOf(act).resultCode)
        val send = shadowOf(act).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("video/*", send.type)
        assertTrue(send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM).toString().endsWith("/video/" + name.lowercase()))
    }

    @Test
    fun aDownloadedVideoPlaysWithoutTrackAndSaveMovesItToTheGallery() {
        val dir = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "video").apply { mkdirs() }
        val source = File(dir, "2021_0114_101500_001.mp4").apply { writeBytes(ByteArray(200)) }
        val info = LocalFileInfo().apply {
            fileName = source.name; localPath = source.absolutePath; fileIsPrivate = true; contentType = 2
        }
        // ControlAct 4 as the local album opens it
        val intent = Intent(app, ControlAct::class.java).putExtra("target_fragment", 4)
            .putExtra("media_info", info).putExtra("remote_info", false)
        val act = Robolectric.buildActivity(ControlAct::class.java, intent).setup().get()
        val video = act.findViewById<UcamVideoPlayer>(R.id.video_view)
        waitFor { showsPlaying(video) }
        assertEquals(source.absolutePath, video.url)
        // the default platform's (Baidu) map view, taken away again as the file has no track
        assertEquals(1, act.findViewById<android.view.ViewGroup>(R.id.video_view_parent).childCount)
        // A private downloaded file offers share and save but no lock.
        assertEquals(listOf(R.id.menu_share, R.id.menu_save), menu(act))

        tapMenu(act, R.id.menu_save)
        // The save ends off the main thread with result code 4 and a file_status whose path is a
        // media-store video URI.
        waitFor { shadowOf(act).resultCode == 4 }
        val saved = shadowOf(act).resultIntent.getParcelableExtra<LocalFileInfo>("file_status")!!
        assertTrue(saved.localPath, saved.localPath.startsWith("content://media/external/video/media/"))
        assertTrue(!source.exists())
        assertEquals(listOf(R.id.menu_share), menu(act))
    }

    @Test
    fun aLockTheDvrRefusesShowsTheFailureAndKeepsTheLockAction() {
        val act = player(remoteVideo("2021_0114_101500_001.MP4"))
        // Deleting the file on the DVR after the player has opened makes the DVR refuse the lock.
        File(tmp.root, "CARDV/MOVIE/2021_0114_101500_001.MP4").delete()
        tapMenu(act, R.id.menu_lock)
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.video_file_locked_failed) }
        assertEquals(listOf(R.id.menu_lock, R.id.menu_share), menu(act))
        // No status change is reported, so the result code stays 0.
        assertEquals(0, shadowOf(act).resultCode)
    }

    @Test
    fun aVideoWhoseTrackCannotBeReadClosesTheLoadingDialog() {
        // test only: the flag the licence check would have set
        app.getSharedPreferences("device_info", 0).edit().putBoolean("certification", true).commit()
        // The content URI has no data registered with the resolver, so reading the track fails;
        // the test passes once the latest dialog is no longer showing.
        val info = LocalFileInfo().apply {
            fileName = "2021_0114_101500_001.mp4"; localPath = "content://media/external/video/media/404"; contentType = 2
        }
        val intent = Intent(app, ControlAct::class.java).putExtra("target_fragment", 4)
            .putExtra("media_info", info).putExtra("remote_info", false)
        Robolectric.buildActivity(ControlAct::class.java, intent).setup()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == false }
    }

    /** The parser's points as the stand-in parser cannot give them: a southern-western track; a jump, then points on one latitude. */
    @Test
    fun aTrackKeepsItsSouthWesternPointsAndTheLongitudesOfPointsOnOneLatitude() {
        // fillNoTrackToList is private, so it is reached by reflection; it edits the list it is
        // given in place.
        val fill = VideoParseImpl::class.java.getDeclaredMethod("fillNoTrackToList", MutableList::class.java)
            .apply { isAccessible = true }
        val parse = VideoParseImpl(AbNetDelegate.Builder(app))
        // Takes floats in pairs as latitude then longitude: track(1f, 2f) is one point at latitude
        // 1, longitude 2.
        fun track(vararg at: Float) = at.toList().chunked(2).map { VideoTrackInfo().apply { latitude = it[0]; longitude = it[1] } }.toMutableList()
        // Both coordinates negative: both points are kept, so the size stays 2.
        val south = track(-33.90f, -70.60f, -33.91f, -70.61f)
        fill.invoke(parse, south)
        assertEquals(2, south.size)
        // Points (30, 120.0), (45, 120.1), (45, 120.2) come out with longitudes 120.1, 120.1,
        // 120.2: the first point takes the longitude of the point after the jump, and the two
        // points on latitude 45 keep their own.
        val jump = track(30f, 120.0f, 45f, 120.1f, 45f, 120.2f)
        fill.invoke(parse, jump)
        assertEquals(listOf(120.1f, 120.1f, 120.2f), jump.map { it.longitude })
    }
}
