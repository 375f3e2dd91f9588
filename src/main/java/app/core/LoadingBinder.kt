package app.core

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Shows a spinner over a screen's content while its view model loads. A fragment implements it
 * and binds its view models' loading; an activity makes one with [LoadingBinder].
 */
interface LoadingBinder {

    /** The screen that shows the spinner; a fragment's is its activity. */
    fun loadingScreen(): Activity? = (this as? Fragment)?.activity

    fun showLoading(loading: Boolean) {
        val content = loadingScreen()?.findViewById<ViewGroup>(android.R.id.content) ?: return
        val spinner = content.findViewWithTag<ProgressBar>(LOADING_TAG)
        if (loading && spinner == null) {
            content.addView(ProgressBar(content.context).apply { tag = LOADING_TAG },
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        } else if (!loading && spinner != null) {
            content.removeView(spinner)
        }
    }

    fun bindLoading(loading: LiveData<Boolean>) =
        loading.observe((this as Fragment).viewLifecycleOwner, LoadingObserver(this))

    companion object {
        const val LOADING_TAG = "loading"
    }
}

fun LoadingBinder(host: SnackBarHost, action: SnackBarAction): LoadingBinder = object : LoadingBinder {
    override fun loadingScreen() = host as? Activity
}

class LoadingObserver(private val binder: LoadingBinder) : Observer<Boolean> {
    override fun onChanged(loading: Boolean?) = binder.showLoading(loading == true)
}
