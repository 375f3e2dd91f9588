package app.core

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.widget.TextView
import com.peldanor.saver.R
import com.peldanor.saver.service.DownloadService
import com.peldanor.saver.ui.splash.SplashActivity
import java.io.File
import java.io.IOException

/** What a bound client can ask of the download service. */
interface DownloadController {
    fun setDownloadListener(downloadListener: DownloadListener?)
}

/**
 * The splash's side of the APK download: shows how much has arrived, hands the finished file to
 * the install screen, and on failure goes on to the main screen.
 */
class DownloadListener(private val activity: SplashActivity) {

    fun onProgress(progress: Int) {
        activity.findViewById<TextView>(R.id.text_progress)?.text =
            activity.getString(R.string.splash_downloading, progress / 1024)
    }

    fun onComplete(file: File) {
        InstallLauncher(activity).onFileReady(file)
    }

    fun onError(e: IOException) {
        SplashFlagHandler(activity).onSplashFinished(true)
    }
}

/** Gives the bound DownloadService the splash's listener. */
class DownloadServiceConnection(private val activity: SplashActivity, private val listener: DownloadListener) :
    ServiceConnection {

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        (service as? DownloadService.LocalBinder)?.service?.setDownloadListener(listener)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
    }
}
