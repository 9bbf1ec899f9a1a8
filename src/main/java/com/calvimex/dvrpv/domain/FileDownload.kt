/*
 * Downloads a DVR file's thumbnail through Glide and saves it as a JPEG in the local thumbnail
 * folder. The work runs inside an RxJava Observable on the IO scheduler. The only result is the
 * file written to disk, because the subscriber ignores both the values and the errors it receives.
 */
package com.calvimex.dvrpv.domain

import android.graphics.Bitmap

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.dorrotra.dvrpv.base.domain.Album
import com.dorrotra.dvrpv.base.util.NtkCusUtil

import java.io.File
import java.io.FileOutputStream
import java.util.Locale

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object FileDownload {
    /**
     * 下载文件缩略图并保存到本地
     */
    fun downloadThumbnail(album: Album, fragment: Fragment) {
        Observable.create<String> {
            try {
                var name = album.name.toUpperCase(Locale.ROOT);
                val target = Glide.with(fragment)
                        .asBitmap()
                        .load(album.url + "?custom=1&cmd=4001.JPG")
                        .submit();
                // get() blocks until Glide finishes, which is why the work runs on
                // Schedulers.io(); in RxJava the first subscribeOn in the chain is the one that
                // takes effect.
                val bitmap = target.get();
                val thumbnailsFolder = File(NtkCusUtil.local_movie_thumbnail_path);
                // The name is upper-cased first, so "clip.ts" becomes "CLIP.JPG"; a three-letter
                // extension is also replaced, so "CLIP.MP4" becomes "CLIP.JPG". A name shorter
                // than the cut throws, and the outer catch handles it.
                var filename = if (name.endsWith("TS")) {
                    name.substring(0, name.length - 2) + "JPG";
                } else {
                    name.substring(0, name.length - 3) + "JPG";
                }
                if (!thumbnailsFolder.exists()) {
                    /**
                     * 目录不存在就创建目录
                     */
                    thumbnailsFolder.mkdirs()
                }
                val thumbnailFile = File(thumbnailsFolder, filename);
                try {
                    val fos = FileOutputStream(thumbnailFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();
                } catch (e: Exception) {
                    it.onError(e);
                }
                it.onNext("")
            } catch (e: Exception) {
                e.printStackTrace();
                it.onError(e)
            } finally {
                // Because this runs in finally, onCompleted is sent after both success and
                // failure.
                it.onCompleted();
            }
        }.subscribeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe({ }, { })


    }

}
