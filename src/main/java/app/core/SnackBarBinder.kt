package app.core

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.google.android.material.snackbar.Snackbar

/** A screen that shows view model messages in a snackbar over its content. */
interface SnackBarHost

/** A screen that acts on the messages it shows. */
interface SnackBarAction

/**
 * Shows view model messages in a snackbar. A fragment implements it and binds its view models'
 * messages; an activity makes one with [SnackBarBinder].
 */
interface SnackBarBinder {

    fun snackBarScreen(): Activity? = (this as? Fragment)?.activity

    fun showSnackBar(message: SnackBarMessage) {
        val content = snackBarScreen()?.findViewById<android.view.View>(android.R.id.content) ?: return
        val snackBar = Snackbar.make(content, message.textRes, Snackbar.LENGTH_SHORT)
        if (message.type == SnackBarMessage.Type.ERROR) {
            snackBar.setBackgroundTint(ERROR_COLOR)
        }
        snackBar.show()
    }

    fun bindSnackBar(messages: LiveData<SnackBarMessage>) {
        val owner = (this as Fragment).viewLifecycleOwner
        if (messages is EventLiveData) messages.observeEvent(owner, SnackBarObserver(this))
        else messages.observe(owner, SnackBarObserver(this))
    }

    companion object {
        const val ERROR_COLOR = 0xFFB00020.toInt()
    }
}

fun SnackBarBinder(host: SnackBarHost, action: SnackBarAction): SnackBarBinder = object : SnackBarBinder {
    override fun snackBarScreen() = host as? Activity
}

class SnackBarObserver(private val binder: SnackBarBinder) : Observer<SnackBarMessage> {
    override fun onChanged(message: SnackBarMessage?) {
        message?.let(binder::showSnackBar)
    }
}
