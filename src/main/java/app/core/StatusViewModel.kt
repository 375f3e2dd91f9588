/*
 * Drives a status list screen. It collects the primary or secondary status flow into statusList,
 * runs downloads and deletes through the use case, and tracks a NONE/MULTI selection mode. Item
 * changes mutate the StatusInfo objects in place, then reassign the LiveData value so observers
 * redraw. setMode writes the mode onto every StatusInfo and clears selections on NONE, and
 * toggleSelect falls back to NONE once nothing is selected.
 */
package app.core

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.peldanor.saver.R
import com.peldanor.saver.model.StatusInfo
import com.peldanor.saver.model.enums.HomeType
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import app.core.UiMessage.ToastType

class StatusViewModel(
    private val args: StatusArgs,
    private val statusUseCase: StatusUseCaseContract,
) : BaseViewModel(), StatusActions {

    /**
     * Holds the collecting job so a repeated monitor call can cancel it before starting another.
     */
    private var viewModelJob: Job? = null

    private val modeLive = MutableLiveData<ListMode>(ListMode.NONE)

    private val statusListLive = MutableLiveData<List<HomeItem<HomeType>>>()
    override val statusList: LiveData<List<HomeItem<HomeType>>> get() = statusListLive
    override val mode: LiveData<ListMode> get() = modeLive
    private val _statusInfoEvent = SingleLiveEvent<StatusInfo>()
    override val statusInfoEvent: EventLiveData<StatusInfo> get() = _statusInfoEvent
    private val removedLive = SingleLiveEvent<StatusInfo>()
    override val removedStatus: EventLiveData<StatusInfo> get() = removedLive

    override fun monitorStatusFileChange() {
        // Returns at once; the relaunch runs inside launchTask, where the second call finds the
        // job inactive and launches a new one.
        viewModelJob?.let {
            if (it.isActive) {
                launchTask {
                    // Start over once the running monitor has stopped.
                    viewModelJob?.cancelAndJoin()
                    monitorStatusFileChange()
                }
                return
            }
        }

        viewModelJob = viewModelScope.launch {
            // Any other StatusType gives a null flow, so the job ends without touching the list.
            val flow: Flow<List<HomeItem<HomeType>>>? = when (args.type) {
                StatusType.PRIMARY -> statusUseCase.getPrimaryStatusFlow().map {
                    statusUseCase.toHomeItems(it)
                }

                StatusType.SECONDARY -> statusUseCase.getSecondaryStatusFlow().map {
                    statusUseCase.toHomeItemsAlt(it)
                }

                else -> null
            }
            flow?.collect {
                // Each emission replaces the whole list; viewModelScope runs on the main
                // dispatcher, which setting value requires.
                statusListLive.value = it
            }
        }
    }

    override fun downloadStatus(statusInfo: StatusInfo) {
        // The report is sent before the download starts, so it records the attempt whatever the
        // outcome.
        val reportService = ReportService.getInstance()
        val bundle = Bundle()
        bundle.putString("from", "list")
        bundle.putString("source", "status")
        bundle.putString("type", statusInfo.type.name.toLowerCase())
        reportService.report(bundle)
        launchTask {
            // The use case's Boolean result chooses between the success and failure toasts.
            if (statusUseCase.downloadFile(statusInfo)) {
                showMessage(
                    ToastType.NORMAL,
                    R.string.msg_download_success
                )
            } else {
                showMessage(
                    ToastType.ERROR,
                    R.string.msg_download_fail
                )
            }
        }
    }

    override fun toggleSelect(statusInfo: StatusInfo) {
        // In MULTI mode a tap flips selection; in any other mode it sends a one-time event
        // carrying the tapped status.
        if (modeLive.value == ListMode.MULTI) {
            statusInfo.isSelected = !statusInfo.isSelected
            // Reassigning the same list makes LiveData notify observers of the in-place change.
            statusListLive.value = statusListLive.value
            // For example, deselecting the only selected item makes anySelected false, which
            // switches to NONE and clears every selection.
            val anySelected = statusListLive.value?.filterIsInstance<SelectableItem>()
                ?.any { it.isSelected } ?: false
            if (!anySelected) setMode(ListMode.NONE)
        } else {
            _statusInfoEvent.value = statusInfo
        }
    }

    override fun setMode(mode: ListMode) {
        // An unchanged mode is a no-op, so items are not rewritten or redrawn.
        if (modeLive.value == mode) return
        val clearSelection = mode == ListMode.NONE
        modeLive.value = mode
        // Only StatusInfo entries carry mode and selection; other HomeItem entries are left as
        // they are.
        statusListLive.value?.filterIsInstance<StatusInfo>()?.forEach {
            it.mode = mode
            if (clearSelection) it.isSelected = false
        }
        statusListLive.value = statusListLive.value
    }

    override fun onDeleteClick() {
        launchTask {
            statusListLive.value?.filterIsInstance<StatusInfo>()?.filter { it.isSelected }
                ?.let { statusUseCase.deleteStatuses(it); it.forEach { status -> removedLive.value = status } }
            // Leaving MULTI afterward clears the selection flag on every StatusInfo still in the
            // list.
            setMode(ListMode.NONE)
        }
    }

    private companion object {
        private val TAG = StatusViewModel::class.java.simpleName
    }
}
