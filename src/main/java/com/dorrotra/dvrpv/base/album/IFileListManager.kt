/*
 * Contract for loading albums filtered by an integer media type.
 */
package com.dorrotra.dvrpv.base.album

import com.dorrotra.dvrpv.base.domain.Album
import io.reactivex.Observable

interface IFileListManager {
    fun loadFileList(mediaType: Int): Observable<List<Album>>
}
