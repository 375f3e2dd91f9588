package app.core

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.core.content.FileProvider
import com.peldanor.saver.R
import com.peldanor.saver.model.StatusInfo
import java.io.File

/** The messenger whose status folder the app reads. */
const val MESSENGER_PACKAGE = "com.whatsapp"

/**
 * Hands a status file to another app with ACTION_SEND: `send` goes straight to the messenger,
 * otherwise the user picks an app. A message shows when no app can take it.
 */
fun Context.shareStatus(status: StatusInfo, send: Boolean) {
    val uri = FileProvider.getUriForFile(this, "com.peldanor.saver.provider", File(status.path))
    val intent = Intent(Intent.ACTION_SEND)
        .setType(if (status.type == StatusInfo.Type.VIDEO) "video/*" else "image/*")
        .putExtra(Intent.EXTRA_STREAM, uri)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    if (send) intent.setPackage(MESSENGER_PACKAGE)
    try {
        startActivity(if (send) intent else Intent.createChooser(intent, getString(R.string.share)))
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(this, R.string.msg_no_app_to_share, Toast.LENGTH_SHORT).show()
    }
}
