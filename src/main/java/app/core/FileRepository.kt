/*
 * Gives file operations over java.io: a Flow that emits a directory's contents and emits again
 * after each create or delete inside it, plus delete, copy and a one-time listing. The flow keeps
 * one mutable list. The FileObserver callback updates that list under a lock and sends copies of
 * it. Collecting the flow starts the observer, and when collection ends the observer stops and the
 * list is cleared.
 */
package app.core

import android.os.FileObserver
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileFilter
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.sendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class FileRepository : FileRepositoryContract {

    companion object {
        private val TAG = FileRepository::class.java.simpleName
    }

    override fun getFileListFlow(filePath: String, filter: FileFilter?): Flow<List<File>> = callbackFlow {
        // Creates the directory first so that the listing and the watch both target a directory
        // that exists.
        File(filePath).mkdirs()
        val list = mutableListOf<File>()
        list.addAll(File(filePath).listFiles(filter) ?: emptyArray())
        // The first snapshot is sent before watching starts, so a collector gets the current
        // contents right away.
        sendBlocking(list.toList())
        val fileObserver = object : FileObserver(filePath, FileObserver.CREATE or FileObserver.DELETE) {

            private val file = File(filePath)

            // Events arrive on the observer thread. Locking keeps list changes and sends in order, and
            // each send is a copy, so collectors never see the list change.
            @Synchronized
            override fun onEvent(event: Int, path: String?) {
                AppLogger.d(TAG, "[getFileListFlow] event: $event, path: $path")
                path?.let { _path ->
                    val targetFile = File(file, _path)
                    when (event) {
                        // With no filter, filter?.accept is null and null != false is true, so
                        // every created entry is added; with a filter, only entries it accepts are
                        // added.
                        CREATE -> if (filter?.accept(targetFile) != false) list.add(targetFile)
                        // Removal matches by File equality on the path built from the directory
                        // and the event's relative name.
                        DELETE -> list.remove(targetFile)
                    }
                    sendBlocking(list.toList())
                }
                // 0x8000 (inotify IN_IGNORED): the watch has been removed
                if (event == 32768)
                    close()
            }

        }
        AppLogger.i(TAG, "[getFileListFlow] start")
        fileObserver.startWatching()
        // Suspends until the collector cancels or onEvent calls close(); both paths run this
        // block.
        awaitClose {
            AppLogger.i(TAG, "[getFileListFlow] stop")
            fileObserver.stopWatching()
            list.clear()
        }
    }

    override suspend fun deleteFile(path: String): Boolean {
        val file = File(path)
        // A missing file returns false without a delete being tried.
        return file.exists() && file.delete()
    }

    override suspend fun copyFile(srcPath: String, dstPath: String): Boolean {
        val src = File(srcPath)
        val dst = File(dstPath)
        // Parent directories of the destination are created before the source is checked.
        dst.parentFile?.mkdirs()
        return if (src.exists() && src.isFile) {
            if (dst.exists()) {
                dst.delete()
            }
            var inTemp: BufferedInputStream? = null
            var outTemp: BufferedOutputStream? = null
            try {
                // Copies in 2048-byte chunks; read returns the count filled or -1 at end, and only
                // len bytes of each chunk are written.
                val temp = ByteArray(2048)
                var len: Int
                inTemp = BufferedInputStream(FileInputStream(src))
                outTemp = BufferedOutputStream(FileOutputStream(dst))
                while (inTemp.read(temp).also { len = it } != -1) {
                    outTemp.write(temp, 0, len)
                }
                inTemp.close()
                outTemp.flush()
                outTemp.close()
                // Reached only when reading, flushing and closing all finished without an
                // IOException.
                true//copy file success
            } catch (e: IOException) {
                e.printStackTrace()
                false
            } finally {
                // Closing again after a success does nothing; after a failure it releases both files.
                runCatching { inTemp?.close() }
                runCatching { outTemp?.close() }
            }
        } else false
    }

    /**
     * When listFiles gives null, for example because the path is not a directory, the result is an
     * empty list.
     */
    override suspend fun listFiles(path: String, filter: FileFilter?): List<File> = File(path).listFiles(filter)?.toList() ?: emptyList()
}
