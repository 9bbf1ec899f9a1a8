/*
 * Shows one media category as a three-column grid with pull-to-refresh, and acts as the view for
 * FileListPresenter2. A pull, first triggered automatically in onLazyInitView, asks the presenter
 * for the list, and the results come back through the FileListView overrides, several of which are
 * passed on to the parent MediaInfoFrag. Tapping a thumbnail either selects it in edit mode, or
 * opens a player or preview screen using the tapped position as the request code. onActivityResult
 * accepts only results whose request code matches that position and picks a presenter call from
 * the result code. On Android Q and above, a RecoverableSecurityException becomes a system consent
 * prompt, and granting it retries the local delete.
 */
package com.lornenex.pro.dvr.app.ui.media

import android.app.Activity
import android.app.RecoverableSecurityException
import android.content.Intent
import android.content.IntentSender
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.lornenex.app.dvr.control.entity.LocalFileInfo
import com.lornenex.app.dvr.control.impl.file.FileManager
import com.lornenex.app.dvr.exception.EmptyListException
import com.lornenex.app.dvr.exception.FileOperationException
import com.lornenex.pro.dvr.app.base.BaseMVPFragment
import com.lornenex.pro.dvr.app.ui.ControlAct
import com.lornenex.pro.dvr.app.widget.MediaGridLayoutDivider
import com.yqdvr.fc.app.R
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager
import app.dvr.callback.DismissListener
import app.dvr.callback.ItemClickListener
import app.dvr.album.view.FileListPresenter2
import app.dvr.album.view.FileListView
import app.ui.alert.AlertDialog2
import app.util2.ToastHelper
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import java.net.SocketTimeoutException
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

class MediaListFrag : BaseMVPFragment<FileListView, FileListPresenter2>(), FileListView {

    /**
     * Both values come from the arguments written by newInstance. They are handed to the adapter
     * and to every loadFileList call, and fileType is also sent to the player screen as
     * "remote_info".
     */
    var mediaType = 0
        private set
    private var fileType = false
    private lateinit var recycler_view_media_list: RecyclerView
    private lateinit var refresh_layout: SmartRefreshLayout
    private lateinit var mGridLayoutManager: GridLayoutManager
    private var adapter: MediaListAdapter? = null
    /**
     * Starts at -1 and holds the most recently tapped position, which doubles as the request code.
     * A tap on another item before a result returns changes which request code onActivityResult
     * will accept.
     */
    private var selectedPosition = -1
    /**
     * Carries the consent IntentSender from showError to the observer registered in
     * onLazyInitView, which launches it on the main thread once the fragment is active.
     */
    private val intentSenderLiveData: MutableLiveData<IntentSender> = MutableLiveData()
    private val itemClickListener: ItemClickListener<LocalFileInfo> by lazy {
        object : ItemClickListener<LocalFileInfo> {
            override fun onItemClick(entity: LocalFileInfo, position: Int, childView: View) {
                when (childView.id) {
                    R.id.iv_media_thumbnail -> {
                        if (entity.editEnable)
                            presenter.selectItem(position)
                        else {
                            selectedPosition = position
                            // Entries of type 0 open the single-file player; every other type goes
                            // to presenter.loadPreview instead.
                            if (entity.type == 0) {
                                // Pick the player engine for this file
                                if (entity.localPath.isEmpty()) PlayerFactory.setPlayManager(IjkPlayerManager::class.java)
                                else if (entity.fileName.endsWith("mp4", true))
                                    // The checks run in order, so an empty localPath picks Ijk
                                    // before the extension is looked at. For example, "a.mp4" with
                                    // no local path plays through Ijk. Otherwise, names ending in
                                    // mp4 or ts (case ignored) use Exo2, and every other name uses
                                    // the system player.
                                    PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
                                else if (entity.fileName.endsWith("ts", true))
                                    PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
                                else PlayerFactory.setPlayManager(SystemPlayerManager::class.java)
                                // One specific package id gets an implicit intent with a custom
                                // action. Any other package name, including null, opens ControlAct
                                // with target_fragment 4.
                                val intent = when {
                                    packageName != null -> {
                                        if (packageName.equals("com.xinan.moji.dvr")) {
                                            Intent().apply {
                                                action = "com.xinan.moji.dvr.MJVideoPlayerAct"
                                            }
                                        } else
                                            Intent(_mActivity, ControlAct::class.java)
                                                .apply {
                                                    putExtra("target_fragment", 4)
                                                }
                                    }
                                    else -> {
                                        Intent(_mActivity, ControlAct::class.java)
                                            .apply {
                                                putExtra("target_fragment", 4)
                                            }
                                    }
                                }
                                // putExtra only takes the entity whole if LocalFileInfo is
                                // Parcelable or Serializable.
                                intent.putExtra("media_info", entity)
                                intent.putExtra("remote_info", fileType)
                                startActivityForResult(intent, selectedPosition)
                            } else presenter.loadPreview(position)
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    private val dismissListener: DismissListener by lazy {
        object : DismissListener {
            override fun onDismiss() {
                // Closing the download dialog first stops the download service, matched by action
                // and this package, and then tells the presenter to stop.
                _mActivity.stopService(Intent().apply {
                    action = "android.intent.action.download.service"
                    `package` = packageName
                })
                presenter.stopDownload()
            }

        }
    }

    /**
     * Removes the row at the given adapter index.
     */
    override fun onDeleteResult(position: Int) {
        adapter?.removeItem(position)
    }

    override fun createPresenter(): FileListPresenter2 {
        return FileListPresenter2(_mActivity)
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_media_list
    }

    /**
     * Uses the same request-code convention as a tap, so the result is handled by the
     * selectedPosition branch of onActivityResult.
     */
    override fun showPreview(position: Int, list: ArrayList<LocalFileInfo>) {
        val intent = Intent(_mActivity, ControlAct::class.java)
        intent.putExtra("target_fragment", 5)
        intent.putExtra("file_list", list)
        intent.putExtra("position", position)
        startActivityForResult(intent, selectedPosition)
    }

    /**
     * This and the other parentFragment casts throw ClassCastException unless this fragment is
     * hosted inside a MediaInfoFrag.
     */
    override fun showOperationProgress(filePath: String?, progress: String?, status: Int) {
        (parentFragment as MediaInfoFrag).onFileResult(filePath, progress, status)
    }

    override fun showSelectCount(count: Int) {
        (parentFragment as MediaInfoFrag).setActionMode(count)
    }

    override fun showLockedError() {
        AlertDialog2(_mActivity, R.style.style_load_dialog, R.layout.layout_alert_base_one).apply {
            setTitleText(resources.getString(R.string.alert_delete_failure_locked))
            setSureRes(R.string.sure)
            // DismissCallback only closes the dialog; no further action follows the locked-file
            // alert.
            setListener(DismissCallback())
            show()
        }
    }

    /**
     * Redraws only the changed row rather than the whole grid.
     */
    override fun showCount(position: Int) {
        adapter?.apply {
            notifyItemChanged(position)
        }
    }

    override fun showAllSelected(selected: Boolean) {
        (parentFragment as MediaInfoFrag).setSelectAllState(selected)
        adapter?.apply {
            notifyDataSetChanged()
        }
    }

    override fun showDownloadDialog() {
        val dialogFragment = MediaDownloadDialogFrag()
        dialogFragment.setListener(dismissListener)
        dialogFragment.show(childFragmentManager, MediaDownloadDialogFrag::class.java.name)
    }

    override fun showEditMode(isEdit: Boolean) {
        // Pull-to-refresh is turned off while editing and turned back on when editing ends.
        refresh_layout.setEnableRefresh(!isEdit)
        (parentFragment as MediaInfoFrag).updateEditUi(isEdit)
        adapter?.apply {
            notifyDataSetChanged()
        }
    }

    override fun showFileList(list: MutableList<LocalFileInfo>) {
        adapter?.apply {
            setFileList(list)
        }
        // Replaced with each new list and indexes into that list, so it must be the same list the
        // adapter shows. With three columns, contentType 1 or 3 fills a whole row and other types
        // take one cell: [1, 0, 0, 0] gives one full-width row followed by a row of three.
        mGridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (list[position].contentType == 1 || list[position].contentType == 3) 3
                else 1
            }
        }
    }

    override fun initToolbar() {
        super.initToolbar()
        recycler_view_media_list = findViewById(R.id.recycler_view_media_list)
        refresh_layout = findViewById(R.id.refresh_layout)
        // Three columns, matching the span size of 3 used for full-width items.
        mGridLayoutManager = GridLayoutManager(_mActivity, 3, RecyclerView.VERTICAL, false)
        recycler_view_media_list.layoutManager = mGridLayoutManager
        adapter = MediaListAdapter(fileType, mediaType, this@MediaListFrag)
        adapter?.setClickListener(itemClickListener)
        recycler_view_media_list.apply {
            adapter = this@MediaListFrag.adapter
            setHasFixedSize(true)
            addItemDecoration(MediaGridLayoutDivider(_mActivity))
        }
        refresh_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.loadFileList(fileType, mediaType)
            }
        })
    }

    /**
     * The consent result is checked first. After that, only results matching selectedPosition are
     * handled. Code 2 reloads the downloaded list, and code 3 removes the paths in "del_list" (the
     * !! throws if that extra is missing). RESULT_OK (-1) auto-refreshes only when fileType is
     * false, and code 4 passes the "file_status" parcelable to the presenter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 0x1033: user granted access after a RecoverableSecurityException
        if (resultCode == Activity.RESULT_OK && requestCode == 0x1033)
            presenter.deleteLocalFiles()
        else if (requestCode == selectedPosition) {
            if (resultCode == 2)
                presenter.loadDownloadedList()
            else if (resultCode == 3 && data != null) {
                val delList = data.getStringArrayListExtra("del_list")!!
                presenter.removeFiles(delList)
            } else if (!fileType && resultCode == Activity.RESULT_OK)
                refresh_layout.autoRefresh()
            else if (resultCode == 4)
                data?.apply {
                    presenter.refreshFileState(getParcelableExtra("file_status"))
                }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to 0 and false when arguments or keys are missing.
        mediaType = arguments?.getInt("media_type", 0) ?: mediaType
        fileType = arguments?.getBoolean("file_type", false) ?: false
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Starts the refresh animation and fires the OnRefreshListener, which loads the list.
        refresh_layout.autoRefresh()
        intentSenderLiveData.observe(this, Observer {
            if (it != null) {
                // Uses 0x1033 so onActivityResult can recognise the consent result.
                startIntentSenderForResult(it, 0x1033, null, 0, 0, 0, null)
            }
        })
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        // FileManager.EDIT_MODE is shared state, so edit mode is ended when this page is hidden.
        if (FileManager.EDIT_MODE) presenter.setEditMode(false)
    }

    /**
     * Dispatches on the exception type: a timeout shows the timeout error, an empty list resets
     * the parent's edit UI, and a file-operation failure shows the memory-full toast. Any type not
     * matched goes to the base class.
     */
    override fun showError(errorType: Int, msg: String?, e: Throwable?) {
        when (e) {
            is SocketTimeoutException -> {
                showTimeoutError()
            }
            is EmptyListException -> {
                (parentFragment as MediaInfoFrag).updateEditUi(false)
            }
            is FileOperationException -> {
                ToastHelper.showToast(
                    _mActivity, _mActivity.resources.getString(R.string.memory_full)
                )
            }
            is SecurityException -> {
                // Below Q a SecurityException is dropped without feedback. On Q and above, a
                // SecurityException that is not recoverable is rethrown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val recoverableSecurityException = e as? RecoverableSecurityException
                        ?: throw e
                    intentSenderLiveData.postValue(
                        recoverableSecurityException.userAction.actionIntent.intentSender
                    )
                }
            }
            else -> super.showError(errorType, msg, e)
        }
    }

    override fun showLoading(loadType: Int, show: Boolean) {
        // Load type 47 is handled here: with show false it finishes the refresh, with show true it
        // does nothing.
        if (loadType == 47) {
            if (!show)
                refresh_layout.finishRefresh()
        } else super.showLoading(loadType, show)
    }

    /**
     * A nested class with no reference to the fragment, so the dialog listener keeps no hold on
     * it.
     */
    private class DismissCallback : AlertDialog2.ButtonListener() {
        override fun onNeutralClick(dialog: AlertDialog2?) {
            if (dialog != null) {
                dialog.dismiss()
            }
        }
    }

    companion object {
        /**
         * The only path that sets the "media_type" and "file_type" arguments that onCreate reads.
         */
        fun newInstance(mediaType: Int, fileType: Boolean): MediaListFrag {
            return MediaListFrag().apply {
                arguments = Bundle().apply {
                    putInt("media_type",mediaType)
                    putBoolean("file_type",fileType)
                }
            }
        }
    }
}
