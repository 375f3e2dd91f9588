/*
 * A started and bound Android service that downloads a file from a URL in its start intent while
 * running in the foreground with a progress notification. onCreate builds one notification
 * builder, the platform one on O and later or the compat one below, and every later update reuses
 * it, so onCreate must run first. onStartCommand launches a main-scope coroutine that runs
 * DownloadFileTask on the IO dispatcher, and progress, error and completion feed back through the
 * notification methods. A client bound through LocalBinder can register a listener for these
 * events, and onUnbind clears it.
 */
package com.peldanor.saver.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import app.core.AppLogger
import app.core.DownloadController
import app.core.DownloadFileTask
import app.core.DownloadListener
import app.core.InstallIntentExtras
import app.core.putInstallExtras
import com.peldanor.saver.R
import com.peldanor.saver.ui.splash.InstallActivity
import java.io.File
import java.io.IOException
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Delegating to MainScope makes launch run on the main thread, and cancel in onDestroy ends any
 * download still in progress.
 */
class DownloadService : Service(), DownloadController, CoroutineScope by MainScope() {

    val binder = LocalBinder()
    /**
     * Null whenever no client is listening; onComplete uses that to choose between telling the
     * client and posting an install notification.
     */
    private var downloadListener: DownloadListener? = null
    private lateinit var notificationManager: NotificationManager
    /**
     * Only one of the two builders is initialised, chosen by SDK level in onCreate; every update
     * checks the same condition, so it never touches the uninitialised one.
     */
    private lateinit var notificationBuilder: Notification.Builder
    private lateinit var notificationCompatBuilder: NotificationCompat.Builder

    override fun onCreate() {
        super.onCreate()
        notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The same id names both the O+ channel and the compat builder's channel.
        val id = "1988"
        val notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            val channel =
                NotificationChannel(
                    id,
                    DownloadService::class.java.simpleName,
                    NotificationManager.IMPORTANCE_DEFAULT
                )


            notificationManager.createNotificationChannel(channel)
            notificationBuilder =
                Notification.Builder(
                    this,
                    id
                )
                    .setChannelId(id)
                    .setContentTitle(getString(R.string.app_name))
                    .setSmallIcon(R.drawable.ic_notification)
                    .setOnlyAlertOnce(true)
                    .setProgress(1, 0, true)

            notificationBuilder.build()
        } else {
            notificationCompatBuilder =
                NotificationCompat.Builder(
                    this,
                    id

                )
            notificationCompatBuilder.setContentTitle(getString(R.string.app_name))
            notificationCompatBuilder.setSmallIcon(R.drawable.ic_notification)
            notificationCompatBuilder.setOnlyAlertOnce(true)
            // Pre-O notifications have no channel importance, so setDefaults(0) turns off default
            // sound, vibration and lights here.
            notificationCompatBuilder.setDefaults(0)
            notificationCompatBuilder.setProgress(1, 0, true)

            notificationCompatBuilder.build()
        }

        // Id 1111 is the progress notification; prepareDownload and onProgressChange re-notify
        // this id to update it in place, while errors and completion use 7711.
        startForeground(1111, notification)


    }

    override fun onUnbind(intent: Intent?): Boolean {

        // After this, a download that finishes falls back to the install notification.
        downloadListener = null


        return super.onUnbind(intent)
    }

    override fun setDownloadListener(downloadListener: DownloadListener?) {
        this.downloadListener = downloadListener
    }

    override fun onBind(intent: Intent): IBinder? {

        return binder
    }

    override fun onDestroy() {
        // Cancelling the scope stops a running download coroutine before the foreground
        // notification is removed.
        cancel()
        stopForeground(true)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        launch {
            // A null intent or a missing ".url" extra gives an empty string, so no download
            // starts.
            val url = intent?.extras?.getString(".url") ?: ""
            if (url.isNotBlank()) {
                try {
                // Network and file work stay off the main thread; the task receives this service
                // and the IO coroutine scope.
                withContext(Dispatchers.IO) {
                    DownloadFileTask(
                        this@DownloadService,
                        URL(url)
                    ).invoke(this)
                }
                } catch (e: IOException) { handleError(e); stopSelf() }


            }

        }



        return super.onStartCommand(intent, flags, startId)
    }

    suspend fun onComplete(file: File) {

        // The listener and the builders are used on the main thread, where the rest of the service
        // runs.
        withContext(Dispatchers.Main) {
            AppLogger.d("DownloadService", "[onComplete] ${file.name}")
            AppLogger.d("DownloadService", "[onComplete] downloadListener: ${downloadListener}")
            // With no bound client, offer the install through a notification instead
            if (downloadListener == null) {
                val intent =
                    Intent(this@DownloadService, InstallActivity::class.java)

                val extras = InstallIntentExtras(file)

                intent.putInstallExtras(extras)

                // Request code 1 with FLAG_UPDATE_CURRENT replaces the extras of an earlier
                // matching pending intent, so the notification opens the latest file;
                // FLAG_IMMUTABLE is required on newer Android versions.
                val pendingIntent = PendingIntent.getActivity(
                    this@DownloadService,
                    1,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                val notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


                    notificationBuilder.setContentText(getString(R.string.splash_check_version_complete))
                    notificationBuilder.setContentIntent(pendingIntent)
                    // setProgress(0, 0, false) removes the bar from the finished notification.
                    notificationBuilder.setProgress(ZERO, ZERO, false)
                    notificationBuilder.setAutoCancel(true)
                    notificationBuilder.build()
                } else {

                    notificationCompatBuilder.setContentText(getString(R.string.splash_check_version_complete))
                    notificationCompatBuilder.setContentIntent(pendingIntent)
                    notificationCompatBuilder.setProgress(ZERO, ZERO, false)
                    notificationCompatBuilder.setAutoCancel(true)
                    notificationCompatBuilder.build()


                }

                notificationManager.notify(7711, notification)

            } else {
                downloadListener?.onComplete(file)
            }
        }
    }

    /** Shows the download starting: a bar of [length] bytes, or a running one when it is unknown. */
    fun prepareDownload(file: File, length: Int) {
        // Example: length 5000 gives a determinate bar at 0 of 5000, while length -1 or 0 makes
        // the third argument true and the bar indeterminate.
        AppLogger.d("DownloadService", "[prepareDownload] ${file.name}, length: $length")
        val notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setProgress(length, ZERO, length <= ZERO).build()
        } else {
            notificationCompatBuilder.setProgress(length, ZERO, length <= ZERO).build()
        }
        notificationManager.notify(1111, notification)
    }

    /** A failed download: a notification says so, and the bound client is told. */
    fun handleError(e: IOException) {
        AppLogger.error("DownloadService", "[handleError]", e)
        val notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setContentText(getString(R.string.download_failed))
                .setProgress(ZERO, ZERO, false).setAutoCancel(true).build()
        } else {
            notificationCompatBuilder.setContentText(getString(R.string.download_failed))
                .setProgress(ZERO, ZERO, false).setAutoCancel(true).build()
        }
        // Shares id 7711 with the completion notification, so whichever is posted last replaces
        // the other.
        notificationManager.notify(7711, notification)
        // Runs on the main thread because the catch block in onStartCommand sits inside the
        // main-scope coroutine.
        downloadListener?.onError(e)
    }

    suspend fun onProgressChange(max: Int, progress: Int) {
        withContext(Dispatchers.Main) {
            // The listener receives only the progress value, not max.
            downloadListener?.onProgress(progress)
            val notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Example: max 2000 with progress 500 shows a quarter-filled bar; setOnlyAlertOnce
                // from onCreate keeps these repeated updates silent.
                notificationBuilder.setProgress(max, progress, false)
                notificationBuilder.build()
            } else {

                notificationCompatBuilder.setProgress(max, progress, false)
                notificationCompatBuilder.build()
            }
            notificationManager.notify(1111, notification)
        }
    }


    /**
     * Clients get the service from the binder only as a DownloadController, for example to call
     * setDownloadListener.
     */
    inner class LocalBinder : Binder() {
        val service: DownloadController = this@DownloadService
    }

    companion object {
        const val ZERO = 0
    }
}
