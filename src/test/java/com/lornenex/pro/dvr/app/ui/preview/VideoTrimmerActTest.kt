/*
 * Runs VideoTrimmerAct and VideoTrimmerFrag on a real 20-second MP4 made by the ffmpeg
 * command-line tool and measures results with ffprobe, so both tools must be on the PATH of the
 * machine running the tests. open() writes the video into Download/video and starts the activity
 * with its path and name. Each test then sets a window through the crop listener or taps a button
 * and reads the chooser intent the screen starts. sharedFile maps the shared FileProvider URI back
 * to a file under the external files dir so its duration can be measured.
 */
package com.lornenex.pro.dvr.app.ui.preview

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import androidx.core.content.FileProvider
import android.view.View
import com.yqdvr.fc.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoTrimmerActTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** FileProvider keeps its roots in a static cache that outlives each test's own files dir. */
    @Before
    fun forgetFileProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * A 20 s limit, as the cut of a real file has to finish before the screen closes.
     */
    private fun waitFor(what: () -> Boolean) = com.lornenex.pro.dvr.app.waitFor(20_000, what = what)

    /**
     * Merging stderr into stdout gives one stream to read, so the process can't stall on unread
     * error output; a non-zero exit fails the test with that output as message.
     */
    private fun ffmpeg(vararg args: String): String {
        val p = ProcessBuilder(*args).redirectErrorStream(true).start()
        val out = p.inputStream.bufferedReader().readText()
        assertEquals(out, 0, p.waitFor())
        return out.trim()
    }

    /**
     * ffprobe prints only the duration number (nw=1 drops the section wrapper, nk=1 the key), such
     * as "20.000000", which is parsed as a double.
     */
    private fun seconds(file: File) = ffmpeg("ffprobe", "-v", "error", "-show_entries", "format=duration",
        "-of", "default=nw=1:nk=1", file.path).toDouble()

    /** A downloaded 20 s video, as UcamPlayerFrag hands it over (over 15 s: trim first). */
    private fun open(): Pair<VideoTrimmerAct, File> {
        val dir = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "video").apply { mkdirs() }
        val source = File(dir, "2024_0301_081500_002.MP4")
        // testsrc for 20 s at 5 fps gives 100 frames of 64x48; -g 1 makes every frame a key frame
        // so a cut can start on any frame, and -y overwrites the file from an earlier open().
        ffmpeg("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=20:size=64x48:rate=5",
            "-c:v", "mpeg4", "-g", "1", "-f", "mp4", "-y", source.path)
        val intent = Intent(app, VideoTrimmerAct::class.java)
            .putExtra("video-file-path", source.path)
            .putExtra("video_file_name", source.name)
        val act = Robolectric.buildActivity(VideoTrimmerAct::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return act to source
    }

    private fun sharedFile(act: Activity): File {
        val chooser = shadowOf(act).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("video/*", send.type)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.calvimex.dvrpv.fileProvider", uri.authority)
        // The URI path is "/media/" plus a path relative to the external files dir, so
        // "/media/Movies/edit/a.mp4" maps to Movies/edit/a.mp4 there.
        return File(app.getExternalFilesDir(null), uri.path!!.removePrefix("/media/"))
    }

    @Test
    fun aChosenRangeIsCutOutAndShared() {
        val (act, source) = open()
        // the cut bar reports the window: from 2 s, 3 s long
        act.cropListener.onRangeChanged(2000, 3000)
        // A window starting at 2000 ms shows as "00:02".
        assertEquals("00:02", act.findViewById<android.widget.TextView>(R.id.tv_start_time).text.toString())
        act.findViewById<View>(R.id.finishBtn).performClick()
        waitFor { act.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(act).resultCode)
        val trimmed = sharedFile(act)
        assertTrue(trimmed.path, trimmed.path.contains("/Movies/edit/"))
        // The cut lasts 3 s within 0.3 s, and the source still lasts 20 s, so the cut is written
        // to a new file under Movies/edit.
        assertEquals(3.0, seconds(trimmed), 0.3)
        assertEquals(20.0, seconds(source), 0.3)
    }

    @Test
    fun skipSharesTheOriginalAndBackOnlyFinishes() {
        val (act, source) = open()
        act.findViewById<View>(R.id.btn_skip).performClick()
        // Skip shares the source file itself, with no cut.
        assertEquals(source, sharedFile(act))
        assertTrue(act.isFinishing)

        val (act2, _) = open()
        act2.findViewById<View>(R.id.cancelBtn).performClick()
        assertTrue(act2.isFinishing)
        assertNull(shadowOf(act2).nextStartedActivity)
        // Cancel starts nothing and sets RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(act2).resultCode)
    }

    /** VideoTrimmerFrag, which nothing opens, cuts the chosen window too when a host opens it. */
    @Test
    fun theFragmentCutsWhenAHostOpensIt() {
        val (act, source) = open()
        // Finishing the first activity leaves the host's started activity as the one the test
        // reads.
        act.finish()
        val host = Robolectric.buildActivity(com.lornenex.pro.dvr.app.ui.ControlAct::class.java,
            Intent(app, com.lornenex.pro.dvr.app.ui.ControlAct::class.java).putExtra("target_fragment", -1)).setup().get()
        val frag = VideoTrimmerFrag().apply {
            arguments = android.os.Bundle().apply {
                putString("video-file-path", source.path)
                putString("video_file_name", source.name)
            }
        }
        host.loadRootFragment(R.id.fl_container, frag)
        shadowOf(Looper.getMainLooper()).idle()
        // The listener takes (start, length) in ms: start 4 s plus 2 s gives the end "00:06", as
        // (2000, 3000) above gave the start "00:02".
        frag.cropViewBarListener.onRangeChanged(4000, 2000)
        assertEquals("00:06", frag.endTimeView.text.toString())
        frag.doneButton.performClick()
        waitFor { shadowOf(host).peekNextStartedActivity() != null }
        val trimmed = sharedFile(host)
        assertTrue(trimmed.path, trimmed.path.contains("/Movies/edit/"))
        assertEquals(2.0, seconds(trimmed), 0.3)
    }
}
