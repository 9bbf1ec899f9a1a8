/*
 * Drives ControlAct's remote album against a DvrStandIn whose card files live under the temporary
 * folder. It checks listing, delete, download, move and pull-to-refresh, and also tests the
 * download service and the cached file list directly. setUp seeds the card, points
 * GlobalConfig.deviceHost at the DVR, stores the command table, and clears OkDownload's singleton
 * and the static download flags so every test starts with no download state. The helpers open the
 * album, read rows as headers or file names, click rows after forcing a layout, and find
 * MediaInfoFrag or the nested download dialog. Each asynchronous step is awaited through the local
 * waitFor.
 */
package com.lornenex.pro.dvr.app.ui.media

import com.lornenex.pro.dvr.app.storeCommands
import android.content.ComponentName
import android.content.Intent
import android.os.DeadObjectException
import android.os.Environment
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.liulishuo.okdownload.OkDownload
import com.lornenex.app.dvr.api.GlobalConfig
import com.lornenex.app.dvr.control.entity.CommonInfo
import com.lornenex.app.dvr.control.entity.DiskInfo
import com.lornenex.app.dvr.control.entity.IDownloadCallback
import com.lornenex.app.dvr.control.entity.IRemoteService
import com.lornenex.app.dvr.control.entity.LocalFileInfo
import com.lornenex.app.dvr.control.impl.file.FileInfoListImpl
import com.lornenex.app.dvr.control.impl.file.remote.DownloadFileImpl
import com.lordenor.lib.net.AbNetDelegate
import com.lornenex.app.dvr.service.DownloadFileService
import com.lornenex.pro.dvr.app.ui.ControlAct
import com.yqdvr.fc.app.R
import dvr.standin.DvrStandIn
import io.reactivex.rxjava3.core.Observable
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RemoteAlbumTest {
    /**
     * A new folder for each test; the DVR's card files sit under tmp.root, so the assertions check
     * paths such as CARDV/MOVIE in it.
     */
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var dvr: DvrStandIn
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Seeds the card files before the DvrStandIn is built on the same root.
        DvrStandIn.seed(tmp.root)
        dvr = DvrStandIn(tmp.root)
        GlobalConfig.deviceHost = dvr.host()
        // test only: what the licence check would have let through, the command table of the 3002 answer
        storeCommands(dvr)
        // a fresh process each time: the service ends its process on destroy (OkDownload's singleton, the bound flag)
        OkDownload::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        // These static flags outlive a test, so they are cleared together with the singleton.
        GlobalConfig.DOWNLOAD_SERVICE_IS_RUN = false
        DownloadFileImpl.DOWNLOAD_STATE = false
        // the phone's free space where downloads go (Robolectric reports none)
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1 shl 20, 1 shl 19, 1 shl 19)
    }

    @After
    fun tearDown() = dvr.close()

    /**
     * Wraps the shared waitFor with 15_000 and a description of the DVR's requests and the latest
     * dialog's alert_title, so a timeout shows what the DVR received and which prompt was showing.
     */
    private fun waitFor(what: () -> Boolean) = com.lornenex.pro.dvr.app.waitFor(15_000, { "; DVR got " + dvr.requests() + "; dialog " + (ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.alert_title)?.text) }, what = what)

    /** ControlAct 1 as LivePreviewFrag opens it with one disk (no disk_info). */
    private fun remoteAlbum(disk: DiskInfo? = null): ControlAct {
        // With the default null the disk_info extra is null, which is the one-disk case.
        val intent = Intent(app, ControlAct::class.java).putExtra("target_fragment", 1).putExtra("disk_info", disk)
        val act = Robolectric.buildActivity(ControlAct::class.java, intent).setup().get()
        // Two tabs mean the fragment is attached; its rows may still be loading.
        waitFor { act.findViewById<TabLayout>(R.id.tab_layout_media).tabCount == 2 }
        return act
    }

    private fun page(act: ControlAct) = act.findViewById<RecyclerView>(R.id.recycler_view_media_list)

    /**
     * A header row (contentType 1) becomes "# " plus its group name; any other row becomes its
     * file name, or "(empty)" when that is null. A missing adapter or list gives an empty result.
     */
    private fun rows(act: ControlAct): List<String> =
        (page(act)?.adapter as MediaListAdapter?)?.fileList.orEmpty()
            .map { if (it.contentType == 1) "# " + it.fileGroupName else it.fileName ?: "(empty)" }

    private fun tap(act: ControlAct, name: String) {
        val list = page(act)
        // An absent name gives -1, and clickRow then fails on the !! because there is no holder at
        // that position.
        val pos = (list.adapter as MediaListAdapter).fileList.indexOfFirst { it.fileName == name }
        clickRow(list, pos, R.id.iv_media_thumbnail)
    }

    private fun clickRow(list: RecyclerView, pos: Int, id: Int) {
        // Measuring and laying out at 1080x1920 makes the RecyclerView bind holders, so
        // findViewHolderForAdapterPosition can return the row.
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        // When the row has no view with that id, as with 0, the row itself is clicked.
        list.findViewHolderForAdapterPosition(pos)!!.itemView.let { it.findViewById<View>(id) ?: it }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Throws when no MediaInfoFrag is attached.
     */
    private fun info(act: ControlAct) = act.supportFragmentManager.fragments.filterIsInstance<MediaInfoFrag>().first()

    private fun edit(act: ControlAct) {
        click(act, R.id.tv_media_edit)
        // album_selector_helper becoming visible marks edit mode.
        waitFor { act.findViewById<View>(R.id.album_selector_helper).visibility == View.VISIBLE }
    }

    private fun click(act: ControlAct, id: Int) {
        act.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun remoteAlbumListsTheDvrFilesByDayAndDeleteRemovesAllButTheLockedOne() {
        // Worked example: the seed holds a MOVIE file dated 2021/01/14 and an EMR file dated
        // 2021/01/15, which gives four rows with the older day first.
        val act = remoteAlbum()
        assertEquals(listOf("Videos", "Photos"), (0 until 2).map { act.findViewById<TabLayout>(R.id.tab_layout_media).getTabAt(it)!!.text.toString() })
        waitFor { rows(act).size == 4 }
        assertEquals(listOf("# 2021/01/14", "2021_0114_101500_001.MP4", "# 2021/01/15", "2021_0115_083000_002.MP4"), rows(act))

        edit(act)
        click(act, R.id.album_selectall_toggle)
        // the edit-mode chain may still end in showAllSelected(false) after the tap: wait for the label to settle
        waitFor { act.findViewById<TextView>(R.id.album_selectall_toggle).text.toString() == act.getString(R.string.album_edit_select_none) }
        // actionMode reads 2 here, with both files selected.
        waitFor { info(act).actionMode == 2 }
        click(act, R.id.album_delete_selected)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.alert_sure).performClick()
        // A single 4003 request carries the delete; the dialog then reports
        // alert_delete_failure_locked because of the EMR file.
        waitFor { dvr.count("4003") == 1 && ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.alert_title)?.text == act.getString(R.string.alert_delete_failure_locked) }
        assertFalse(File(tmp.root, "CARDV/MOVIE/2021_0114_101500_001.MP4").exists())
        assertTrue(File(tmp.root, "CARDV/EMR/2021_0115_083000_002.MP4").exists())
        // Only the EMR file and its day's header remain.
        waitFor { rows(act) == listOf("# 2021/01/15", "2021_0115_083000_002.MP4") }
    }

    @Test
    fun downloadOfTheSelectedPhotoRunsTheServiceAndTheLocalAlbumListsIt() {
        // The destructuring keeps only the activity; this test does not need the binder.
        val (act) = photoTabWithDownloadService()
        edit(act)
        tap(act, "2021_0115_083005_004.JPG")
        waitFor { info(act).actionMode == 1 }
        click(act, R.id.album_select_download)
        val dialog = { dialogOf(act) }
        waitFor { dialog() != null }
        // The download starts the service under this action.
        assertEquals("android.intent.action.download.service", shadowOf(app).nextStartedService.action)
        // The title ends in 1/1 while the one selected photo is fetched.
        waitFor { dialog()?.titleView?.text?.endsWith("1/1") == true }
        // The saved copy has a lower-case .jpg extension, unlike the .JPG on the card.
        val photo = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "photo/2021_0115_083005_004.jpg")
        waitFor { photo.exists() && dialog() == null }
        // Equal lengths show the whole file arrived.
        assertEquals(File(tmp.root, "CARDV/PHOTO/2021_0115_083005_004.JPG").length(), photo.length())

        val local = Robolectric.buildActivity(ControlAct::class.java, Intent(app, ControlAct::class.java).putExtra("target_fragment", 7)).setup().get()
        waitFor { local.findViewById<TabLayout>(R.id.tab_layout_media).tabCount == 2 }
        // The second tab of the local album lists the photo under its lower-case name.
        local.findViewById<TabLayout>(R.id.tab_layout_media).getTabAt(1)!!.select()
        waitFor { rows(local).contains("2021_0115_083005_004.jpg") }
    }

    /** The remote album on its photos tab, and the system's part: it creates the download service and hands its binder to whoever binds. */
    private fun photoTabWithDownloadService(): Pair<ControlAct, IBinder> {
        val act = remoteAlbum()
        act.findViewById<TabLayout>(R.id.tab_layout_media).getTabAt(1)!!.select()
        waitFor { rows(act).contains("2021_0115_083005_004.JPG") }
        // Builds and creates the service directly, and onBind gives its binder. The shadow mapping
        // below hands that same binder to any bindService for this component.
        val binder = Robolectric.buildService(DownloadFileService::class.java).create().get()
            .onBind(Intent("android.intent.action.download.service"))
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, DownloadFileService::class.java), binder)
        return act to binder
    }

    /**
     * Looks for the download dialog among the children of the activity's fragments, and then among
     * their children; null means no dialog is showing.
     */
    private fun dialogOf(act: ControlAct) = act.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
        .flatMap { listOf(it) + it.childFragmentManager.fragments }.filterIsInstance<MediaDownloadDialogFrag>().firstOrNull()

    /** A client of the download service that hears nothing. */
    private open class Client : IDownloadCallback.Stub() {
        override fun onDownloadList(fileList: MutableList<LocalFileInfo>?) {}
        override fun onDownloadProgress(position: Int, item: LocalFileInfo?) {}
        override fun onDownloadStop() {}
        override fun onDownloadComplete() {}
    }

    private fun downloadAll(act: ControlAct) {
        edit(act)
        // On the photos tab, select-all takes both photos, giving actionMode 2.
        click(act, R.id.album_selectall_toggle)
        waitFor { info(act).actionMode == 2 }
        click(act, R.id.album_select_download)
    }

    @Test
    fun cancelStopsTheQueueAndTheServiceAndALaterDownloadFetchesAll() {
        val (act, binder) = photoTabWithDownloadService()
        downloadAll(act)
        // 1/2 means the first of the two photos is under way, so the cancel comes mid-queue.
        waitFor { dialogOf(act)?.titleView?.text?.endsWith("1/2") == true }
        dialogOf(act)!!.requireView().findViewById<View>(R.id.download_cancel).performClick()
        waitFor { dialogOf(act) == null }
        // Cancel stops the service by the same action that started it.
        assertEquals("android.intent.action.download.service", shadowOf(app).nextStoppedService.action)
        val photos = { File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "photo").list().orEmpty().filter { it.endsWith(".jpg") } }
        // At most one photo was saved before the cancel.
        assertTrue(photos().toString(), photos().size < 2)

        // the same service, asked again once its worker has ended, fetches the photos and reports the end as complete
        waitFor { !DownloadFileImpl.DOWNLOAD_STATE }
        // Records the end events the registered callback hears, in order.
        val ends = mutableListOf<String>()
        (binder as IRemoteService).registerCallback(object : Client() {
            override fun onDownloadStop() { ends += "stop" }
            override fun onDownloadComplete() { ends += "complete" }
        })
        edit(act)
        tap(act, "2021_0114_101510_003.JPG")
        tap(act, "2021_0115_083005_004.JPG")
        waitFor { info(act).actionMode == 2 }
        // The two photos tapped one by one give the same actionMode 2 as select-all did.
        click(act, R.id.album_select_download)
        waitFor { ends.isNotEmpty() && dialogOf(act) == null }
        assertEquals(2, photos().size)
        // Exactly one end event arrives, and it is complete rather than stop.
        assertEquals(listOf("complete"), ends)
    }

    @Test
    fun aPhotoGoneFromTheDvrIsSkippedAndTheOtherIsDownloaded() {
        val (act) = photoTabWithDownloadService()
        // Deleting the card copy first leaves one of the two selected photos unavailable on the
        // DVR.
        assertTrue(File(tmp.root, "CARDV/PHOTO/2021_0114_101510_003.JPG").delete())
        downloadAll(act)
        waitFor { dialogOf(act) != null }
        // Seeing the dialog appear and then close shows the queue ran to its end despite the
        // missing file.
        waitFor { dialogOf(act) == null }
        assertTrue(File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "photo/2021_0115_083005_004.jpg").exists())
    }

    @Test
    fun aClientThatDiesMidBroadcastLeavesTheOthersTheirNews() {
        // No activity here: the service is built and its binder is called directly.
        val service = Robolectric.buildService(DownloadFileService::class.java).create().get()
        val binder = service.onBind(Intent("android.intent.action.download.service")) as IRemoteService
        var died = false
        val lists = mutableListOf<Int>()
        binder.registerCallback(object : Client() {
            // This client unregisters itself, records whether that worked, then throws
            // DeadObjectException; the broadcast still has to reach the next client.
            override fun onDownloadList(fileList: MutableList<LocalFileInfo>?) { died = binder.unregisterCallback(this); throw DeadObjectException() }
        })
        binder.registerCallback(object : Client() {
            override fun onDownloadList(fileList: MutableList<LocalFileInfo>?) { lists += fileList!!.size }
        })
        binder.startDownload(true)
        waitFor { died }
        // The second client may or may not have heard the first run by the time died is true, so
        // its count is taken now.
        val heard = lists.size
        binder.startDownload(true)
        // One more list shows that the second run still reaches the remaining client.
        waitFor { lists.size == heard + 1 }
    }

    @Test
    fun theCachedListDropsAFileByNameAndAnEmptiedCacheShowsThePlaceholder() {
        // Built on a plain AbNetDelegate.Builder, with no screen involved.
        val files = FileInfoListImpl(AbNetDelegate.Builder(app))
        // Subscribes, collects every emission, rethrows any error and waits for completion, so
        // each call returns the finished output.
        fun <T : Any> take(o: Observable<T>) = mutableListOf<T>().also { got ->
            var done = false
            o.subscribe({ got += it }, { throw it }, { done = true })
            waitFor { done }
        }
        val name = "2021_0114_101500_001.MP4"
        // A single cached file row dated 2021/01/14, with type 0 and contentType 2.
        files.mFileInfoDao.insert(LocalFileInfo().apply { fileName = name; type = 0; contentType = 2; fileDate = "2021/01/14 10:15:00" })
        // Worked example: one file gives a single emitted list holding a header (1) and then the
        // file (2).
        assertEquals(listOf(1, 2), take(files.loadFileList(0, true)).single().map { it.contentType })
        // the player's result names the file it deleted: its row, then its emptied day's header
        assertEquals(listOf(1, 0), take(files.removeList(arrayListOf(name))))
        files.mFileInfoDao.deleteAll()
        // With the cache emptied, the list holds only the placeholder, contentType 3.
        assertEquals(listOf(3), take(files.loadFileList(0, true)).single().map { it.contentType })
    }

    @Test
    fun moveToTheOtherDiskShowsItsProgressAndEndsWithTheEntryGone() {
        // A second disk gives the move somewhere to go.
        dvr.setDiskCount(2)
        // eMMC from this DiskInfo reappears in the progress target checked below.
        val act = remoteAlbum(DiskInfo(true, "A:", "B:", "eMMC"))
        waitFor { rows(act).size == 4 }
        edit(act)
        tap(act, "2021_0114_101500_001.MP4")
        waitFor { info(act).actionMode == 1 }
        click(act, R.id.album_more_action)
        // Clicks row 1 of the action dialog's list; no child has id 0, so the whole row is
        // clicked.
        clickRow(info(act).actionFrag!!.requireDialog().findViewById(R.id.recycler_action_list), 1, 0)
        // the DVR copies the file, then deletes its source
        waitFor { File(tmp.root, "B/CARDV/MOVIE/2021_0114_101500_001.MP4").exists() && info(act).progressDialog?.isShowing == true }
        waitFor { !File(tmp.root, "CARDV/MOVIE/2021_0114_101500_001.MP4").exists() }
        assertEquals("2021_0114_101500_001.MP4", info(act).fileNameView!!.text)
        // The target text ends in eMMC (1/1): one file out of one.
        assertTrue(info(act).targetView!!.text.toString().endsWith("eMMC (1/1)"))
        // SocketService hands the screen the DVR's last 8015 notification
        info(act).handleCommand(CommonInfo().apply { cmd = "8015"; status = "0"; value = "100"; string = "A:\\CARDV\\MOVIE\\2021_0114_101500_001.MP4" })
        // After that notification the progress dialog closes, and the emptied 2021/01/14 day
        // leaves the list.
        waitFor { info(act).progressDialog?.isShowing == false && rows(act) == listOf("# 2021/01/15", "2021_0115_083000_002.MP4") }
    }

    @Test
    fun pullingTheListDownShowsWhatWasDownloadedSince() {
        val act = remoteAlbum()
        waitFor { rows(act).size == 4 }
        val name = "2021_0114_101500_001.MP4"
        // A download that appears after the first listing; only a refresh can show it.
        File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "video").apply { mkdirs() }.resolve(name).writeBytes(ByteArray(16))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the first load's header closes
        val list = page(act)
        // The list's window coordinates, because the touches are dispatched from the root view.
        val at = IntArray(2).also { list.getLocationInWindow(it) }
        // Every event shares this down time, so together they form one gesture.
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, dy: Int) = list.rootView.dispatchTouchEvent(
            MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + list.width / 2f, at[1] + 10f + dy, 0))
        touch(MotionEvent.ACTION_DOWN, 0)
        // Thirty moves, 20 px apart, take the finger from 20 to 600 px below the down point.
        for (dy in 20..600 step 20) touch(MotionEvent.ACTION_MOVE, dy)
        touch(MotionEvent.ACTION_UP, 600)
        // After the refresh the new file's entry has fileState 2.
        waitFor { (list.adapter as MediaListAdapter).fileList.first { it.fileName == name }.fileState == 2 }
    }

    @Test
    fun withNothingSelectedTheActionsOfferToLeaveEditMode() {
        val act = remoteAlbum()
        waitFor { rows(act).size == 4 }
        edit(act)
        // Delete with nothing selected opens a prompt instead of sending a request.
        click(act, R.id.album_delete_selected)
        val prompt = ShadowDialog.getLatestDialog()
        assertEquals(act.getString(R.string.alert_select_nothing_hint), prompt.findViewById<TextView>(R.id.alert_title).text)
        prompt.findViewById<View>(R.id.alert_cancel).performClick()
        // Cancelling the prompt also leaves edit mode.
        waitFor { act.findViewById<View>(R.id.album_selector_helper).visibility == View.GONE }
        // No 4003 request was sent.
        assertEquals(0, dvr.count("4003"))
    }
}
