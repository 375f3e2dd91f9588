/*
 * Drives the splash screen's update path end to end under Robolectric. A JDK HttpServer on a free
 * local port serves the update document, the APK bytes, a body broken off mid-stream and, for any
 * other path, a 404. Each test points the splash at one address through splash(), then pumps the
 * main looper with await() while the network work finishes on other threads, and checks which
 * activity, service, dialog or notification results. The download tests start DownloadService by
 * hand, either bound through a registered binder or unbound, so both the in-app install hand-off
 * and the notification route are covered.
 */
package com.peldanor.saver.ui.splash

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.OpenableColumns
import app.core.ARGS_KEY
import app.core.InstallIntentExtras
import com.peldanor.saver.R
import com.peldanor.saver.service.DownloadService
import com.peldanor.saver.ui.main.MainActivity
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The splash's update check, offer, APK download and install, against an update document and APK
 * served on 127.0.0.1; the splash reads the document's address from the Koin property "update_url".
 */
@RunWith(RobolectricTestRunner::class)
class UpdateFlowTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: HttpServer
    /**
     * Read on each use because the port is known only after serve() binds port 0; touching it
     * before serve() fails, since server is lateinit.
     */
    private val base get() = "http://127.0.0.1:${server.address.port}"
    /**
     * The handler reads this on each request, so a test can change it before the splash fetches
     * the document; the tests expect 2 to count as newer and 1 not to.
     */
    private var versionCode = 2

    @Before
    fun serve() {
        // Runs before every test, so every test starts from an empty provider cache, including the
        // URI query in updateIsDownloadedAndInstalled.
        com.peldanor.saver.AppStartTest.clearFileProviderCache()
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // The body is built per request, so it carries versionCode and base as they are when the
        // splash asks; url is empty and apkUrl points at the app.apk context.
        server.createContext("/update.json") { reply(it, """{"versionCode": $versionCode, "url": "", "apkUrl": "$base/app.apk"}""".toByteArray()) }
        server.createContext("/app.apk") { reply(it, APK) }
        // The body breaks off: the chunked answer never ends properly.
        server.createContext("/cut.apk") {
            // A length of 0 makes the server send the body chunked, and the APK bytes are flushed
            // so the client receives part of a body before the exchange breaks.
            it.sendResponseHeaders(200, 0)
            it.responseBody.write(APK)
            it.responseBody.flush()
            // The exception leaves the handler, so the exchange ends without the final chunk.
            throw IOException("cut off")
        }
        server.start()
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun noNewerVersionOpensMain() {
        versionCode = 1
        val splash = splash("$base/update.json")
        // nextStartedActivity stays null until the check is done, so await polls it; the class
        // name pins the route to main.
        assertEquals(MainActivity::class.java.name, await { shadowOf(splash).nextStartedActivity }.component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun failedCheckOpensMain() {
        // Nothing is registered at this path, so the server answers 404 and the check fails.
        val splash = splash("$base/missing.json")
        assertEquals(MainActivity::class.java.name, await { shadowOf(splash).nextStartedActivity }.component?.className)
    }

    @Test
    fun updateIsDownloadedAndInstalled() {
        // Granted up front so the positive button leads to the download rather than to the
        // permission request that refusedPermissionShowsDialogThenMain covers.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val service = Robolectric.buildService(DownloadService::class.java).create()
        // Robolectric hands out a binder for this component only when one is registered; this one
        // comes from the service instance the test drives below, so the splash binds to that
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, DownloadService::class.java), service.get().binder)
        val splash = splash("$base/update.json")
        // The offer dialog shows only after the document arrives, hence await.
        await { ShadowAlertDialog.getLatestAlertDialog() }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val started = await { shadowOf(splash).nextStartedService }
        // The splash passes the document's apkUrl to the service under the ".url" extra.
        assertEquals("$base/app.apk", started.getStringExtra(".url"))
        // Robolectric only records started services, so the test gives the captured intent to the
        // built service itself; the start id is 1.
        service.withIntent(started).startCommand(0, 1)

        // The finished download reaches the bound splash, which opens InstallActivity with the
        // file in its args and finishes.
        val install = await { shadowOf(splash).nextStartedActivity }
        assertEquals(InstallActivity::class.java.name, install.component?.className)
        assertTrue(splash.isFinishing)
        val apk = install.getParcelableExtra<InstallIntentExtras>(ARGS_KEY)!!.apkFile
        assertArrayEquals(APK, apk.readBytes())

        // With installs allowed, the first activity InstallActivity starts is expected to be the
        // install intent.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        val installer = Robolectric.buildActivity(InstallActivity::class.java, install).create().get()
        val intent = shadowOf(installer).nextStartedActivity
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, intent.action)
        // The APK is handed over as a content URI under the app's provider authority, with read
        // permission granted, not as a file URI.
        assertEquals("com.peldanor.saver.provider", intent.data!!.authority)
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // the provider serves that file under the URI: its name and size
        app.contentResolver.query(intent.data!!, null, null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals(apk.name, it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)))
            assertEquals(APK.size.toLong(), it.getLong(it.getColumnIndexOrThrow(OpenableColumns.SIZE)))
        }
    }

    @Test
    fun unboundDownloadOffersInstallInNotification() {
        // No binder is registered here, so no one is bound to the service when the download ends.
        val service = Robolectric.buildService(DownloadService::class.java, Intent().putExtra(".url", "$base/app.apk"))
            .create().startCommand(0, 1)
        val done = await { notification(7711) }
        // savedIntent is the intent inside the notification's PendingIntent, so tapping the
        // notification opens InstallActivity with the downloaded file.
        val open = shadowOf(done.contentIntent).savedIntent
        assertEquals(InstallActivity::class.java.name, open.component?.className)
        assertArrayEquals(APK, open.getParcelableExtra<InstallIntentExtras>(ARGS_KEY)!!.apkFile.readBytes())
        // takeIf turns false into null, so await keeps polling until the service has stopped
        // itself.
        await { shadowOf(service.get()).isStoppedBySelf.takeIf { it } }
    }

    @Test
    fun failedDownloadIsReported() {
        // broken off inside the body, and refused (404) before any body
        for (apk in listOf("cut.apk", "missing.apk")) {
            val service = Robolectric.buildService(DownloadService::class.java, Intent().putExtra(".url", "$base/$apk"))
                .create().startCommand(0, 1)
            // Each round reads the same id; the notification is cancelled after each round so the
            // next await does not return the previous round's failure.
            val failed = await { notification(7711) }
            assertEquals(app.getString(R.string.download_failed), failed.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
            await { shadowOf(service.get()).isStoppedBySelf.takeIf { it } }
            (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(7711)
        }
    }

    @Test
    fun refusedPermissionShowsDialogThenMain() {
        val splash = splash("$base/update.json")
        val offer = await { ShadowAlertDialog.getLatestAlertDialog() }
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // refuse answers the permission request with a denial and returns the explanation dialog
        // that follows.
        val ask = refuse(splash, offer)
        assertEquals(app.getString(R.string.give_permission), shadowOf(ask).title.toString())
        // "yes" asks again and stays on the splash; refused again, the dialog's dismissal goes on to main
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling runs the second request; the splash must still be open while it waits for that
        // answer.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(splash.isFinishing)
        // Dismissing the second dialog, not pressing a button, is what moves on to main.
        refuse(splash, ask).dismiss()
        assertEquals(MainActivity::class.java.name, await { shadowOf(splash).nextStartedActivity }.component?.className)
    }

    /** Refuses the newest permission request as the system's screen does; gives the dialog that then shows. */
    private fun refuse(splash: SplashActivity, shown: AlertDialog): AlertDialog {
        // The splash's permission request appears as a started activity with the platform's
        // request action.
        val request = await { shadowOf(splash).nextStartedActivity }
        assertEquals(REQUEST_PERMISSIONS, request.action)
        // The extras use the platform's result keys, so the splash's permission callback sees
        // WRITE_EXTERNAL_STORAGE denied.
        shadowOf(splash).receiveResult(request, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(PackageManager.PERMISSION_DENIED)))
        // getLatestAlertDialog keeps returning the earlier dialog until the new one shows, hence
        // the identity check against shown.
        return await { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it !== shown } }
    }

    private fun splash(updateUrl: String): SplashActivity {
        // Set before the activity is built, so the splash reads this address; the value stays in
        // the global Koin context after the test.
        GlobalContext.get().setProperty("update_url", updateUrl)
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    }

    private fun notification(id: Int): Notification? =
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(id)

    /** Runs the main looper until [check] gives a value; the network work runs off it. */
    private fun <T> await(check: () -> T?): T {
        // 200 rounds with a 25 ms sleep give the background work about five seconds before the
        // test fails.
        repeat(200) {
            // Idling first runs whatever was posted back to the main thread, so check sees its
            // effects.
            shadowOf(Looper.getMainLooper()).idle()
            check()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("nothing came")
    }

    companion object {
        val APK = "stand-in apk".toByteArray()
        /**
         * refuse asserts that the splash's permission request carries this action.
         */
        const val REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS"

        fun reply(exchange: HttpExchange, body: ByteArray) {
            // Unlike cut.apk, the length is sent up front, so the client can tell when it has the
            // whole body.
            exchange.sendResponseHeaders(200, body.size.toLong())
            // use closes the body stream, which ends the exchange.
            exchange.responseBody.use { it.write(body) }
        }
    }
}
