package app.core

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * LiveData for one-off events: each value set reaches the observers once, and a new observer
 * does not get an event that was already handled.
 */
open class EventLiveData<T> : MutableLiveData<T>() {
    private var pending = false

    override fun setValue(value: T?) {
        pending = true
        super.setValue(value)
    }

    fun observeEvent(owner: LifecycleOwner, observer: Observer<in T>) = observe(owner, Observer<T> {
        if (pending) {
            pending = false
            observer.onChanged(it)
        }
    })
}

class SingleLiveEvent<T> : EventLiveData<T>()
