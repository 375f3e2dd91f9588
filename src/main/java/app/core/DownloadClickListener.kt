package app.core

import android.view.View
import com.peldanor.saver.ui.status.detail.StatusDetailActivity

/**
 * Saves the shown status into the app's folder. A status already saved is left alone: copying a
 * file onto itself would delete it. `target` must be a `StatusDetailActivity`.
 */
class DownloadClickListener(val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        val activity = target as StatusDetailActivity
        activity.shownStatus()?.takeUnless { it.isSaved }?.let(activity.viewModel::downloadStatus)
    }
}
