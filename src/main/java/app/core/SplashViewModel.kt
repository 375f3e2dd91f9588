/*
 * Checks an update document fetched over HTTP against the installed version code, at most once per
 * view model. startCountdown launches the check, bounds it by a timeout and turns its result into
 * one of two outputs: an UpdateInfo posted to updateInfo, or the finished flag set to true.
 * fetchUpdateInfo turns the callback-based HttpFetchTask into a suspending call through a
 * CompletableDeferred, so network and parse errors reach startCountdown's catch blocks as
 * exceptions.
 */
package app.core

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.peldanor.saver.R
import java.io.IOException
import java.net.URL
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONException

/**
 * What the splash screen observes and starts: loading, messages, a newer version to offer and the
 * finished flag.
 */
interface SplashViewModelContract {
    fun loadingLiveData(): LiveData<Boolean>
    fun snackBarMessages(): LiveData<SnackBarMessage>
    fun updateInfo(): LiveData<UpdateInfo>
    fun isSplashFinished(): LiveData<Boolean>
    fun startCountdown(seconds: Long)
}

/**
 * Checks [updateUrl]'s update document against the installed versionCode. A newer version goes
 * to [updateInfo]; none, a failed check or no answer within the countdown finishes the splash.
 */
class SplashViewModel(private val context: Context, private val updateUrl: String) : BaseViewModel(), SplashViewModelContract {

    /**
     * Set only when the fetched versionCode is greater than the installed one, and then the
     * finished flag stays unset.
     */
    private val updateInfoLive = MutableLiveData<UpdateInfo>()
    /**
     * Set to true on every other outcome: no answer in time, a failed fetch or parse, or a version
     * that is not newer.
     */
    private val splashFinished = MutableLiveData<Boolean>()
    private var countdown: Job? = null

    override fun updateInfo(): LiveData<UpdateInfo> = updateInfoLive

    override fun isSplashFinished(): LiveData<Boolean> = splashFinished

    /** Runs the check once, waiting at most [seconds] for its answer. */
    override fun startCountdown(seconds: Long) {
        // A second call does nothing, during or after a check, because countdown is never cleared.
        if (countdown != null) return
        countdown = launchTask {
            val info = try {
                // With seconds = 3 the limit is 3000 ms; past it the fetch is cancelled and info
                // is null, handled like a failed check.
                withTimeoutOrNull(TimeUnit.SECONDS.toMillis(seconds)) { fetchUpdateInfo() }
            } catch (e: IOException) {
                // Network failures, a non-OK status and a malformed URL all arrive here as
                // IOException.
                AppLogger.error(TAG, "[startCountdown] $updateUrl", e)
                null
            } catch (e: JSONException) {
                // Raised by UpdateInfo.parse when the body is not JSON or has no int versionCode.
                AppLogger.error(TAG, "[startCountdown] $updateUrl", e)
                null
            }
            when {
                info == null -> {
                    // A failed or late check still ends the splash, after the error message is
                    // posted.
                    postMessage(SnackBarMessage.Type.ERROR, R.string.splash_check_version_failed)
                    splashFinished.value = true
                }
                // Document versionCode 2 with installed 1 posts the info; 1 against 1 falls
                // through and finishes.
                info.versionCode > installedVersionCode() -> updateInfoLive.value = info
                else -> splashFinished.value = true
            }
        }
    }

    /** GETs the document off the main thread; the answer comes back on it. */
    private suspend fun fetchUpdateInfo(): UpdateInfo {
        // Completed exactly once by the callback; await rethrows a failure in this coroutine.
        val body = CompletableDeferred<ByteArray>()
        val callback = ResponseCallback { _, status, error, data, _ ->
            if (error == null && data != null) body.complete(data)
            else body.completeExceptionally(error ?: IOException("HTTP $status"))
        }
        val task = HttpFetchTask(NetworkClient(Handler(Looper.getMainLooper())), "update", URL(updateUrl), callback)
        // The HTTP work runs on an IO pool thread while this coroutine suspends on await.
        Dispatchers.IO.asExecutor().execute(task)
        // Kotlin's String(ByteArray) decodes the body as UTF-8.
        return UpdateInfo.parse(String(body.await()))
    }

    /**
     * versionCode is deprecated from API 28, where longVersionCode is read; older devices widen
     * the Int.
     */
    @Suppress("DEPRECATION")
    private fun installedVersionCode(): Long = context.packageManager.getPackageInfo(context.packageName, 0).let {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) it.longVersionCode else it.versionCode.toLong()
    }

    companion object {
        private const val TAG = "SplashViewModel"
    }
}
