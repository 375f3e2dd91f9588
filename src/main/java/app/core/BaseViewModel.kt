/*
 * launchTask counts running tasks in viewModelScope and derives loading from that count;
 * postMessage sends one-off messages through a SingleLiveEvent, and showMessage converts a toast
 * type first.
 */
package app.core

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs the screen's tasks in its scope, showing loading while any runs, and posts its messages.
 */
abstract class BaseViewModel : ViewModel() {

    private var running = 0
    private val loadingLive = MutableLiveData(false)
    private val messageLive = SingleLiveEvent<SnackBarMessage>()

    val loading: LiveData<Boolean> get() = loadingLive
    val snackBarMessage: EventLiveData<SnackBarMessage> get() = messageLive

    fun loadingLiveData(): LiveData<Boolean> = loading

    fun snackBarMessages(): LiveData<SnackBarMessage> = snackBarMessage

    fun launchTask(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch {
        // The count goes up before the block and down in finally, so overlapping tasks keep
        // loading true until the last one ends, even if one throws.
        loadingLive.value = ++running > 0
        try {
            block()
        } finally {
            loadingLive.value = --running > 0
        }
    }

    fun postMessage(type: SnackBarMessage.Type, @StringRes textRes: Int) {
        messageLive.value = SnackBarMessage(type, textRes)
    }

    /**
     * Maps by ordinal, so both enums' constants must stay in matching order.
     */
    fun showMessage(type: UiMessage.ToastType, @StringRes textRes: Int) =
        postMessage(SnackBarMessage.Type.values()[type.ordinal], textRes)
}
