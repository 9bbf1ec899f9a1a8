/*
 * Shows camera albums in a list or grid where time-title rows sit between album cells, and runs an
 * edit mode with check boxes for picking albums. applyNewData diffs the new list against fileList,
 * replaces it, then sends payload 4 so every row records its current position. The partial
 * payloads 1 to 4 each refresh one part of a bound row. The click and check listeners and the
 * toggle methods all share selectedAlbums, selectAll and hasShowCheckBox. realAlbumList holds only
 * the non-title albums and gives the total count for selection callbacks.
 */
package com.calvimex.dvrpv.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorrotra.dvrpv.base.domain.Album
import com.dorrotra.dvrpv.base.util.NtkCusUtil
import com.dorrotra.dvrpv.base.util.setVisibility
import com.calvimex.dvrpv.R
import com.calvimex.dvrpv.ui.adapter.listener.AlbumAdapterListener
import com.calvimex.dvrpv.ui.adapter.listener.AlbumOperationListener
import com.calvimex.dvrpv.utils.MyAnkoLogger
import com.calvimex.dvrpv.utils.destroyGlide
import com.calvimex.dvrpv.utils.loadImage
import com.calvimex.dvrpv.utils.pauseGlide
import com.calvimex.dvrpv.utils.resumeGlide
import java.util.Locale
import java.util.concurrent.Future

/**
 * isRemote switches thumbnail loading to device URLs and allows the download badge; topTitle shows
 * the time of the first item after each data update.
 */
class AlbumListAdapter(val fragment: Fragment,
    val isRemote: Boolean, val isPhoto:Boolean = false, val topTitle: TextView, val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), MyAnkoLogger {

  var listener: AlbumOperationListener? = null

  companion object {
    /**
     * View types are layout ids, so onCreateViewHolder can inflate the type value directly.
     */
    private val TYPE_ALBUM = R.layout.item_album
    private val TYPE_TITLE = R.layout.item_album_time_title
  }

  private var workerFuture: Future<Unit>? = null
  /**
   * Everything shown, titles included; an index here equals the adapter position.
   */
  var fileList: MutableList<Album> = mutableListOf()
  /**
   * Only non-title albums; used for select all and as the total in count callbacks.
   */
  val realAlbumList = mutableListOf<Album>()
  /**
   * Manual picks; getSelectedAlbums ignores it while selectAll is true.
   */
  private val selectedAlbums = mutableListOf<Album>()
  private var layoutManager: RecyclerView.LayoutManager? = null

  var hasShowCheckBox: Boolean = false
  internal var selectAll: Boolean = false
  var modeChangeListener: AlbumAdapterListener? = null

  override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
    super.onAttachedToRecyclerView(recyclerView)
    layoutManager = recyclerView.layoutManager
    // Span sizes are only set for a GridLayoutManager; other managers keep their default layout.
    when (layoutManager) {
      is GridLayoutManager -> {
        (layoutManager as GridLayoutManager).spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
              override fun getSpanSize(position: Int): Int {
                return when (getItemViewType(position)) {
                  TYPE_ALBUM -> {
                    1
                  }
                  else -> {
                    // time titles take a whole row of three columns
                    3
                  }
                }
              }
            }
      }
    }
  }

  override fun onCreateViewHolder(
      parent: ViewGroup,
      viewType: Int
  ): RecyclerView.ViewHolder {
    val inflater = LayoutInflater.from(mContext)
    return when (viewType) {
      TYPE_ALBUM -> {
        AlbumHolder(inflater.inflate(TYPE_ALBUM, parent, false))
      }
      TYPE_TITLE -> {
        AlbumTitleHolder(inflater.inflate(TYPE_TITLE, parent, false))
      }
      else -> {
        // Any other type also gets a title holder.
        AlbumTitleHolder(inflater.inflate(viewType, parent, false))
      }
    }
  }

  override fun getItemCount(): Int = fileList.size

  override fun onBindViewHolder(
      holder: RecyclerView.ViewHolder, position: Int,
      payloads: MutableList<Any>
  ) {
    // A single payload refreshes one part of the row: "1" check box, "2" length text, "3" download
    // badge, "4" stored position. The payload is compared through toString, so the Int 3 passed by
    // setAlbumDownloaded matches "3". An unknown single payload changes nothing, and zero or
    // several coalesced payloads fall back to a full bind.
    when {
      payloads.size == 1 -> {
        if (payloads[0].toString() == "1") {
          (holder as? AlbumHolder)?.showCheckBox(fileList[position])
        } else if (payloads[0].toString() == "2") {
          (holder as? AlbumHolder)?.setLength(fileList[position])
        }else if (payloads[0].toString() == "3") {
          (holder as? AlbumHolder)?.setDownloadStatus(fileList[position])
        } else if (payloads[0].toString() == "4") {
          when (holder) {
            is AlbumHolder -> holder.setPosition(fileList[position], position)
            is AlbumTitleHolder -> holder.setPosition(position)
          }
        }
      }
      else -> {
        onBindViewHolder(holder, position)
      }
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // The casts rely on the same type mapping that onCreateViewHolder used to build the holder.
    when (getItemViewType(position)) {
      TYPE_ALBUM -> {
        (holder as AlbumHolder).bindData(fileList[position], position)
      }
      else -> {
        (holder as AlbumTitleHolder).bindData(fileList[position], position)
      }
    }
  }

  override fun getItemViewType(position: Int): Int {
    // Out-of-range positions count as albums, so the span lookup returns 1 for them.
    return if (position < 0 ||
        fileList.lastIndex < position ||
        !fileList[position].isTimeTitle
    ) {
      TYPE_ALBUM
    } else {
      TYPE_TITLE
    }
  }

  fun pauseGlide() {
    // Glide calls are skipped once the fragment is detached.
    if (!fragment.isDetached) fragment.pauseGlide()
  }

  fun resumeGlide() {
    if (!fragment.isDetached) fragment.resumeGlide()
  }

  private fun destroyGlide() {
    if (!fragment.isDetached) fragment.destroyGlide()
  }

  fun setAlbumDownloaded(album: Album) {
    // positionInAdapter comes from setPosition during binding; negative or out-of-range values are
    // ignored.
    if (fileList.size > album.positionInAdapter && album.positionInAdapter >= 0) {
      fileList[album.positionInAdapter].isLocal = true
      notifyItemChanged(album.positionInAdapter, 3)
    }
  }

  fun setLockState(album: Album) {
    if (fileList.size > album.positionInAdapter && album.positionInAdapter >= 0) {
      // Only readOnly is copied onto the stored item; a full rebind then redraws the lock icon.
      val stored = fileList[album.positionInAdapter]
      stored.readOnly = album.readOnly
      fileList.set(album.positionInAdapter, stored)
      notifyDataSetChanged()
    }
  }

  fun removeListeners() {
    listener = null
    modeChangeListener = null
    // cancel(true) may interrupt work that is already running.
    workerFuture?.run {
      cancel(true)
    }
    destroyGlide()
  }

  inner class AlbumTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The title layout root must itself be a TextView, or time stays null and only the description
     * and tag are set.
     */
    private var time: TextView? = itemView as? TextView
    fun bindData(album: Album, position: Int) {
      time?.text = album.time
      itemView.contentDescription = album.time
      setPosition(position)
    }

    fun setPosition(position: Int) {
      itemView.tag = position
    }
  }

  inner class AlbumHolder(itemView: View) : RecyclerView.ViewHolder(itemView)  {
    var cover: ImageView? = itemView.findViewById(R.id.album_cover)
    private var time: TextView? = itemView.findViewById(R.id.album_length)
    private var downloadStatus: View? = itemView.findViewById(R.id.album_download_status)
    private var checkBoxCover: View? = itemView.findViewById(R.id.album_checkbox_cover)
    var checkBox: CheckBox? = itemView.findViewById(R.id.album_checkbox)
    private var lockView: View? = itemView.findViewById(R.id.album_lock)

    /**
     * Listeners are attached once per holder and look up the album at event time, so a recycled
     * holder acts on its current item.
     */
    init {
      cover?.setOnClickListener(CoverClickListener(this))
      cover?.setOnLongClickListener(CoverLongClickListener(this))
      checkBoxCover?.setOnClickListener(CheckBoxCoverClickListener(this))
      checkBox?.setOnCheckedChangeListener(CheckBoxCheckedChangeListener(this))
    }

    fun bindData(album: Album, position: Int) {
      lockView?.setVisibility(album.readOnly)
      if (isRemote) {//遥控显示局域网图片
        // With no local path, the thumbnail URL is built from album.url; only URLs under
        // NtkCusUtil.base_url are loaded directly.
        val url = if (album.filePath.isEmpty()){ album.url+"?custom=1&cmd=4001" }else {album.filePath}
        if (url.startsWith(NtkCusUtil.base_url)){
          fragment.loadImage(cover, url)
        }else{
          loadThumbnail(album)
        }
      } else {
        loadThumbnail(album)
      }
      showCheckBox(album)
      setLength(album)
      setDownloadStatus(album)
      setPosition(album, position)
    }

    private fun loadThumbnail(album: Album){
      // Locale.ROOT keeps the upper-casing free of locale-specific letter rules; with no cached
      // file, filePath is loaded instead.
      val file = NtkCusUtil.getImageFile(album.name.toUpperCase(Locale.ROOT))
      fragment.loadImage(cover, file?.absolutePath ?: album.filePath)
    }

    fun setPosition(album: Album?, position: Int) {
      // Records the position so setAlbumDownloaded and setLockState can find the stored item.
      album?.positionInAdapter = position
    }

    fun showCheckBox(album: Album?) {
      if (null != album) {
        // Setting isChecked fires CheckBoxCheckedChangeListener, which returns early when the list
        // already agrees with the new state.
        checkBox?.isChecked = selectedAlbums.contains(album)
        checkBoxCover?.setVisibility(hasShowCheckBox)
      }
    }

    fun setLength(album: Album) {
      time?.let {
        // The pattern expects four digits, then two and two, then three groups of two, with at
        // most one non-digit between groups; the name becomes the first two of the last three
        // groups. For example, "ABC_11112233_445566.MP4" becomes "44:55". A name that does not
        // match is shown unchanged.
        val regex = "\\D*\\d{4}\\D?\\d{2}\\D?\\d{2}\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2}).*".toRegex()
        val date = album.name.replace(regex, "$1:$2")
        it.text = date
        it.setVisibility(true)
      }
    }

    fun setDownloadStatus(album: Album) {
      // The badge appears only in the remote list, for albums already stored locally.
      downloadStatus?.setVisibility(album.isLocal && isRemote)
    }

    /** The album this holder shows, or null while it shows none. */
    fun album(): Album? = fileList.getOrNull(bindingAdapterPosition)
  }

  /** Outside edit mode a tap opens the album; in edit mode it toggles its check box. */
  inner class CoverClickListener(private val holder: AlbumHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
      val album = holder.album() ?: return
      // toggle fires CheckBoxCheckedChangeListener, which updates the selection.
      if (hasShowCheckBox) holder.checkBox?.toggle() else listener?.onAlbumClicked(album, holder.bindingAdapterPosition)
    }
  }

  /** A long press enters edit mode with this album selected. */
  inner class CoverLongClickListener(private val holder: AlbumHolder) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
      val album = holder.album() ?: return false
      // Entering edit mode clears the selection first; checking the box then adds this album.
      // Returning true consumes the press, so no click follows.
      if (!hasShowCheckBox) toggleCheckBox()
      if (!selectedAlbums.contains(album)) holder.checkBox?.isChecked = true
      return true
    }
  }

  inner class CheckBoxCoverClickListener(private val holder: AlbumHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
      // The check box's own listener handles the selection change.
      holder.checkBox?.toggle()
    }
  }

  /** Keeps selectedAlbums in step with the check box. */
  inner class CheckBoxCheckedChangeListener(private val holder: AlbumHolder) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
      val album = holder.album() ?: return
      // Duplicates are not added. Unchecking any album clears selectAll, so getSelectedAlbums
      // reads the list again. For example, with 5 albums all selected, unchecking one reports (4,
      // 5).
      if (isChecked && !selectedAlbums.contains(album)) selectedAlbums.add(album)
      else if (!isChecked && selectedAlbums.remove(album)) selectAll = false
      else return
      modeChangeListener?.onSelectedCountChanged(selectedAlbums.size, realAlbumList.size)
    }
  }

  fun applyNewData(data: List<Album>?) {

    realAlbumList.clear()
    // The top title appears only when there are at least two items.
    if ((data?.size ?: 0) > 1) {
      topTitle.text = data?.get(0)?.time
      topTitle.setVisibility(true)
    }else{
      topTitle.setVisibility(false)
    }
    realAlbumList.addAll(data?.filter { !it.isTimeTitle } ?: mutableListOf())

    // Items are matched by time when either side is a title, and by name otherwise. Contents count
    // as the same whenever the items do.
    val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
      override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
          if (fileList[oldItemPosition].isTimeTitle || data?.get(newItemPosition)?.isTimeTitle == true)
              fileList[oldItemPosition].time == data?.get(newItemPosition)?.time
          else fileList[oldItemPosition].name == data?.get(newItemPosition)?.name

      override fun getOldListSize(): Int = fileList.size

      override fun getNewListSize(): Int = data?.size ?: 0

      override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
          areItemsTheSame(oldItemPosition, newItemPosition)

    }, false)
    result.dispatchUpdatesTo(this@AlbumListAdapter)
    // fileList is replaced only after dispatch, because the diff callbacks read the old list
    // through it.
    fileList.clear()
    data?.let {
      fileList.addAll(it)
    }
    // Inserts and removals shift rows without rebinding them, so payload 4 rewrites each album's
    // positionInAdapter.
    notifyItemRangeChanged(0, fileList.size, 4)
  }

  fun toggleCheckBox(): Boolean {
    // Entering or leaving edit mode always starts with an empty selection; payload 1 redraws every
    // check box.
    selectAll = false
    hasShowCheckBox = !hasShowCheckBox
    selectedAlbums.clear()
    notifyItemRangeChanged(0, fileList.size, 1)
    modeChangeListener?.onEditModeChanged(hasShowCheckBox)
    return hasShowCheckBox
  }

  fun hiddenCheckBox() {
    if (hasShowCheckBox) {
      toggleCheckBox()
    }
  }

  fun toggleSelectAll(): Boolean {
    if (!hasShowCheckBox) {
      return false
    }
    selectedAlbums.clear()
    // Turning selectAll on fills selectedAlbums from realAlbumList, and turning it off leaves it
    // empty. With 10 albums, the first call reports (10, 10) and the second reports (0, 10).
    selectAll = if (!selectAll) {
      selectedAlbums.addAll(realAlbumList)
      !selectAll
    } else !selectAll
    notifyItemRangeChanged(0, fileList.size, 1)
    modeChangeListener?.onSelectedCountChanged(selectedAlbums.size, realAlbumList.size)
    return selectAll
  }

  fun getSelectedAlbums(): List<Album> {
    // Under select all, a new filtered list is returned; otherwise the caller gets the live
    // selectedAlbums list.
    return if (selectAll) {
        fileList.filter { !it.isTimeTitle }.toMutableList()
      } else {
        selectedAlbums
      }
  }
}
