/*
 * Downloads a URL into an apk file in the service's cache, reporting progress to the service as
 * bytes arrive. Preparation and error callbacks are switched to the main dispatcher. Streams are
 * closed and the service stops itself however the copy ends.
 */
package app.core

import android.util.Log
import com.peldanor.saver.R
import com.peldanor.saver.service.DownloadService
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DownloadFileTask(
        private val service: DownloadService, private val url: URL
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        AppLogger.log(Log.INFO, "DownloadService", "[downloadFile] url: $url", null)
        // Connecting happens before the try block, so failures here reach the caller without
        // handleError or stopSelf.
        val connection = url.openConnection()
        connection.connect()
        val connectionStream = connection.getInputStream()

        // getting file length, 0 when the header is missing
        val lengthOfFile = connection.headerFields["content-Length"]?.get(0)?.toInt() ?: 0

        // input stream to read file - with 8k buffer
        val inputStream = BufferedInputStream(connectionStream)
        val data = ByteArray(1024 * 8)

        var outStream: FileOutputStream? = null
        try {
            // Uses the external cache when available, otherwise the internal cache.
            var dir = File(service.externalCacheDir ?: service.cacheDir, "download")

            if (!dir.isDirectory) dir.mkdirs()

            // An existing file is reused; opening the output stream truncates it.
            var outputFile = File(dir, service.getString(R.string.app_name) + ".apk")

            if (!outputFile.exists()) outputFile.createNewFile()

            outStream = FileOutputStream(outputFile)
            withContext(Dispatchers.Main) {
                service.prepareDownload(outputFile, lengthOfFile)
            }
            var count: Int
            var progress = 0
            // Stops at end of stream, where read returns -1. Example: a 20000-byte body read in
            // full 8192-byte chunks reports 8192, 16384, then 20000.
            while (inputStream.read(data).also { count = it } > 0) {
                progress += count
                // Progress is reported before the chunk is written.
                service.onProgressChange(lengthOfFile, progress)

                // writing data to file
                outStream.write(data, 0, count)
            }
            service.onComplete(outputFile)
        } catch (e: IOException) {
            withContext(Dispatchers.Main) {
                service.handleError(e)
            }

            e.printStackTrace()
        } finally {
            try {
                outStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // Runs after both streams are closed, on success or IOException.
            service.stopSelf()
        }
    }
}
