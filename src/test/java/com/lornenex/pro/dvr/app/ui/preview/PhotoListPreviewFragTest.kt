/*
 * Drives the photo preview screen through ControlAct in Robolectric, checking its page counter,
 * its share and save toolbar actions, and the fallback that pages plain files. Each test writes
 * real files under the app's external Downloads/photo folder with photo(), opens the activity or
 * fragment, then idles the main looper so posted work has run before views are read. Sharing is
 * checked through the chooser intent the activity starts, and saving through the result code and
 * "file_status" extra it sets. addShareApp must run before a share so that the chooser resolves.
 */
package com.lornenex.pro.dvr.app.ui.preview

import android.content.ComponentName
import com.lornenex.pro.dvr.app.waitFor
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.os.Looper
import androidx.core.content.FileProvider
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.lornenex.app.dvr.control.entity.LocalFileInfo
import com.lornenex.pro.dvr.app.ui.ControlAct
import com.yqdvr.fc.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhotoListPreviewFragTest {
    /**
     * A getter, so each use returns the application Robolectric set up for the current test rather
     * than one kept from an earlier test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** FileProvider keeps its roots in a static cache that outlives each test's own files dir. */
    @Before
    fun forgetFileProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * Writes a 100-byte file named after the given name and describes it the way the preview's
     * list entries are described; calling it twice with one name overwrites the same file.
     */
    private fun photo(name: String) = LocalFileInfo().apply {
        val dir = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "photo").apply { mkdirs() }
        fileName = name
        localPath = File(dir, name).apply { writeBytes(ByteArray(100)) }.absolutePath
        type = 1
        contentType = 2
        fileIsPrivate = true
    }

    /**
     * Opens with position 1, so with the default two photos the second is shown first and the
     * counter reads "2/2"; setup() brings the activity to resumed and the idle runs what the
     * fragment posts.
     */
    private fun open(list: ArrayList<LocalFileInfo> =
                         arrayListOf(photo("2024_0301_081500_001.JPG"), photo("2024_0301_081600_002.JPG"))): ControlAct {
        // as MediaListFrag.showPreview opens it
        val intent = Intent(app, ControlAct::class.java)
            .putExtra("target_fragment", 5)
            .putExtra("file_list", list)
            .putExtra("position", 1)
        val act = Robolectric.buildActivity(ControlAct::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return act
    }

    /** the share chooser needs an app that takes it */
    private fun addShareApp() {
        // An activity from another package with a filter for ACTION_CHOOSER in the default
        // category gives the started chooser something to resolve to.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName("other.app", "other.app.Share"))
        shadowOf(app.packageManager).addIntentFilterForActivity(ComponentName("other.app", "other.app.Share"),
            IntentFilter(Intent.ACTION_CHOOSER).apply { addCategory(Intent.CATEGORY_DEFAULT) })
    }

    @Test
    fun photosPageSaveAndShare() {
        addShareApp()
        val act = open()
        val count = act.findViewById<TextView>(R.id.tv_img_num)
        val pager = act.findViewById<ViewPager>(R.id.view_pager_photo_preview)
        assertEquals("2/2", count.text.toString())
        // Moving to page 0 and idling lets the page listener update the counter from "2/2" to
        // "1/2".
        pager.currentItem = 0
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1/2", count.text.toString())

        val toolbar = act.findViewById<Toolbar>(R.id.toolbar)
        toolbar.menu.performIdentifierAction(R.id.menu_share, 0)
        // The share applies to the page now shown, item 0, which is why the stream below names the
        // _001 photo and no error toast appears.
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        val chooser = shadowOf(act).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/*", send.type)
        // The file under the external files dir's Download/photo is exposed through the provider's
        // "media" root.
        assertEquals("content://com.calvimex.dvrpv.fileProvider/media/Download/photo/2024_0301_081500_001.JPG",
            send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())

        // The source path is read before saving, because the save moves the file and the result
        // entry carries a new localPath.
        val source = File(act.intent.getParcelableArrayListExtra<LocalFileInfo>("file_list")!![0].localPath)
        toolbar.menu.performIdentifierAction(R.id.menu_save, 0)
        // The save finishes off the main thread, so the test polls until the activity sets result
        // code 4.
        waitFor { shadowOf(act).resultCode == 4 }
        val saved = shadowOf(act).resultIntent.getParcelableExtra<LocalFileInfo>("file_status")!!
        assertTrue(saved.localPath, saved.localPath.startsWith("content://media/external/images/media/"))
        assertFalse(saved.fileIsPrivate)
        // The file is moved into the media store rather than copied, so the private file is gone.
        assertFalse(source.exists())
        // a saved photo is no longer private: only share is left
        assertEquals(listOf(R.id.menu_share), (0 until toolbar.menu.size()).map { toolbar.menu.getItem(it).itemId })
    }

    /** Without the "file_list" extra the pager pages the files a host gives it. */
    @Test
    fun theFileListFallbackPagesTheGivenFiles() {
        // target_fragment -1 starts ControlAct with no screen of its own, so the test can load the
        // fragment into fl_container itself.
        val host = Robolectric.buildActivity(ControlAct::class.java,
            Intent(app, ControlAct::class.java).putExtra("target_fragment", -1)).setup().get()
        val files = listOf("2024_0301_081500_001.JPG", "2024_0301_081600_002.JPG").map { File(photo(it).localPath) }
        // Plain File objects and no intent extras: the pager starts on page 0, so the counter
        // reads "1/2".
        host.loadRootFragment(R.id.fl_container, PhotoListPreviewFrag().apply { fileList = ArrayList(files) })
        shadowOf(Looper.getMainLooper()).idle()
        val count = host.findViewById<TextView>(R.id.tv_img_num)
        assertEquals("1/2", count.text.toString())
        host.findViewById<ViewPager>(R.id.view_pager_photo_preview).currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("2/2", count.text.toString())
    }

    @Test
    fun aPhotoInTheGalleryIsCopiedOutBeforeItIsShared() {
        addShareApp()
        val saved = Uri.parse("content://media/external/images/media/7")
        // The shadow resolver answers this content URI with 300 bytes, which the share later
        // copies out.
        shadowOf(app.contentResolver).registerInputStream(saved, ByteArrayInputStream(ByteArray(300)))
        val inGallery = LocalFileInfo().apply { fileName = "2024_0301_081700_003.JPG"; localPath = saved.toString(); type = 1 }
        val act = open(arrayListOf(photo("2024_0301_081500_001.JPG"), inGallery))
        val toolbar = act.findViewById<Toolbar>(R.id.toolbar)
        // Position 1 is the gallery entry, which is not marked private, so only share is offered.
        assertEquals(listOf(R.id.menu_share), (0 until toolbar.menu.size()).map { toolbar.menu.getItem(it).itemId })

        toolbar.menu.performIdentifierAction(R.id.menu_share, 0)
        // The copy out of the gallery runs off the main thread, so the test polls until the
        // chooser has been started.
        waitFor { shadowOf(act).peekNextStartedActivity() != null }
        val send = shadowOf(act).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("content://com.calvimex.dvrpv.fileProvider/media/Movies/temp/2024_0301_081700_003.JPG",
            send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
        // The copy stays in Movies/temp under the external files dir, named after fileName.
        assertTrue(File(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "temp/2024_0301_081700_003.JPG").isFile)
    }
}
