/*
 * Tests the status detail pager under Robolectric against real files. setUp empties the status
 * folder and removes the saved folder; files() writes statuses with falling timestamps, and open()
 * starts StatusDetailActivity at one of them through StatusDetailArgs. The tests then swipe or
 * press the download and delete buttons. They check the files on disk, the pager's pages and
 * position, the view model's selected status and snackbar message, and whether the activity
 * finishes.
 */
package com.peldanor.saver.ui.status.detail

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.core.HomeItem
import app.core.StatusRepository
import app.core.putArgs
import com.peldanor.saver.R
import com.peldanor.saver.args.StatusDetailArgs
import com.peldanor.saver.model.StatusInfo
import com.peldanor.saver.model.enums.HomeType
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboMenuItem
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StatusDetailActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var statusDir: File
    private lateinit var savedDir: File

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val repository = StatusRepository(app)
        // Emptied and recreated so each test sees only the files it writes.
        statusDir = File(repository.whatsAppStatusPath()).apply { deleteRecursively(); mkdirs() }
        // Only deleted, not recreated, so a download has to create the folder itself.
        savedDir = File(repository.localStatusPath()).apply { deleteRecursively() }
    }

    /** Status files, newest first, so the pager lists them in the order given. */
    private fun files(vararg names: String) = names.mapIndexed { i, name ->
        File(statusDir, name).apply { writeText(name); setLastModified(1_000_000L - i * 1000L) }
    }

    private fun open(tapped: File): StatusDetailActivity {
        val info = StatusInfo(tapped.path, tapped.name, Uri.fromFile(tapped), StatusInfo.Type.IMAGE, tapped.lastModified(), false)
        val intent = Intent(app, StatusDetailActivity::class.java).putArgs(StatusDetailArgs(info, HomeType.STATUS))
        // After setup, idle() lets the pager lay out its pages before the test reads them.
        return Robolectric.buildActivity(StatusDetailActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private val StatusDetailActivity.pager: ViewPager get() = findViewById(R.id.status_pager)

    private fun StatusDetailActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    /** Paths of the statuses whose pages the pager holds now. */
    private fun StatusDetailActivity.pagePaths() =
        (0 until pager.childCount).map { (pager.getChildAt(it).tag as HomeItem<*>).getData<StatusInfo>().path }

    /**
     * The selection is read from the view model, so the tests check that it follows the pager.
     */
    private fun StatusDetailActivity.selectedPath() = viewModel.status.value?.path

    @Test
    fun opensAtTappedStatus() {
        val (_, b, _) = files("a.jpg", "b.jpg", "c.jpg")
        val activity = open(b)
        assertEquals(3, activity.getPagerAdapter().count)
        // b is second of three, so the pager opens at index 1.
        assertEquals(1, activity.pager.currentItem)
        assertEquals(b.path, activity.selectedPath())
    }

    @Test
    fun swipeSelectsThatStatus() {
        val (a, _, c) = files("a.jpg", "b.jpg", "c.jpg")
        val activity = open(a)
        // Setting currentItem is where a swipe ends; idle lets the page change reach the view
        // model.
        activity.pager.currentItem = 2
        idle()
        assertEquals(c.path, activity.selectedPath())
    }

    @Test
    fun downloadCopiesShownFileIntoSavedFolder() {
        val (_, b) = files("a.jpg", "b.jpg")
        val activity = open(b)
        activity.click(R.id.text_download)
        // The copy's text is the name of the shown file, so reading it back shows which file was
        // copied.
        assertEquals("b.jpg", File(savedDir, "b.jpg").readText())
        assertEquals(R.string.msg_download_success, activity.viewModel.snackBarMessages().value?.textRes)
    }

    @Test
    fun deleteRemovesFileAndPage() {
        val (a, b, c) = files("a.jpg", "b.jpg", "c.jpg")
        val activity = open(b)
        activity.click(R.id.text_delete)
        assertFalse(b.exists())
        assertEquals(2, activity.getPagerAdapter().count)
        assertFalse(activity.pagePaths().contains(b.path))
        // The neighbouring status takes the deleted one's place and is selected.
        assertEquals(1, activity.pager.currentItem)
        assertEquals(c.path, activity.selectedPath())
        assertTrue(a.exists() && c.exists())
    }

    @Test
    fun deletingLastPageFinishes() {
        val (a) = files("a.jpg")
        val activity = open(a)
        // With one status, deleting it leaves no page, and the activity is expected to finish.
        activity.click(R.id.text_delete)
        assertFalse(a.exists())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun downloadOfVanishedFileFails() {
        val (a, _) = files("a.jpg", "b.jpg")
        val activity = open(a)
        // Deleted after opening, so the pager still shows a.jpg while its file is gone.
        a.delete()
        activity.click(R.id.text_download)
        assertFalse(File(savedDir, "a.jpg").exists())
        assertEquals(R.string.msg_download_fail, activity.viewModel.snackBarMessages().value?.textRes)
    }

    @Test
    fun upArrowGoesBack() {
        val (a) = files("a.jpg")
        val activity = open(a)
        // android.R.id.home is the up arrow's item id; true means the activity handled it.
        assertTrue(activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home)))
        assertTrue(activity.isFinishing)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun buttonsKeepEachWordOnOneLineOnANarrowScreen() {
        val (a) = files("a.jpg")
        val activity = open(a)
        for (id in listOf(R.id.text_send, R.id.text_share, R.id.text_download, R.id.text_delete)) {
            assertEquals(1, activity.findViewById<TextView>(id).lineCount)
        }
    }
}
