package app.core

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import androidx.lifecycle.Observer
import com.peldanor.saver.R
import com.peldanor.saver.ui.main.MainActivity
import com.peldanor.saver.ui.splash.SplashActivity

/**
 * Hands the splash's values on by `index`: 0 an UpdateInfo to an UpdateInfoHandler, 1 the
 * finished flag to a SplashFlagHandler. Any other index throws.
 */
class IndexedObserver(private val index: Int, private val target: Any) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (index) {
            0 -> (target as UpdateInfoHandler).onUpdateInfo(value as UpdateInfo)
            1 -> (target as SplashFlagHandler).onSplashFinished(value as Boolean)
            else -> throw NullPointerException()
        }
    }
}

/** Offers the newer version; its one button is the update itself, and there is no dismissing it. */
class UpdateInfoHandler(private val activity: SplashActivity) {
    fun onUpdateInfo(info: UpdateInfo) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.update_title)
            .setMessage(activity.getString(R.string.update_message, info.versionCode))
            .setPositiveButton(R.string.update_now, UpdateClickListener(activity, info))
            .setCancelable(false)
            .show()
    }
}

/** Once the splash is finished, opens the main screen in its place. */
class SplashFlagHandler(private val activity: SplashActivity) {
    fun onSplashFinished(finished: Boolean) {
        if (!finished) return
        activity.startActivity(Intent(activity, MainActivity::class.java))
        activity.finish()
    }
}

/**
 * The permission dialog's "yes": asks for the storage permission again, for the update the
 * splash offered. The dialog's dismissal then no longer leaves the splash.
 */
class PermissionDialogClickListener(private val activity: SplashActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        (dialog as? Dialog)?.setOnDismissListener(null)
        val info = activity.resolveViewModel(SplashViewModel::class, null, null).updateInfo().value ?: return
        UpdateClickListener(activity, info).onClick(dialog, which)
    }
}

/** Any other end of the permission dialog skips the update and goes on to the main screen. */
class PermissionDialogDismissListener(private val activity: SplashActivity) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) = SplashFlagHandler(activity).onSplashFinished(true)
}
