package app.core

import androidx.lifecycle.Observer
import com.peldanor.saver.model.StatusInfo
import com.peldanor.saver.model.enums.HomeType

/**
 * `index` 0 hands the status to a StatusObserverCallback, 1 the list to a HomeTypesCallback.
 */
class DetailObserver(val index: Int, val callback: Any) : Observer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        when (index) {
            0 -> (callback as StatusObserverCallback).onStatusChanged(value as StatusInfo?)
            1 -> (callback as HomeTypesCallback).onHomeTypesChanged(value as List<HomeItem<HomeType>>?)
        }
    }
}
