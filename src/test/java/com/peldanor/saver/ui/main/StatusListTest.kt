/*
 * Drives the main screen's two file lists under Robolectric with real files in the test's storage
 * folders. Files are created with chosen ages in the status or saved folder, the activity is
 * built, and the main looper is pumped. The list helper then polls until a tab shows the expected
 * row count, because file changes arrive from another thread. Tests click, long-press and use
 * menus, then check rows, started intents, files on disk, selection mode, permission requests and
 * analytics reports. The file repository and use case come from the Koin global context.
 */
package com.peldanor.saver.ui.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.core.AnalyticsTracker
import app.core.FileRepositoryContract
import app.core.ListMode
import app.core.StatusAdapter
import app.core.StatusRepository
import app.core.StatusUseCase
import com.peldanor.saver.AppStartTest
import com.peldanor.saver.R
import com.peldanor.saver.model.StatusInfo
import com.peldanor.saver.ui.status.detail.StatusDetailActivity
import com.google.firebase.analytics.FirebaseAnalytics
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StatusListTest {

    private val app = RuntimeEnvironment.getApplication()
    private val repository = StatusRepository(app)
    private val now = System.currentTimeMillis()

    /**
     * Writes the file's own name as its content and backdates it; for example, 5 minutes sets
     * lastModified to now minus 300000 ms.
     */
    private fun file(dir: String, name: String, minutesAgo: Long) = File(dir, name).apply {
        parentFile!!.mkdirs()
        writeText(name)
        setLastModified(now - minutesAgo * 60_000)
    }

    @Before
    fun setUp() = AppStartTest.clearFileProviderCache()

    /**
     * Grants both storage permissions up front for tests that do not exercise the request itself.
     */
    private fun grant() = shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The tab's list, once it holds [count] rows (file changes arrive from the observer's thread). */
    private fun list(main: MainActivity, tab: Int, count: Int): RecyclerView {
        main.findViewById<ViewPager>(R.id.view_pager).currentItem = tab
        repeat(100) {
            idle()
            val list = main.supportFragmentManager.fragments[tab].requireView().findViewById<RecyclerView>(R.id.recycler_view)
            // Without an item animator, added or removed rows take their place at once instead of
            // after an animation.
            list.itemAnimator = null
            // measure(0, 0) passes unspecified specs; a 4000-pixel layout height leaves room for
            // every row as a child view.
            list.measure(0, 0)
            list.layout(0, 0, 1080, 4000)
            // Both counts must match, since the adapter can hold the rows before they are laid out
            // as children.
            if (list.adapter!!.itemCount == count && list.childCount == count) return list
            Thread.sleep(50)
        }
        throw AssertionError("tab $tab never showed $count rows")
    }

    private fun RecyclerView.row(i: Int) = getChildAt(i)
    private fun RecyclerView.time(i: Int) = row(i).findViewById<TextView>(R.id.text_time).text.toString()
    /**
     * Reads the adapter's model rather than the view, which is where selection and mode state
     * live.
     */
    private fun RecyclerView.item(i: Int) = (adapter as StatusAdapter).items[i] as StatusInfo

    @Test
    fun statusTabListsImagesAndVideosNewestFirst() {
        grant()
        val dir = repository.whatsAppStatusPath()
        file(dir, "old.jpg", 3 * 24 * 60)
        file(dir, "new.mp4", 5)
        file(dir, "mid.png", 2 * 60)
        // The .nomedia file and the text file are excluded, leaving three media rows.
        file(dir, ".nomedia", 1)
        file(dir, "note.txt", 1)
        val list = list(main(), 0, 3)
        assertEquals(listOf("new.mp4", "mid.png", "old.jpg"), (0..2).map { list.item(it).name })
        assertEquals(2, (list.layoutManager as GridLayoutManager).spanCount)
        // Ages of 5, 120 and 4320 minutes map to minute, hour and day labels.
        assertEquals(listOf("5min ago", "2hr ago", "3days ago"), (0..2).map { list.time(it) })
        // Only the video row shows the play overlay.
        assertEquals(View.VISIBLE, list.row(0).findViewById<View>(R.id.image_video_play).visibility)
        assertEquals(View.GONE, list.row(1).findViewById<View>(R.id.image_video_play).visibility)
    }

    @Test
    fun statusTabAsksForStorageThenLoadsAndShowsEmptyView() {
        val main = main()
        // Storage was not granted, so opening the screen requested it.
        val request = shadowOf(main).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
        // Creates the status folder and leaves it empty.
        file(repository.whatsAppStatusPath(), "late.jpg", 1).delete()
        grant()
        // 0 is PackageManager.PERMISSION_GRANTED; this result makes the tab load its list.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        list(main, 0, 0)
        val root = main.supportFragmentManager.fragments[0].requireView() as android.view.ViewGroup
        // The empty-state text has to be a visible direct child of the fragment's root.
        assertTrue((0 until root.childCount).map(root::getChildAt)
            .any { it is TextView && it.visibility == View.VISIBLE && it.text == app.getString(R.string.empty_status) })
    }

    @Test
    fun fileFlowSendsEachChangeAsItsOwnList() = runBlocking {
        // An unlimited channel never suspends the collector, so every emitted list is kept.
        val lists = Channel<List<File>>(Channel.UNLIMITED)
        val dir = repository.whatsAppStatusPath()
        val job = launch(Dispatchers.IO) {
            GlobalContext.get().get<FileRepositoryContract>().getFileListFlow(dir, null).collect { lists.send(it) }
        }
        val first = lists.receive()
        // the observer starts after the first list, so files are added until it reports one
        var second: List<File>? = null
        var i = 0
        // At most 20 files with a 250 ms wait after each, roughly five seconds before giving up.
        while (second == null && i++ < 20) {
            file(dir, "added$i.jpg", 1)
            second = withTimeoutOrNull(250) { lists.receive() }
        }
        // Stops collecting before the asserts.
        job.cancel()
        // The reported change holds exactly one more file than the first list.
        assertEquals(first.size + 1, second!!.size)
    }

    @Test
    fun downloadIconSavesFileWhichShowsOnDownloadedTab() {
        grant()
        file(repository.whatsAppStatusPath(), "a.jpg", 10)
        val main = main()
        list(main, 0, 1).row(0).findViewById<View>(R.id.image_download).performClick()
        idle()
        // The copy keeps the content file() wrote, which is the file's name.
        assertEquals("a.jpg", File(repository.localStatusPath(), "a.jpg").readText())
        // the download's start and end reports reach the analytics backend
        val sent = CountDownLatch(1)
        // A marker run on the tracker's executor, waited for up to five seconds, gives reports
        // queued before it time to be sent.
        AnalyticsTracker.Holder.INSTANCE.config.executor.execute { sent.countDown() }
        sent.await(5, TimeUnit.SECONDS)
        // takeLast(2) keeps the latest start and end pair.
        val reports = FirebaseAnalytics.getInstance(app).events.filter { it.name == "reportDownload" }.takeLast(2)
        assertEquals(listOf("start", "end"), reports.map { it.params.getString("action") })
        assertEquals("true", reports[1].params.getString("result"))
        val saved = list(main, 1, 1)
        // Saved rows show the send icon.
        assertEquals(View.VISIBLE, saved.row(0).findViewById<View>(R.id.image_send).visibility)
    }

    @Test
    fun failedCopyReturnsFalse() {
        val useCase = GlobalContext.get().get<StatusUseCase>()
        // A path that does not exist makes the copy fail.
        val missing = StatusInfo("/nope/x.jpg", "x.jpg", android.net.Uri.EMPTY, StatusInfo.Type.IMAGE, 0, false)
        // downloadStatus suspends, hence runBlocking; the failure comes back as false rather than
        // an exception.
        assertFalse(runBlocking { useCase.downloadStatus(missing) })
    }

    @Test
    fun rowTapOpensDetail() {
        grant()
        file(repository.whatsAppStatusPath(), "a.jpg", 10)
        val main = main()
        list(main, 0, 1).row(0).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(StatusDetailActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun sendIconSharesSavedFileWithTheMessenger() {
        grant()
        file(repository.localStatusPath(), "s.jpg", 10)
        val main = main()
        list(main, 1, 1).row(0).findViewById<View>(R.id.image_send).performClick()
        val sent = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        // The share is addressed to the messenger's package and carries a content URI, not a file
        // path.
        assertEquals("com.whatsapp", sent.`package`)
        assertEquals("content", sent.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.scheme)
    }

    @Test
    fun longPressSelectsAndBackOrLastDeselectLeavesMode() {
        grant()
        file(repository.localStatusPath(), "s1.jpg", 10)
        file(repository.localStatusPath(), "s2.jpg", 20)
        val main = main()
        val list = list(main, 1, 2)
        // A long press enters selection mode and selects the row; every row then shows its
        // checkbox.
        list.row(0).performLongClick()
        idle()
        assertTrue(list.item(0).isSelected)
        assertEquals(View.VISIBLE, list.row(1).findViewById<View>(R.id.checkbox).visibility)
        // a second long press deselects the row
        list.row(1).performLongClick()
        idle()
        list.row(1).performLongClick()
        idle()
        assertFalse(list.item(1).isSelected)
        // In selection mode the checkboxes toggle: row 1 on, row 0 off.
        list.row(1).findViewById<CheckBox>(R.id.checkbox).performClick()
        list.row(0).findViewById<CheckBox>(R.id.checkbox).performClick()
        idle()
        assertTrue(list.item(1).isSelected && !list.item(0).isSelected)
        // Unchecking the last selected row leaves selection mode.
        list.row(1).findViewById<CheckBox>(R.id.checkbox).performClick()
        idle()
        assertEquals(ListMode.NONE, list.item(0).mode)
        list.row(0).performLongClick()
        // Back ends selection mode first and neither exits nor finishes the activity.
        main.onBackPressed()
        idle()
        assertEquals(ListMode.NONE, list.item(0).mode)
        assertFalse(main.isFinishing)
        // leaving the tab ends the mode too
        list.row(0).performLongClick()
        main.findViewById<ViewPager>(R.id.view_pager).currentItem = 0
        idle()
        assertEquals(ListMode.NONE, list.item(0).mode)
    }

    @Test
    fun backAsksToConfirmTheExit() {
        val main = main()
        // The first back opens a confirm dialog; its negative button keeps the activity.
        main.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(main.isFinishing)
        // Confirming with the positive button finishes it.
        main.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(main.isFinishing)
    }

    @Test
    fun deleteAsksForWriteAccessThenRemovesSelectedFilesEvenWhenOneIsGone() {
        // Only read access is granted, so deleting has to ask for write access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val gone = file(repository.localStatusPath(), "d1.jpg", 10)
        val kept = file(repository.localStatusPath(), "d2.jpg", 20)
        val main = main()
        val list = list(main, 1, 2)
        list.row(0).performLongClick()
        // The long press selects row 0 and the checkbox adds row 1, so both are selected.
        list.row(1).findViewById<CheckBox>(R.id.checkbox).performClick()
        // a refusal leaves the files and the selection
        shadowOf(main).clickMenuItem(R.id.action_del)
        val request = shadowOf(main).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // Waits until the list settles at two rows again before checking that nothing changed.
        list(main, 1, 2)
        assertTrue(gone.exists() && kept.exists() && list.item(0).isSelected && list.item(1).isSelected)
        grant()
        // Removed outside the app, so one selected file is missing when deletion runs.
        gone.delete()
        shadowOf(main).clickMenuItem(R.id.action_del)
        // Both rows disappear and the remaining file is deleted, so the missing file did not stop
        // the rest.
        list(main, 1, 0)
        assertFalse(kept.exists())
    }
}
