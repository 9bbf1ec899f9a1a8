/*
 * Fetches the device's file listing over WiFi, turns it into Album entries, and filters them by
 * media type. The parsed list lives in the companion's sFileList, which every instance shares.
 * Only the first call runs the 3015 command. Later calls reuse the stored list and skip the
 * network. loadFileList is the entry point, and it always ends in loadFileListByType. That method
 * marks files already saved on the phone, inserts day headers and reports any exception through
 * onError.
 */
package com.dorrotra.dvrpv.base.album

import com.dorrotra.dvrpv.base.api.WiFiApi
import com.dorrotra.dvrpv.base.domain.Album
import com.dorrotra.dvrpv.base.domain.FileInfo
import com.dorrotra.dvrpv.base.util.NtkCusUtil
import com.lornenex.lib.net.LoadDelegate
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import org.simpleframework.xml.core.Persister
import java.io.File

open class FileListManagerImpl(builder: LoadDelegate.Builder) : LoadDelegate(builder), IFileListManager {

    companion object {
        var sFileList: MutableList<Album>? = null
    }


    private val mWiFiApi by lazy { create(WiFiApi::class.java) }

    protected val mFileList = mutableListOf<Album>()

    override fun loadFileList(mediaType: Int): Observable<List<Album>> {
        return if (sFileList != null)
            loadFileListByType(mediaType)
        else {
            createObservable(mWiFiApi.executeCmd(mutableMapOf<String, Any>(Pair("custom", 1),
                    Pair("cmd", 3015))).map {
                // Stray ampersands are escaped first, since a bare "&" would make the XML parse
                // fail.
                val fileInfo = Persister().read(FileInfo::class.java, it.string().replace("&", "&amp;"))
                // The existing list is cleared rather than replaced, so references to it stay
                // valid.
                if (sFileList != null)
                    sFileList!!.clear()
                else
                    sFileList = mutableListOf()
                // A time field shorter than 10 characters gives "#". A name the regex does not
                // match is kept unchanged. For example, "2020_0102_123456_001.MP4" becomes
                // "2020/01/02/123456".
                fileInfo.allFile.forEach { entry ->
                    // Turns the timestamp in the file name into yyyy/MM/dd/HHmmss
                    val time =
                            if (entry.file.time.length < 10) "#"
                            else
                                entry.file.name.replace(Regex("\\D*(\\d{4})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{6}).*"))
                                { match -> match.groupValues[1] + '/' + match.groupValues[2] + '/' + match.groupValues[3] + '/' + match.groupValues[4] }
                    // Attr 32 and 33 are checked first: only 33 means locked. Any other value uses
                    // its lowest bit, so 1 is locked and 34 is not.
                    val locked = if (entry.file.attr == 32 || entry.file.attr == 33) entry.file.attr == 33 else entry.file.attr.and(1) == 1
                    // The first two characters of fpath are dropped and backslashes become
                    // slashes. For example, "A:\DIR\x.MP4" gives base_url + "/DIR/x.MP4". An fpath
                    // shorter than two characters makes substring throw.
                    sFileList!!.add(Album(entry.file.name, time, NtkCusUtil.base_url + entry.file.fpath.substring(2, entry.file.fpath.length).replace("\\", "/"),
                            entry.file.fpath, fs = entry.file.size, locked = locked))
                }
                // Descending name order puts names that start with a timestamp newest first.
                sFileList!!.sortByDescending { it.name }
                sFileList
            }).flatMap {
                loadFileListByType(mediaType)
            }
        }
    }

    private fun loadFileListByType(mediaType: Int): Observable<List<Album>> {
        return createObservableOnSubscribe(ObservableOnSubscribe {
            try {
                val filterList = mutableMapOf<String, String>()
                // Media type 0 selects movies, and any other value selects photos.
                val saveDir = if (mediaType == 0)
                    File(NtkCusUtil.local_movie_path)
                else
                    File(NtkCusUtil.local_photo_path)
                if (!saveDir.exists()) {
                    saveDir.mkdirs()
                }
                val saveFile = saveDir.listFiles()
                // listFiles returns null when the directory cannot be read, so no local matches
                // are recorded.
                if (saveFile != null) {
                    saveFile
                            .filter {
                                if (it.isFile)
                                    // Only regular files whose trimmed name is longer than 9
                                    // characters are kept. Each one is keyed by its name.
                                    it.name.trim().length > 9
                                else
                                    false
                            }
                            .forEach { savePath ->
                                filterList[savePath.name] = savePath.absolutePath
                            }
                }
                val arrayList = mutableListOf<Album>()
                var time = ""
                if (sFileList != null) {
                    sFileList!!
                            .filter {
                                val lowerName = it.name.toLowerCase()
                                if (mediaType == 0) lowerName.endsWith("mp4") || lowerName.endsWith("ts") else lowerName.endsWith("jpg")
                            }.forEach { album ->
                                if (filterList.containsKey(album.name)) {
                                    // This changes the shared Album object, so the local flag
                                    // stays in sFileList for later calls.
                                    album.filePath = filterList.getValue(album.name)
                                    album.isLocal = true
                                }
                                // Insert a header entry whenever the day changes
                                if (time.isEmpty() || !album.time.contains(time)) {
                                    // The first ten characters are the yyyy/MM/dd part that names
                                    // the header; a shorter time (the "#" marker) names it whole.
                                    time = album.time.take(10)
                                    // A header has an empty name and carries the day text in its
                                    // time.
                                    arrayList.add(Album("", time, isAlbumHeader = true))
                                }
                                arrayList.add(album)
                            }
                }
                // The whole list is sent once. It is empty when sFileList is null.
                it.onNext(arrayList)
                it.onComplete()
            } catch (e: Exception) {
                it.onError(e)
            }
        })
    }

}
