package com.dorrotra.dvrpv.base.domain

import com.dorrotra.dvrpv.base.util.isPhoto
import java.io.Serializable

/**
 * A video or photo of the DVR (url, fPath) and/or its copy on the phone (filePath); a day header
 * of the album lists when [isTimeTitle].
 */
class Album(
    var name: String = "",
    var time: String = "",
    var url: String = "",
    var fPath: String = "",
    fs: Long = 0,
    locked: Boolean = false,
    isAlbumHeader: Boolean = false
) : Serializable {
    var filePath = ""
    var size = fs
    var duration = 0L
    var isRemote = fPath.isNotEmpty()
    var isPhoto = name.isPhoto()
    var isLocal = false
    var readOnly = locked
    var isTimeTitle = isAlbumHeader
    var positionInAdapter = -1
}
