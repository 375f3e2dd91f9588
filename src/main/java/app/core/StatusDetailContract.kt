package app.core

import androidx.lifecycle.LiveData
import com.peldanor.saver.model.StatusInfo
import com.peldanor.saver.model.enums.HomeType

/** The detail screen's view model: the shown status, its tab's statuses, and the actions on one. */
interface StatusDetailContract {
    val status: LiveData<StatusInfo>
    val homeTypes: LiveData<List<ListItem<HomeType>>>

    fun loadingLiveData(): LiveData<Boolean>
    fun snackBarMessages(): LiveData<SnackBarMessage>
    fun selectStatus(statusInfo: StatusInfo)
    fun downloadStatus(statusInfo: StatusInfo)
    fun removeStatus(statusInfo: StatusInfo)
}

typealias StatusDetailViewModelContract = StatusDetailContract

typealias StatusDetailArgs = com.peldanor.saver.args.StatusDetailArgs
