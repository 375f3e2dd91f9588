/*
 * Holds the state of the status detail screen: the selected status, seeded from the args, and the
 * list of statuses for the args' home type, read once when the model is built. Downloads and
 * removals run in launchTask through the use case. A download logs an event and posts a success or
 * error snackbar, and a successful removal drops the item from the list.
 */
package app.core

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.peldanor.saver.R
import com.peldanor.saver.model.StatusInfo
import com.peldanor.saver.model.enums.HomeType
import java.util.Locale

class StatusDetailViewModel(
    args: StatusDetailArgs,
    private val statusUseCase: StatusUseCase
) : BaseViewModel(), StatusDetailContract {

    /**
     * Seeded from the args, so status has a value before any selectStatus call.
     */
    private val selectedStatus = MutableLiveData<StatusInfo>(args.statusInfo)
    override val status: LiveData<StatusInfo> get() = selectedStatus

    override fun downloadStatus(statusInfo: StatusInfo) {
        val bundle = Bundle()
        bundle.putString("from", "detail")
        bundle.putString("source", "status")
        // Logs the enum name lowercased in the default locale.
        bundle.putString("type", statusInfo.type.name.lowercase(Locale.getDefault()))
        ReportService.getInstance().logEvent(bundle)
        launchTask {
            val success = statusUseCase.downloadStatus(statusInfo)
            // The message type and text are both picked by the same success flag.
            postMessage(
                if (success) SnackBarMessage.Type.NORMAL else SnackBarMessage.Type.ERROR,
                if (success) R.string.msg_download_success else R.string.msg_download_fail
            )
        }
    }

    private val statusList = MutableLiveData<List<ListItem<HomeType>>>()
    override val homeTypes: LiveData<List<ListItem<HomeType>>> get() = statusList

    init {
        // Loaded in init, so homeTypes already has a value when the screen first observes it.
        statusList.value = statusUseCase.getStatuses(args.homeType)
    }

    override fun selectStatus(statusInfo: StatusInfo) {
        selectedStatus.value = statusInfo
    }

    override fun removeStatus(statusInfo: StatusInfo) {
        launchTask {
            val success = statusUseCase.removeStatus(statusInfo)
            if (success) {
                // drop the removed status from the shown list
                val indexOfDeleted = statusList.value?.indexOf(statusInfo)
                if (indexOfDeleted != null && indexOfDeleted >= 0) {
                    // A new list is built and assigned, so observers receive a fresh value and the
                    // old list is not mutated.
                    statusList.value = statusList.value?.toMutableList()?.apply { removeAt(indexOfDeleted) }
                }
            }
        }
    }

    companion object {
        private val TAG = StatusDetailViewModel::class.java.simpleName
    }
}
