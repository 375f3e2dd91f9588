package app.core

import android.content.Context
import android.os.Environment
import com.peldanor.saver.R
import java.io.File
import java.io.FileFilter

/**
 * Where statuses are: the messenger's status folder and the app's own folder of saved ones.
 */
class StatusRepository(private val context: Context) {

    fun whatsAppStatusPath(): String =
        File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses").path

    /** Ends with a separator, so a file name can be appended. */
    fun localStatusPath(): String =
        File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name)).path + File.separator

    /** Keeps image and video files only. */
    fun statusFileFilter() = FileFilter { file ->
        file.isFile && file.extension.lowercase() in MEDIA_EXTENSIONS
    }

    companion object {
        val MEDIA_EXTENSIONS = setOf("jpg", "jpeg", "png", "gif", "webp", "mp4")
    }
}
