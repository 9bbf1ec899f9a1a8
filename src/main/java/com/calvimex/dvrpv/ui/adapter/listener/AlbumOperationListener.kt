package com.calvimex.dvrpv.ui.adapter.listener

import com.dorrotra.dvrpv.base.domain.Album

/** A tap on an album's cover outside edit mode: open it (position in the adapter's list). */
interface AlbumOperationListener {
    fun onAlbumClicked(album: Album, position: Int)
}
