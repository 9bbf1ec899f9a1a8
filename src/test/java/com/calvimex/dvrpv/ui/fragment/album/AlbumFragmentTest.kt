/*
 * Exercises the album screen under Robolectric against a DvrStandIn server that serves a seeded
 * media folder. It covers listing by day, the local tab, deleting on the DVR and on the phone, and
 * downloading with skip, resume and cancel. It also covers playing and sharing a video, the photo
 * viewer, and leaving back to live view. setUp points GlobalConfig.deviceHost at the server and
 * clears the phone's local media folders; tearDown closes the server and waits for the app's
 * background tasks. Network work runs on background threads, so tests poll with waitUntil, which
 * advances both the main looper and real time.
 */
package com.calvimex.dvrpv.ui.fragment.album

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.calvimex.dvrpv.App
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.endBackgroundTasks
import com.calvimex.dvrpv.showsPlaying
import com.calvimex.dvrpv.ui.activity.HostActivity
import com.calvimex.dvrpv.ui.adapter.AlbumListAdapter
import com.calvimex.dvrpv.ui.custom.LoadingTextDialogManager
import com.calvimex.dvrpv.ui.fragment.PhotoViewerFragment
import com.calvimex.dvrpv.ui.fragment.camera.LiveFragment
import com.calvimex.dvrpv.ui.view.HackyViewPager
import com.calvimex.dvrpv.ui.view.LocalVideoPlayer
import com.dorrotra.dvrpv.base.domain.Album
import com.dorrotra.dvrpv.base.util.BaseNtkUtil
import com.dorrotra.dvrpv.base.util.NtkCusUtil
import com.lornenex.app.dvr.api.GlobalConfig
import dvr.standin.DvrStandIn
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AlbumFragmentTest {
    private lateinit var media: File
    private lateinit var dvr: DvrStandIn
    private lateinit var host: HostActivity

    /**
     * These are seeded files the tests rely on. movie is the only video of 2021/01/14, and locked
     * is the only video of 2021/01/15, kept in the EMR folder. They are getters because media is
     * set anew for each test.
     */
    private val movie get() = File(media, "CARDV/MOVIE/2021_0114_101500_001.MP4")
    private val locked get() = File(media, "CARDV/EMR/2021_0115_083000_002.MP4")

    @Before
    fun setUp() {
        // A fresh folder per test, so deleted or overwritten files never carry into another test;
        // tearDown removes it.
        media = Files.createTempDirectory("album").toFile()
        DvrStandIn.seed(media)
        dvr = DvrStandIn(media)
        GlobalConfig.deviceHost = dvr.host()
        // Starts as connected and recording. a13 checks that opening the album stops recording,
        // and a18 checks that leaving starts it again.
        App.connectionSuccess = true
        BaseNtkUtil.isRec = true
        // Clears copies left on the phone by earlier tests, since the local paths are shared and
        // lie outside the temp folder.
        listOf(NtkCusUtil.local_movie_path, NtkCusUtil.local_photo_path).forEach { File(it).deleteRecursively() }
    }

    @After
    fun tearDown() {
        // The loading dialog is dismissed through the shared manager. endBackgroundTasks then
        // waits up to 10 s for tasks still talking to the closed server.
        LoadingTextDialogManager.dismiss()
        dvr.close()
        endBackgroundTasks()
        media.deleteRecursively()
    }

    private fun waitUntil(what: String, cond: () -> Boolean) {
        // Polls for at most 8 s, then fails through check with the given label. Each round
        // advances the main looper's clock by 50 ms and sleeps 10 ms of real time so background
        // threads can make progress.
        val end = System.currentTimeMillis() + 8000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** Live view on top of the main screen, then the album from live view, as its button does. */
    private fun openAlbum(): AlbumFragment {
        host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // fragmentStack[0] is the top fragment. So the main screen starts live view here, and live
        // view, once on top, starts the album.
        host.fragmentStack[0].startFragment(LiveFragment.newInstance())
        shadowOf(Looper.getMainLooper()).idle()
        host.fragmentStack[0].startFragment(AlbumFragment.newInstance())
        val album = host.fragmentStack[0] as AlbumFragment
        // The album is ready once its view exists, no work is running and the video page has rows;
        // an empty DVR listing would time out here.
        waitUntil("album listed") { album.view != null && !album.isWorking && adapter(album, 0).fileList.isNotEmpty() }
        return album
    }

    /**
     * Page 0 holds videos and page 1 photos, as the expected lists in a13 show.
     */
    private fun adapter(album: AlbumFragment, page: Int) = album.adapterList[page] as AlbumListAdapter

    private fun item(album: AlbumFragment, page: Int, pos: Int): View {
        // Takes the pager's child at index page as that page's list. It waits until the row at pos
        // has a view holder, because rows are laid out only after the looper runs.
        val list = album.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.album_viewpager)
            .getChildAt(page).findViewById<RecyclerView>(R.id.album_list)
        waitUntil("row $pos laid out") { list.findViewHolderForAdapterPosition(pos) != null }
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun click(album: AlbumFragment, id: Int) = album.requireView().findViewById<View>(id).performClick()

    /**
     * Day titles appear as "#" plus the date, so they can be told apart from file names in the
     * expected lists.
     */
    private fun names(list: List<Album>) = list.map { if (it.isTimeTitle) "#" + it.time else it.name }

    private fun latestAlertTitle() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.alert_title)?.text?.toString()

    /** Select the albums at these positions of the page in edit mode. */
    private fun select(album: AlbumFragment, page: Int, vararg positions: Int) {
        click(album, R.id.album_edit)
        // Positions count the day titles: on the video page, 1 is the locked file and 3 is the
        // movie.
        positions.forEach { item(album, page, it).findViewById<View>(R.id.album_checkbox_cover).performClick() }
    }

    @Test
    fun a13_listsDvrMediaByDayWithMarksThumbnailsAndTheLocalTab() {
        // A local copy of the movie is made before opening. Its row then shows the download
        // status, and the local tab lists it.
        File(NtkCusUtil.local_movie_path).mkdirs()
        movie.copyTo(File(NtkCusUtil.local_movie_path, movie.name))
        val album = openAlbum()
        // Takes the last request containing cmd=3001 and reduces it. For example,
        // "...cmd=3001&par=2" becomes "3001=2", so only the command and its value are compared.
        assertEquals("3001=2", dvr.requests().last { it.contains("cmd=3001") }.substringAfter("cmd=").replace("&par", ""))
        assertFalse(dvr.isRecording())
        // Newest day first. Positions 0 and 2 are day titles, 1 is the locked file and 3 is the
        // movie; these are the positions the other tests select by.
        assertEquals(listOf("#2021/01/15", locked.name, "#2021/01/14", movie.name), names(adapter(album, 0).fileList))
        assertEquals(listOf("#2021/01/15", "2021_0115_083005_004.JPG", "#2021/01/14", "2021_0114_101510_003.JPG"),
            names(adapter(album, 1).fileList))
        // A day title row is a plain TextView holding the date.
        assertEquals("2021/01/15", (item(album, 0, 0) as TextView).text.toString())
        // The locked file shows the lock mark and, having no local copy, no download status; the
        // movie, copied above, shows the reverse.
        assertEquals(View.VISIBLE, item(album, 0, 1).findViewById<View>(R.id.album_lock).visibility)
        assertEquals(View.GONE, item(album, 0, 1).findViewById<View>(R.id.album_download_status).visibility)
        assertEquals(View.GONE, item(album, 0, 3).findViewById<View>(R.id.album_lock).visibility)
        assertEquals(View.VISIBLE, item(album, 0, 3).findViewById<View>(R.id.album_download_status).visibility)
        // 10:15 matches the hour and minute in the movie's name, 2021_0114_101500.
        assertEquals("10:15", item(album, 0, 3).findViewById<TextView>(R.id.album_length).text.toString())
        // Thumbnails load asynchronously, so this only waits for a "4001" request to reach the
        // DVR.
        waitUntil("a thumbnail asked of the DVR") { dvr.count("4001") > 0 }

        click(album, R.id.album_local)
        // isRemote turns false when the adapters hold the phone's files instead of the DVR's.
        waitUntil("local list") { !album.isWorking && !adapter(album, 0).isRemote }
        assertEquals(listOf("#2021/01/14", movie.name), names(adapter(album, 0).fileList))
        // The photo page is empty because setUp cleared the local photo folder.
        assertTrue(adapter(album, 1).fileList.isEmpty())
    }

    @Test
    fun a14_deletesTheSelectedFileOnTheDvrOnce() {
        val album = openAlbum()
        select(album, 0, 3)
        click(album, R.id.album_delete)
        ShadowDialog.getLatestDialog()!!.findViewById<View>(R.id.alert_sure).performClick()
        // Four rows become two: the movie goes, and with it the 2021/01/14 title that has no file
        // left.
        waitUntil("deleted") { adapter(album, 0).fileList.size == 2 }
        assertFalse(movie.exists())
        // Exactly one "4003" request, so the delete reached the DVR once and was not repeated.
        assertEquals(1, dvr.count("4003"))
        assertEquals(listOf("#2021/01/15", locked.name), names(adapter(album, 0).fileList))
        // After deleting, edit mode is left and App.inUsing is clear again.
        assertFalse(adapter(album, 0).hasShowCheckBox)
        assertFalse(App.inUsing)
    }

    @Test
    fun a14_lockedFileShowsTheLockedAlertAndNothingSelectedTheWarning() {
        val album = openAlbum()
        // With nothing selected, delete shows the select-none alert instead of the confirmation;
        // its button closes it.
        click(album, R.id.album_delete)
        assertEquals(album.getString(R.string.alert_select_none), latestAlertTitle())
        ShadowDialog.getLatestDialog()!!.findViewById<View>(R.id.alert_button).performClick()
        assertFalse(ShadowDialog.getLatestDialog()!!.isShowing)

        // Position 1 is the locked file. The delete is still sent once, the file stays and the
        // locked alert appears.
        select(album, 0, 1)
        click(album, R.id.album_delete)
        ShadowDialog.getLatestDialog()!!.findViewById<View>(R.id.alert_sure).performClick()
        waitUntil("locked alert") { latestAlertTitle() == album.getString(R.string.alert_delete_failure_locked) }
        assertTrue(locked.exists())
        assertEquals(1, dvr.count("4003"))
    }

    @Test
    fun a14_deletesLocalCopiesFromThePhone() {
        File(NtkCusUtil.local_photo_path).mkdirs()
        // A 10-byte file named like the seeded photo 2021_0114_101510_003.JPG counts as its local
        // copy.
        val copy = File(NtkCusUtil.local_photo_path, "2021_0114_101510_003.JPG").apply { writeBytes(ByteArray(10)) }
        val album = openAlbum()
        click(album, R.id.album_local)
        // The local photo page has two rows, title and copy, so position 1 is the copy.
        waitUntil("local photos") { !album.isWorking && adapter(album, 1).fileList.size == 2 }
        click(album, R.id.album_photos)
        select(album, 1, 1)
        click(album, R.id.album_delete)
        ShadowDialog.getLatestDialog()!!.findViewById<View>(R.id.alert_sure).performClick()
        waitUntil("local deleted") { adapter(album, 1).fileList.isEmpty() }
        assertFalse(copy.exists())
        // A local delete sends nothing to the DVR.
        assertEquals(0, dvr.count("4003"))
    }

    @Test
    fun a15_downloadsTheSelectedFilesCompleteSkippingDownloadedOnes() {
        File(NtkCusUtil.local_photo_path).mkdirs()
        val photo = File(media, "CARDV/PHOTO/2021_0115_083005_004.JPG")
        // A complete copy of one photo, so that photo must be skipped and announced by the skip
        // toast.
        photo.copyTo(File(NtkCusUtil.local_photo_path, photo.name))
        // half of the other photo is already there: the download resumes with Range
        val other = File(media, "CARDV/PHOTO/2021_0114_101510_003.JPG")
        File(NtkCusUtil.local_photo_path, other.name + ".tmp").writeBytes(other.readBytes().copyOf(1000))
        val album = openAlbum()
        click(album, R.id.album_photos)
        click(album, R.id.album_edit)
        // Select all on the photo page takes both photos: one already complete and one partial.
        click(album, R.id.album_select_all)
        click(album, R.id.album_download)
        // The download dialog shows while the work runs and is closed once inDownloading turns
        // false.
        assertTrue(album.downloadAlert!!.isShowing)
        waitUntil("downloaded") { !album.inDownloading }
        assertFalse(album.downloadAlert!!.isShowing)
        assertEquals(album.getString(R.string.alert_skip_downloaded_file), ShadowToast.getTextOfLatestToast())
        // The resumed file must equal the original byte for byte, and its .tmp must be gone.
        assertArrayEquals(other.readBytes(), File(NtkCusUtil.local_photo_path, other.name).readBytes())
        assertFalse(File(NtkCusUtil.local_photo_path, other.name + ".tmp").exists())
        // No request for the complete photo's path reached the DVR.
        assertFalse(dvr.requests().any { it.startsWith("/CARDV/PHOTO/" + photo.name) })
        // The downloaded entry is marked local in the list, and edit mode is left.
        assertTrue(adapter(album, 1).fileList.single { it.name == other.name }.isLocal)
        assertFalse(adapter(album, 1).hasShowCheckBox)
    }

    @Test
    fun a15_cancelStopsTheDownloadLeavesNoPartialFileAndSendsNoNextRequest() {
        // 4 shl 20 is 4,194,304 bytes. With setBlockPause(50), the movie's transfer is still under
        // way when cancel is clicked.
        Files.write(movie.toPath(), ByteArray(4 shl 20))
        dvr.setBlockPause(50)
        val album = openAlbum()
        // Selects the movie first, then the locked file, so cancelling during the movie must keep
        // the second download from starting.
        select(album, 0, 3, 1)
        click(album, R.id.album_download)
        val tmp = File(NtkCusUtil.local_movie_path, movie.name + ".tmp")
        // Cancels only once bytes have arrived in the .tmp file.
        waitUntil("download under way") { tmp.length() > 0 }
        album.downloadAlert!!.findViewById<View>(R.id.download_cancel)!!.performClick()
        // Waits for downloadWork to report isDone, so the checks below see the state after the
        // download thread ended.
        waitUntil("download thread ended") { album.downloadWork!!.isDone }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(album.downloadAlert!!.isShowing)
        // Neither the partial nor a final file is left, and the movie stays marked as not local.
        assertFalse(tmp.exists() || File(NtkCusUtil.local_movie_path, movie.name).exists())
        assertFalse(adapter(album, 0).fileList.single { it.name == movie.name }.isLocal)
        // Only "4001" requests may have touched the EMR folder, so the locked file's download was
        // never requested.
        assertFalse(dvr.requests().any { it.startsWith("/CARDV/EMR/") && !it.contains("cmd=4001") })
        // Back still leads to live view after a cancelled download.
        host.onBackPressed()
        waitUntil("back in live view") { host.fragmentStack[0] is LiveFragment }
    }

    @Test
    fun a16_playsAVideoThenDownloadsAndSharesIt() {
        val album = openAlbum()
        // Tapping the movie's cover opens VideoPlayerFrag on top, playing straight from the DVR's
        // HTTP URL.
        item(album, 0, 3).findViewById<View>(R.id.album_cover).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val player = host.fragmentStack[0] as VideoPlayerFrag
        val view = player.requireView().findViewById<LocalVideoPlayer>(R.id.video_view)
        assertTrue(showsPlaying(view))
        assertEquals("http://${dvr.host()}/CARDV/MOVIE/${movie.name}", view.url)

        player.requireView().findViewById<View>(R.id.video_download_share).performClick()
        waitUntil("shared") { !player.inDownloading }
        val copy = File(NtkCusUtil.local_movie_path, movie.name)
        assertArrayEquals(movie.readBytes(), copy.readBytes())
        val chooser = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("video/*", share.type)
        // The stream is a content URI from the app's FileProvider under media/Movie, not a file
        // path.
        assertEquals("content://com.calvimex.dvrpv.fileprovider/media/Movie/${movie.name}",
            share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
        // Playback continues after sharing.
        assertTrue(showsPlaying(view))
        host.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // Back returns to the same album instance, whose movie row now shows the download status.
        assertTrue(host.fragmentStack[0] === album)
        assertEquals(View.VISIBLE, item(album, 0, 3).findViewById<View>(R.id.album_download_status).visibility)
    }

    @Test
    fun a17_aPhotoOpensFullScreenAtItsPlaceAndPages() {
        val album = openAlbum()
        click(album, R.id.album_photos)
        // Position 3 on the photo page is the older photo, after a title, the newer photo and
        // another title.
        item(album, 1, 3).findViewById<View>(R.id.album_cover).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The viewer is a dialog fragment in the album's child fragment manager, tagged with its
        // class name.
        val viewer = album.childFragmentManager.findFragmentByTag(PhotoViewerFragment::class.java.simpleName) as PhotoViewerFragment
        val pager = viewer.requireView() as HackyViewPager
        // Two pages because day titles are left out, so list position 3 becomes page 1.
        assertEquals(2, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        // Paging back to the first photo works and keeps the viewer open.
        pager.currentItem = 0
        assertEquals(0, pager.currentItem)
        assertTrue(viewer.dialog!!.isShowing)
    }

    @Test
    fun a17_theViewerKeepsItsPhotosWhenTheSystemRecreatesIt() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        // One title and two photos; index 2 in this list is B.
        val photos = listOf(Album("", "2021/01/15", isAlbumHeader = true), Album("A.JPG"), Album("B.JPG"))
        PhotoViewerFragment.instance(photos, 2, Rect()).show(activity.get().supportFragmentManager, "viewer")
        shadowOf(Looper.getMainLooper()).idle()
        // After recreation, the restored fragment still has the two photos and page 1, so both
        // survive in its saved state.
        activity.recreate()
        val pager = activity.get().supportFragmentManager.findFragmentByTag("viewer")!!.requireView() as HackyViewPager
        assertEquals(2, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun theLoaderShownAgainRightAfterItsDismissStillCloses() {
        host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // Showing the loader again right after dismiss, before the looper runs, must not leave the
        // second loader open once it is dismissed.
        LoadingTextDialogManager.showLoading(host)
        LoadingTextDialogManager.dismiss()
        LoadingTextDialogManager.showLoading(host)
        shadowOf(Looper.getMainLooper()).idle()
        LoadingTextDialogManager.dismiss()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun a18_leavingPutsTheDvrBackInMovieModeAndRecordingAndReturnsToLiveView() {
        val album = openAlbum()
        click(album, R.id.album_edit)
        // In edit mode, the first back only leaves edit mode; the second back leaves the album.
        host.onBackPressed()
        assertFalse(adapter(album, 0).hasShowCheckBox)
        assertTrue(host.fragmentStack[0] === album)
        host.onBackPressed()
        waitUntil("back in live view") { host.fragmentStack[0] is LiveFragment }
        // On leaving, the DVR is back in mode "1" and recording, and the app's isRec flag agrees.
        assertEquals("1", dvr.mode())
        assertTrue(dvr.isRecording())
        assertTrue(BaseNtkUtil.isRec)
        // The album fragment is removed from the fragment manager, not just covered.
        assertTrue(host.supportFragmentManager.findFragmentByTag(AlbumFragment::class.java.simpleName) == null)
    }

    @Test
    fun remoteListGroupsByDayNewestFirstAndLocalListSkipsPartialFiles() {
        // Adds a second 2021/01/14 video later in the day and a .TS file from 2020/12/31, to check
        // order within a day and a further day.
        Files.write(File(media, "CARDV/MOVIE/2021_0114_235959_009.MP4").toPath(), ByteArray(10))
        Files.write(File(media, "CARDV/MOVIE/2020_1231_080000_010.TS").toPath(), ByteArray(10))
        // The stale entries in the output list and the local map must be cleared by the call.
        val videos = mutableListOf(Album("stale"))
        val photos = mutableListOf<Album>()
        val local = mutableMapOf("stale" to "x")
        BaseNtkUtil.getGroupRemoteMedia(videos, photos, local)
        // Within 2021/01/14, the 23:59:59 file comes before the 10:15:00 one, and the .TS file
        // gets its own older day.
        assertEquals(listOf("#2021/01/15", locked.name, "#2021/01/14", "2021_0114_235959_009.MP4", movie.name,
            "#2020/12/31", "2020_1231_080000_010.TS"), names(videos))
        // Only the file in EMR is readOnly.
        assertEquals(listOf(true, false, false, false), videos.filter { !it.isTimeTitle }.map { it.readOnly })
        assertEquals("http://${dvr.host()}/CARDV/EMR/${locked.name}", videos[1].url)
        // Four photo rows: two day titles and two photos.
        assertEquals(4, photos.size)
        assertTrue(local.isEmpty())

        File(NtkCusUtil.local_movie_path, movie.name).writeBytes(ByteArray(3))
        // A .tmp file counts as a partial download and is left out of the local list, while the
        // complete 3-byte movie is kept.
        File(NtkCusUtil.local_movie_path, locked.name + ".tmp").writeBytes(ByteArray(3))
        assertEquals(listOf("#2021/01/14", movie.name), names(BaseNtkUtil.getGroupedLocalMedia(false)))
    }
}
