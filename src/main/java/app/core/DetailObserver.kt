package app.core

import androidx.lifecycle.Observer
import com.peldanor.saver.model.StatusInfo
import com.peldanor.saver.model.enums.HomeType

/**
 * `index` picks the stream: 0 hands the selected status to a `StatusObserverCallback`, 1 the
 * status list to a `HomeTypesCallback`. Any other value does nothing, and a `callback` of the
 * other kind fails the cast.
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
