package com.calvimex.dvrpv.ui.adapter.listener

/** Tells the album screen about the adapter's edit mode and selection. */
interface AlbumAdapterListener {
    fun onEditModeChanged(editMode: Boolean)
    fun onSelectedCountChanged(selected: Int, total: Int)
}
