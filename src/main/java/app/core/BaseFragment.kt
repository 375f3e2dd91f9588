package app.core

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/**
 * A fragment that can take the back press before its activity does.
 */
interface BackHandledFragment {
    /** True when the fragment handled the press. */
    fun onBackPressed(): Boolean

    fun handleBackPress(): Boolean = onBackPressed()
}

abstract class BaseFragment(@LayoutRes layoutResourceId: Int) : Fragment(layoutResourceId), BackHandledFragment {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onBackPressed(): Boolean = false

    // Results of requestPermissionsFromFragment come back here, not to the activity.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        (activity as? BaseScreenActivity)?.permissionHelper?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
