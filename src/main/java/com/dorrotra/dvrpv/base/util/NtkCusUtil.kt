package com.dorrotra.dvrpv.base.util

import android.os.Environment
import com.calvimex.dvrpv.App
import com.lornenex.app.dvr.api.GlobalConfig
import java.io.File

/**
 * The DVR's addresses and the phone's folders for its media.
 */
object NtkCusUtil {
    /** The DVR's http://host[:port], from the one address setting. */
    val base_url: String
        get() = "http://${GlobalConfig.deviceHost}"

    /** Delete a file: one %s for the ISO-8859-1 URL-encoded FPATH. */
    val deleteFile: String
        get() = "$base_url/?custom=1&cmd=4003&str=%s"

    /** The live stream, as the DVR gave it (2019). */
    @Volatile
    var movie_url: String = ""

    private val mediaRoot get() = App.application.getExternalFilesDir(null)!!.absolutePath

    val local_movie_path: String get() = "$mediaRoot/Movie"
    val local_photo_path: String get() = "$mediaRoot/Photo"
    val local_movie_thumbnail_path: String get() = "$mediaRoot/Thumbnail"
    /** The shared movies folder that downloads are copied to where the system needs it. */
    val loca_system_media_path: String
        get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).absolutePath

    /** The thumbnail kept on the phone for a file (by its upper-case name), if there is one. */
    fun getImageFile(upperName: String): File? = File(local_movie_thumbnail_path, upperName).takeIf { it.isFile }
}
