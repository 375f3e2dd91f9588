/*
 * Helpers in the companion serve this launch test and other test classes alike. One turns an
 * intent into a set-up activity, and one pumps the main looper until a screen fires its next
 * intent. Another renders a screen to an image and prints its texts, and a fourth resets
 * FileProvider's cached roots. The launch test strings them together and ends by reading the main
 * screen's tab titles.
 */
package com.peldanor.saver

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import com.google.android.material.tabs.TabLayout
import com.peldanor.saver.ui.main.MainActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as Android does: the manifest's launcher intent, the application the host made,
 * then follows it from the splash to the main screen, printing and saving (target/screens) each.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    @Test
    fun launcherReachesMainScreenWithTwoTabs() {
        val app = RuntimeEnvironment.getApplication()
        // The host has to have built the manifest's application class, not a default Application.
        assertEquals(XApplication::class.java, app.javaClass)
        // Fails here if the manifest declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = start(launch)
        show(splash)
        val next = waitForStart(splash)
        // The splash has to hand over to MainActivity rather than to any other screen.
        assertEquals(MainActivity::class.java.name, next.component?.className)
        val main = start(next) as MainActivity
        show(main)
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("Status", "Downloaded"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
    }

    companion object {
        /** FileProvider keeps its roots per process; each test has its own storage folders. */
        fun clearFileProviderCache() = FileProvider::class.java.getDeclaredField("sCache")
            .apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }

        /**
         * Loads the class named by the intent's component and runs it through setup, which drives
         * create, start and resume and makes it visible.
         */
        fun start(intent: Intent): Activity =
            Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
                .setup().get()

        /** Runs the main looper until [activity] starts another screen (the splash's check runs off it). */
        fun waitForStart(activity: Activity): Intent {
            // Up to 200 rounds with a 50 ms sleep, about ten seconds in all, giving off-looper
            // work time to post back.
            repeat(200) {
                shadowOf(Looper.getMainLooper()).idle()
                // nextStartedActivity removes the recorded intent as it returns it, so each
                // started screen is seen once.
                shadowOf(activity).nextStartedActivity?.let { return it }
                Thread.sleep(50)
            }
            throw AssertionError("${activity.javaClass.simpleName} started no screen")
        }

        /** Prints the screen's texts and saves a picture of it under target/screens. */
        fun show(activity: Activity) {
            shadowOf(Looper.getMainLooper()).idle()
            val root = activity.window.decorView
            println("== ${activity.javaClass.simpleName}: " + texts(root).joinToString(" | "))
            // Measures and lays out at a fixed 1080 by 1920 so the drawing has a defined size
            // whatever the test display is.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/screens/${activity.javaClass.simpleName}.png")
            // Creates target/screens if missing; the path is relative to the working directory.
            file.parentFile!!.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }

        /**
         * Walks the tree depth first: a hidden view drops its whole subtree, blank texts are left
         * out, and views that are neither text nor groups give nothing.
         */
        private fun texts(view: View): List<String> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
