/*
 * Shows two pages, videos and photos, each a RecyclerView grid backed by an AlbumListAdapter
 * inside a ViewPager whose two views are built once in initView. Switching between remote and
 * local rebuilds both adapters and reloads. A remote load stops recording, enters playback and
 * lists the files into fileLists and localFileMap off the main thread, then hands each list to its
 * adapter on the UI thread. isWorking and inDownloading make buttons and back presses wait while
 * work is in flight. Downloads, deletes and the back exit run as tasks that receive this fragment,
 * and EventBus delivers videos downloaded elsewhere.
 */
package com.calvimex.dvrpv.ui.fragment.album

import android.graphics.Rect
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.dorrotra.dvrpv.base.domain.Album
import com.dorrotra.dvrpv.base.domain.ModeEnum
import com.dorrotra.dvrpv.base.util.BaseNtkUtil
import com.dorrotra.dvrpv.base.util.setVisibility
import com.dorrotra.dvrpv.base.util.showToast
import com.calvimex.dvrpv.App
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.base.BaseFragment
import com.calvimex.dvrpv.ui.adapter.AlbumListAdapter
import com.calvimex.dvrpv.ui.adapter.listener.AlbumAdapterListener
import com.calvimex.dvrpv.ui.adapter.listener.AlbumOperationListener
import com.calvimex.dvrpv.ui.custom.CusAlert
import com.calvimex.dvrpv.ui.custom.LoadingTextDialogManager
import com.calvimex.dvrpv.ui.fragment.PhotoViewerFragment
import com.calvimex.dvrpv.ui.view.ScrollAbleViewPager
import java.util.concurrent.Future
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * The album: the DVR's (remote) or the phone's (local) videos and photos, one page each, by day.
 * Opened from live view; leaving it puts the DVR back in movie mode and recording.
 */
class AlbumFragment : BaseFragment(), View.OnClickListener, AlbumAdapterListener, AlbumOperationListener, DownloadHost {
    /** One AlbumListAdapter per page: [0] videos, [1] photos. */
    val adapterList = mutableListOf<RecyclerView.Adapter<*>>()
    /**
     * Index-aligned with adapterList: [0] videos, [1] photos. Remote loads fill these inner lists
     * in place, while local loads replace them.
     */
    val fileLists: MutableList<MutableList<Album>> = mutableListOf(mutableListOf(), mutableListOf())
    /** The downloaded copies on the phone: name → path. */
    val localFileMap = mutableMapOf<String, String>()
    /**
     * The source the current adapters were built for; it changes only through the remote/local
     * buttons.
     */
    var isRemote = true
    /**
     * True while a load or the back exit runs; onClick and back presses are refused meanwhile.
     */
    var isWorking = false
    /**
     * Volatile because the cancel button clears it on the main thread while the download work
     * checks it on a worker thread.
     */
    @Volatile override var inDownloading = false
    /**
     * Build.DISPLAY, or an empty string when the platform reports none.
     */
    override val flymeOSFlag: String = Build.DISPLAY ?: ""
    override var downloadAlert: AlertDialog? = null
    override var downloadWork: Future<Unit>? = null
    /** The photos the viewer pages through (day headers are left out by the viewer). */
    var photoList: List<Album> = listOf()
        /**
         * Replaced only by initTransferConfig.
         */
        private set
    private var pages: List<View> = listOf()

    override fun getLayoutId() = R.layout.fragment_album

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered from onCreate to onDestroy, so events can arrive while the view is gone.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /** A video downloaded in the player (DownloadAlbumsDoneHandler posts it) gets its mark here. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAlbumDownloaded(album: Album) {
        // The map is updated in either mode, but only a remote video adapter is asked to mark the
        // album.
        localFileMap[album.name] = album.filePath
        (adapterList.getOrNull(0) as? AlbumListAdapter)?.takeIf { it.isRemote }?.setAlbumDownloaded(album)
    }

    override fun getFragmentTitle(): Any? = R.string.album_title

    override fun needDvrConnection() = true

    override fun initView(rootView: View) {
        val pager = rootView.findViewById<ScrollAbleViewPager>(R.id.album_viewpager)
        // Both page views are inflated once and kept, so the pager adapter below only attaches and
        // detaches these same two views.
        pages = List(2) { layoutInflater.inflate(R.layout.layout_album_page, pager, false) }
        pages.forEach { it.findViewById<RecyclerView>(R.id.album_list).layoutManager = GridLayoutManager(context, 3) }
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = pages.size
            override fun isViewFromObject(view: View, obj: Any) = view == obj
            // A page is added to the container when instantiated, and the view itself serves as
            // its key.
            override fun instantiateItem(container: ViewGroup, position: Int): Any = pages[position].also { container.addView(it) }
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
        pager.addOnPageChangeListener(AlbumPageChangeListener(this))
        listOf(R.id.album_remote, R.id.album_local, R.id.album_videos, R.id.album_photos, R.id.album_edit,
            R.id.album_select_all, R.id.album_download).forEach { rootView.findViewById<View>(it).setOnClickListener(this) }
        rootView.findViewById<View>(R.id.album_delete).setOnClickListener(DeleteClickListener(this))
        // Adapters are created after the pages exist, since each one binds to a page's list and
        // title view.
        initAdapters()
    }

    private fun initAdapters() {
        // Old adapters drop their listeners before being discarded, so a rebuild after a source
        // switch leaves no stale callbacks.
        adapterList.forEach { (it as AlbumListAdapter).removeListeners() }
        adapterList.clear()
        // The third constructor argument is true only for page 1, the photo page.
        pages.forEachIndexed { i, page ->
            val adapter = AlbumListAdapter(this, isRemote, i == 1, page.findViewById(R.id.album_page_title), requireContext())
            adapter.listener = this
            adapter.modeChangeListener = this
            page.findViewById<RecyclerView>(R.id.album_list).adapter = adapter
            adapterList.add(adapter)
        }
        // Resets the edit button's label and hides select-all for the fresh adapters.
        onEditModeChanged(false)
        // Download is offered only for the DVR's files.
        requireView().findViewById<View>(R.id.album_download).setVisibility(isRemote)
    }

    override fun onLoad() {
        loadAlbums()
    }

    /** The DVR stops recording and enters playback to list its files; the phone lists its copies. */
    private fun loadAlbums() {
        // Set before the async work starts, so input is refused until the UI-thread block clears
        // it.
        isWorking = true
        LoadingTextDialogManager.showLoading(requireContext())
        doAsync {
            if (isRemote) {
                BaseNtkUtil.stopRecord()
                BaseNtkUtil.changeMode(ModeEnum.MODE_PLAYBACK)
                // Fills the two existing lists and localFileMap in place, whereas the local branch
                // swaps in new lists.
                BaseNtkUtil.getGroupRemoteMedia(fileLists[0], fileLists[1], localFileMap)
            } else {
                fileLists[0] = BaseNtkUtil.getGroupedLocalMedia(false)
                fileLists[1] = BaseNtkUtil.getGroupedLocalMedia(true)
            }
            uiThread {
                isWorking = false
                LoadingTextDialogManager.dismiss()
                // The view may have been destroyed during the load; in that case the results are
                // not applied.
                if (view == null) return@uiThread
                // Adapter i receives fileLists[i], so the videos page shows list 0 and the photos
                // page shows list 1.
                adapterList.forEachIndexed { i, adapter -> (adapter as AlbumListAdapter).applyNewData(fileLists[i]) }
                // The viewer's photo list is rebuilt only after the photo adapter holds its new
                // data.
                initTransferConfig()
            }
        }
    }

    /**
     * The visible pager page indexes adapterList, so the edit, select-all and download buttons act
     * on the page on screen.
     */
    private fun currentAdapter() = adapterList[requireView().findViewById<ScrollAbleViewPager>(R.id.album_viewpager).currentItem] as AlbumListAdapter

    override fun onClick(v: View) {
        // Every button is ignored while a load, the exit or a download runs.
        if (isWorking || inDownloading) return
        when (v.id) {
            // Only a real switch rebuilds; tapping the source already active does nothing.
            R.id.album_remote, R.id.album_local -> if (isRemote != (v.id == R.id.album_remote)) {
                isRemote = v.id == R.id.album_remote
                initAdapters()
                loadAlbums()
            }
            R.id.album_videos, R.id.album_photos ->
                requireView().findViewById<ScrollAbleViewPager>(R.id.album_viewpager).currentItem = if (v.id == R.id.album_videos) 0 else 1
            R.id.album_edit -> currentAdapter().toggleCheckBox()
            R.id.album_select_all -> currentAdapter().toggleSelectAll()
            R.id.album_download -> downloadAlbums(currentAdapter())
        }
    }

    /** Downloads the selected albums of the page with progress; files already on the phone are skipped. */
    private fun downloadAlbums(adapter: AlbumListAdapter) {
        // A mutable copy that the download task owns, separate from the adapter's selection.
        val albums = adapter.getSelectedAlbums().toMutableList()
        if (albums.isEmpty()) {
            showSelectNoneWarning()
            return
        }
        val content = layoutInflater.inflate(R.layout.dialog_album_download, null)
        val titleTv = content.findViewById<TextView>(R.id.download_title)
        // Starts at the first file, showing "1/3" for three selected albums.
        titleTv.text = getString(R.string.alert_file_downloading) + " 1/" + albums.size
        val dialog = AlertDialog.Builder(requireContext()).setView(content).setCancelable(false).create()
        // Cancel clears the flag, which ends the download loop after its current chunk.
        content.findViewById<View>(R.id.download_cancel).setOnClickListener {
            inDownloading = false
            dialog.dismiss()
        }
        dialog.setOnDismissListener(AlbumDownloadDismissListener)
        downloadAlert = dialog
        dialog.show()
        adapter.pauseGlide()
        App.inUsing = true
        // Raised only once the dialog is showing, just before the task that checks it starts.
        inDownloading = true
        downloadWork = doAsync(task = DownloadAlbumsTask(this, albums, titleTv, content.findViewById(R.id.download_progress),
            content.findViewById(R.id.download_progress_text), adapter, dialog))
    }

    fun deleteAlbums(list: List<Album>) {
        App.inUsing = true
        LoadingTextDialogManager.showLoading(requireContext(), cancelable = false)
        // The task gets a copy of the list and the index of the visible page.
        doAsync(task = DeleteAlbumsTask(this, list.toMutableList(), requireView().findViewById<ScrollAbleViewPager>(R.id.album_viewpager).currentItem))
    }

    fun showSelectNoneWarning() {
        CusAlert(requireContext(), layoutId = R.layout.layout_alert_base_one).apply {
            setTitle(R.string.alert_select_none)
            // The default listener's OK closes the warning.
            listener = CusAlert.ClickListener()
            show()
        }
    }

    /** Refreshes the photo viewer's list from the photo page. */
    fun initTransferConfig() {
        // A snapshot copy, so later changes to the adapter don't reach the viewer until this runs
        // again.
        photoList = (adapterList[1] as AlbumListAdapter).fileList.toList()
    }

    override fun folderScan(path: String) {
        // Asks the media scanner to index the saved file so other apps can see it.
        MediaScannerConnection.scanFile(App.application, arrayOf(path), null, null)
    }

    override fun onAlbumClicked(album: Album, position: Int) {
        if (album.isPhoto) {
            // Looks the album up by equality in photoList; if it is missing, -1 is raised to 0 and
            // the first photo opens.
            PhotoViewerFragment.instance(photoList, photoList.indexOf(album).coerceAtLeast(0), Rect())
                .show(childFragmentManager, PhotoViewerFragment::class.java.simpleName)
        } else {
            startFragment(VideoPlayerFrag.newInstance(album))
        }
    }

    override fun onEditModeChanged(editMode: Boolean) {
        // The safe calls cover callbacks that arrive after the view is gone.
        view?.findViewById<TextView>(R.id.album_edit)?.setText(if (editMode) R.string.album_edit_done else R.string.album_edit)
        view?.findViewById<View>(R.id.album_select_all)?.setVisibility(editMode)
    }

    override fun onSelectedCountChanged(selected: Int, total: Int) {
        // With 2 of 10 selected, the label reads as the select-all text followed by " 2/10".
        view?.findViewById<TextView>(R.id.album_select_all)?.text = getString(R.string.album_select_all) + " $selected/$total"
    }

    /** Back leaves edit mode first; else the DVR goes back to movie mode and recording, then live view. */
    override fun interceptBackPressed(): Boolean {
        // Back is consumed while work runs, so the user cannot leave in the middle of an
        // operation.
        if (isWorking || inDownloading) return true
        val adapter = currentAdapter()
        if (adapter.hasShowCheckBox) {
            adapter.hiddenCheckBox()
            return true
        }
        // Input stays blocked until InterceptBackPressedWork finishes the exit; returning true
        // holds off the default back handling.
        isWorking = true
        LoadingTextDialogManager.showLoading(requireContext(), cancelable = false)
        doAsync(task = InterceptBackPressedWork(this))
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the flag stops a running download after its current chunk, as the cancel button
        // does.
        inDownloading = false
        // Detaches the adapters' listeners, since the view they report to is gone.
        adapterList.forEach { (it as AlbumListAdapter).removeListeners() }
    }

    companion object {
        @JvmStatic
        fun newInstance() = AlbumFragment()
    }
}
