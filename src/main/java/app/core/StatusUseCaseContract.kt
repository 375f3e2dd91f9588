package app.core

import com.peldanor.saver.model.StatusInfo
import com.peldanor.saver.model.enums.HomeType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.runBlocking

/**
 * Lists, watches, saves and deletes statuses. The view models call some members by a second
 * name, which stands for the same action.
 */
interface StatusUseCaseContract {
    suspend fun downloadStatus(status: StatusInfo): Boolean
    suspend fun removeStatus(list: List<StatusInfo>)
    suspend fun deleteStatus(status: StatusInfo): Boolean
    suspend fun getWhatsAppStatus(): List<StatusInfo>
    suspend fun getLocalStatus(): List<StatusInfo>
    fun whatsAppStatusFlow(): Flow<List<StatusInfo>>
    fun localStatusFlow(): Flow<List<StatusInfo>>
    fun toHomeItems(statusList: List<StatusInfo>): List<HomeItem<HomeType>>
    fun toWhatsAppHomeItems(statusList: List<StatusInfo>): List<HomeItem<HomeType>>
    fun toLocalHomeItems(statusList: List<StatusInfo>): List<HomeItem<HomeType>>

    fun getPrimaryStatusFlow() = whatsAppStatusFlow()
    fun getSecondaryStatusFlow() = localStatusFlow()
    fun toHomeItemsAlt(statusList: List<StatusInfo>) = toLocalHomeItems(statusList)
    suspend fun downloadFile(status: StatusInfo) = downloadStatus(status)
    suspend fun deleteStatuses(list: List<StatusInfo>) = removeStatus(list)
    suspend fun removeStatus(status: StatusInfo) = deleteStatus(status)

    /** The statuses of one tab's folder, newest first, read at once. */
    fun getStatuses(homeType: HomeType): List<HomeItem<HomeType>> = runBlocking {
        if (homeType == HomeType.STATUS) toWhatsAppHomeItems(getWhatsAppStatus()) else toLocalHomeItems(getLocalStatus())
    }
}
