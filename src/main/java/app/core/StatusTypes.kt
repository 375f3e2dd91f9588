package app.core

import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.LiveData
import com.peldanor.saver.model.StatusInfo
import com.peldanor.saver.model.enums.HomeType

/** The detail screen's name for a home list item. */
typealias ListItem<T> = HomeItem<T>

interface SelectableItem {
    var isEnable: Boolean
    var isSelected: Boolean
}

/** Markers for the reading and the changing side of HomeStatusView. */
interface StatusSource
interface StatusSink

/**
 * A list's mode; MULTI (also called EDIT) selects saved statuses instead of acting on them.
 * Each item keeps the mode too (its `DownloadMode`), so ordinal 1 shows the selection box.
 */
enum class ListMode {
    NONE, MULTI;

    companion object {
        @JvmField
        val EDIT = MULTI
    }
}

typealias StatusMode = ListMode
typealias DownloadMode = ListMode

/** Which folder a status list shows: PRIMARY the messenger's statuses, SECONDARY the saved ones. */
enum class StatusType { PRIMARY, SECONDARY }

/** A status list's args: the HomeType of its tab. */
class StatusArgs(val source: HomeType) : Parcelable {
    val type: StatusType get() = StatusType.values()[source.ordinal]

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(source.name)

    companion object CREATOR : Parcelable.Creator<StatusArgs> {
        override fun createFromParcel(source: Parcel) = StatusArgs(HomeType.valueOf(source.readString()!!))
        override fun newArray(size: Int) = arrayOfNulls<StatusArgs>(size)
    }
}

typealias HomeTypeArgs = StatusArgs

/** Taps on a status row's own controls. */
interface StatusEvents {
    interface Listener {
        fun onDownload(statusInfo: StatusInfo)
        fun onSend(statusInfo: StatusInfo)
        fun onSelectChanged(statusInfo: StatusInfo, selected: Boolean)
    }
}

/**
 * The status list's view model. The fragment knows its members under a second set of names,
 * which stand for the same actions.
 */
interface StatusActions {
    val statusList: LiveData<List<HomeItem<HomeType>>>
    val mode: LiveData<ListMode>
    val statusInfoEvent: EventLiveData<StatusInfo>
    val removedStatus: EventLiveData<StatusInfo>
    val loading: LiveData<Boolean>
    val snackBarMessage: LiveData<SnackBarMessage>

    fun monitorStatusFileChange()
    fun downloadStatus(statusInfo: StatusInfo)
    fun toggleSelect(statusInfo: StatusInfo)
    fun setMode(mode: ListMode)
    fun onDeleteClick()

    val homeTypes: LiveData<List<HomeItem<HomeType>>> get() = statusList
    fun loadStatuses() = monitorStatusFileChange()
    fun changeMode(mode: StatusMode) = setMode(mode)
    fun removeSelected(context: android.content.Context) = onDeleteClick()
}

typealias StatusContract = StatusActions

/** State the two status tabs share through their activity: storage access, loading, messages. */
interface SharedContract {
    val storagePermission: LiveData<Boolean>
    val loading: LiveData<Boolean>
    val snackBarMessage: LiveData<SnackBarMessage>

    fun onStoragePermissionChecked(granted: Boolean)
}

class SharedViewModel : BaseViewModel(), SharedContract {
    private val permission = androidx.lifecycle.MutableLiveData<Boolean>()
    override val storagePermission: LiveData<Boolean> get() = permission

    override fun onStoragePermissionChecked(granted: Boolean) {
        // Only a change is posted, so observers load once per grant.
        if (permission.value != granted) permission.value = granted
    }
}
