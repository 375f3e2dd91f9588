/*
 * Turns files that the file repository lists or observes in two folders, the WhatsApp status
 * folder and the local status folder, into StatusInfo records sorted newest first, and also copies
 * or deletes those files. The one-shot getters and the two flows share toStatusInfoList for this
 * mapping. The flows wrap the repository's file flow, so each emitted file list is mapped and
 * sorted before it reaches the downstream collector. The isSaved flag depends only on the folder
 * read: true for the local folder, false for the WhatsApp one. downloadStatus copies one file into
 * the local folder and sends a start and an end report around the copy.
 */
package app.core

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.peldanor.saver.model.StatusInfo
import com.peldanor.saver.model.enums.HomeType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import java.io.File
import java.util.Comparator
import java.util.ConcurrentModificationException

class StatusUseCase(
    private val statusRepository: StatusRepository,
    private val fileRepository: FileRepositoryContract
) : StatusUseCaseContract {

    /**
     * Copies the file into the local status folder under its own name. The target is built by
     * plain string concatenation, so the folder path must end with a separator. The timing covers
     * only the path build and the copy.
     */
    override suspend fun downloadStatus(status: StatusInfo): Boolean {
        reportDownload("start")
        val result: Boolean
        val spend: Long
        try {
            val start = System.currentTimeMillis()
            val downloadPath = statusRepository.localStatusPath() + status.name
            result = fileRepository.copyFile(status.path, downloadPath)
            spend = System.currentTimeMillis() - start
        } catch (e: Throwable) {
            // Only exceptions carry their message into the report; otherwise the class name is the
            // fail text, so the result reads false
            reportDownload("end", fail = (if (e is Exception) e.message else null) ?: e.javaClass.name)
            // Rethrows after the end event so callers still see the failure. No spend value is
            // sent on this path.
            throw e
        }
        // A false copy result is sent with fail text, which also sets the report's result to
        // false.
        reportDownload("end", spend, if (result) null else "copy failed")
        return result
    }

    /**
     * Deletes entries in list order and ignores each Boolean result. An exception from one
     * deletion stops the rest.
     */
    override suspend fun removeStatus(list: List<StatusInfo>) {
        list.forEach {
            fileRepository.deleteFile(it.path)
        }
    }

    /**
     * Only names ending in lowercase .mp4 become VIDEO; every other name becomes IMAGE, so
     * clip.MP4 is typed as an image. The whole result is an empty list if the map hits a
     * ConcurrentModificationException.
     */
    fun toStatusInfoList(files: List<File>, isDownloaded: Boolean): List<StatusInfo> {
        return try {
            files.map {
                StatusInfo(
                    path = it.path,
                    name = it.name,
                    imageUri = Uri.fromFile(it),
                    type = if (it.name.endsWith(".mp4")) StatusInfo.Type.VIDEO else StatusInfo.Type.IMAGE,
                    lastModify = it.lastModified(),
                    isSaved = isDownloaded
                )
            }
        } catch (e: ConcurrentModificationException) {
            Logger.error(TAG, "[toStatusInfoList]", e)
            listOf()
        }
    }

    /**
     * Sorts by lastModify, newest first, by passing the arguments reversed. For items modified at
     * 100 and 200, compare gives compareValues(200, 100) > 0, so the 200 item sorts first.
     * Elements that are not StatusInfo fail the cast.
     */
    class WhatsAppStatusComparator<T>: Comparator<T> {
        override fun compare(first: T?, second: T?): Int {
            val f = first as StatusInfo
            val s = second as StatusInfo
            return compareValues(s.lastModify, f.lastModify)
        }
    }

    override suspend fun getWhatsAppStatus(): List<StatusInfo> {
        val path = statusRepository.whatsAppStatusPath()
        val filter = statusRepository.statusFileFilter()
        Logger.debug(TAG, "[getWhatsAppStatus] path: $path")
        return toStatusInfoList(fileRepository.listFiles(path, filter), false).sortedWith(WhatsAppStatusComparator())
    }

    /**
     * Each collect subscribes to the upstream file flow again and forwards the mapped lists with
     * isSaved false.
     */
    class WhatsAppStatusFlow(private val flow: Flow<List<File>>, private val useCase: StatusUseCase): Flow<List<StatusInfo>> {

        class WhatsAppStatusFlowCollector(private val collector: FlowCollector<List<StatusInfo>>, private val useCase: StatusUseCase): FlowCollector<List<File>> {

            class WhatsAppStatusFlowComparator<T>: Comparator<T> {
                override fun compare(first: T?, second: T?): Int {
                    val f = first as StatusInfo
                    val s = second as StatusInfo
                    return compareValues(s.lastModify, f.lastModify)
                }
            }

            /**
             * Runs in the upstream's emitting coroutine, so the mapping and the sort happen once
             * for each emitted file list.
             */
            override suspend fun emit(value: List<File>) {
                val data = useCase.toStatusInfoList(value, false).sortedWith(WhatsAppStatusFlowComparator())
                collector.emit(data)
            }
        }

        override suspend fun collect(collector: FlowCollector<List<StatusInfo>>) {
            flow.collect(WhatsAppStatusFlowCollector(collector, useCase))
        }
    }

    /**
     * The path and filter are read once, when the flow is built, not each time it is collected.
     */
    override fun whatsAppStatusFlow(): Flow<List<StatusInfo>> {
        val path = statusRepository.whatsAppStatusPath()
        val filter = statusRepository.statusFileFilter()
        Logger.debug(TAG, "[getWhatsAppStatusFileFlow] path: $path")
        return WhatsAppStatusFlow(
            fileRepository.observeFiles(path, filter),
            this
        )
    }

    /**
     * Works like getWhatsAppStatus but reads the local folder and marks every entry as saved.
     */
    override suspend fun getLocalStatus(): List<StatusInfo> {
        val path = statusRepository.localStatusPath()
        val filter = statusRepository.statusFileFilter()
        Logger.debug(TAG, "[getLocalStatus] path: $path")
        return toStatusInfoList(fileRepository.listFiles(path, filter), true).sortedWith(LocalStatusComparator())
    }

   /**
    * Returns the repository's result unchanged.
    */
   override suspend fun deleteStatus(status: StatusInfo): Boolean {
        return fileRepository.deleteFile(status.path)
    }

    class LocalStatusComparator<T>: Comparator<T> {
        override fun compare(first: T?, second: T?): Int {
            val f = first as StatusInfo
            val s = second as StatusInfo
            return compareValues(s.lastModify, f.lastModify)
        }
    }

    /**
     * Mirrors WhatsAppStatusFlow for the local folder, with entries marked isSaved true.
     */
    class LocalStatusFlow(private val flow: Flow<List<File>>, private val useCase: StatusUseCase): Flow<List<StatusInfo>> {

        class LocalStatusFlowCollector(private val collector: FlowCollector<List<StatusInfo>>, private val useCase: StatusUseCase): FlowCollector<List<File>> {

            class LocalStatusFlowComparator<T>: Comparator<T> {
                override fun compare(first: T?, second: T?): Int {
                    val f = first as StatusInfo
                    val s = second as StatusInfo
                    return compareValues(s.lastModify, f.lastModify)
                }
            }

            override suspend fun emit(value: List<File>) {
                val data = useCase.toStatusInfoList(value, true).sortedWith(LocalStatusFlowComparator())
                collector.emit(data)
            }
        }

        override suspend fun collect(collector: FlowCollector<List<StatusInfo>>) {
            flow.collect(LocalStatusFlowCollector(collector, useCase))
        }
    }


    /**
     * As with the WhatsApp flow, the path and filter are fixed when this flow is built.
     */
    override fun localStatusFlow(): Flow<List<StatusInfo>> {
        val path = statusRepository.localStatusPath()
        val filter = statusRepository.statusFileFilter()
        Logger.debug(TAG, "[getLocalStatusFlow] path: $path")
        return LocalStatusFlow(
            fileRepository.observeFiles(path, filter),
            this
        )
    }

    /**
     * The cast is unchecked and erased at runtime, so the same list comes back with no conversion
     * and no element checks. The other two home-item methods do the same.
     */
    @Suppress("UNCHECKED_CAST")
    override fun toHomeItems(statusList: List<StatusInfo>): List<HomeItem<HomeType>> {
        return statusList as List<HomeItem<HomeType>>
    }

    @Suppress("UNCHECKED_CAST")
    override fun toWhatsAppHomeItems(statusList: List<StatusInfo>): List<HomeItem<HomeType>> {
        return statusList as List<HomeItem<HomeType>>
    }

    @Suppress("UNCHECKED_CAST")
    override fun toLocalHomeItems(statusList: List<StatusInfo>): List<HomeItem<HomeType>> {
        return statusList as List<HomeItem<HomeType>>
    }

    // Sends a download event; "result" is only attached to the "end" event
    private fun reportDownload(action: String, spend: Long = 0L, fail: String? = null) {
        val bundle = Bundle()
        bundle.putString("action", action)
        // Spend is left out when it is zero, as it is on the start event and on the exception
        // path.
        if (spend > 0L) {
            bundle.putLong("spend", spend)
        }
        if (!TextUtils.isEmpty(fail)) {
            bundle.putString("fail", fail)
        }
        if (action == "end") {
            bundle.putString("result", if (TextUtils.isEmpty(fail)) "true" else "false")
        }
        ReportService.getInstance().report(bundle)
    }


    companion object {
        /**
         * The log tag is the simple class name.
         */
        val TAG: String = StatusUseCase::class.java.simpleName
    }
}
