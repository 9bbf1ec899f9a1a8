/*
 * Shares one file. It builds a content URI through the app's FileProvider, picks image or video
 * type from the file name, grants read access and opens a chooser.
 */
package com.calvimex.dvrpv.utils

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.dorrotra.dvrpv.base.util.isPhoto
import com.calvimex.dvrpv.R
import java.io.File

/** Offers one downloaded file to other apps through the share chooser. */
fun Context.shareSingle(path: String) {
    val file = File(path)
    // Throws IllegalArgumentException if the file lies outside the provider's configured paths.
    val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
    val intent = Intent(Intent.ACTION_SEND)
        .setType(if (isPhoto(file.name)) "image/*" else "video/*")
        .putExtra(Intent.EXTRA_STREAM, uri)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    // NEW_TASK lets this start from a non-Activity context.
    startActivity(Intent.createChooser(intent, getString(R.string.album_share)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
