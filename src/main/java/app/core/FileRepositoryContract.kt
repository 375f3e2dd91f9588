package app.core

import java.io.File
import java.io.FileFilter
import kotlinx.coroutines.flow.Flow

interface FileRepositoryContract {
    /** The folder's files, sent again each time one is created or deleted. */
    fun getFileListFlow(filePath: String, filter: FileFilter?): Flow<List<File>>
    suspend fun deleteFile(path: String): Boolean
    suspend fun copyFile(srcPath: String, dstPath: String): Boolean
    suspend fun listFiles(path: String, filter: FileFilter?): List<File>

    fun observeFiles(filePath: String, filter: FileFilter?) = getFileListFlow(filePath, filter)
}
