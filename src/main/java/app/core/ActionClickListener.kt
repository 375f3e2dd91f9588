package app.core

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.peldanor.saver.R
import com.peldanor.saver.model.StatusInfo
import com.peldanor.saver.ui.status.detail.StatusDetailActivity

/**
 * `code` 0 sends the status to the messenger, 1 shares it, 2 deletes it; others do nothing.
 */
class ActionClickListener(val code: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (code) {
            0 -> {
                val activity = target as StatusDetailActivity
                activity.shownStatus()?.let { activity.shareStatus(it, true) }
            }

            1 -> {
                val activity = target as StatusDetailActivity
                activity.shownStatus()?.let { activity.shareStatus(it, false) }
            }

            2 -> {
                val activity = target as StatusDetailActivity
                StatusDetailActivity.updateCurrentStatus(activity, activity.shownPage())
            }
        }
    }
}

/** The index of the page the pager shows. */
internal fun StatusDetailActivity.shownPage(): Int =
    findViewById<ViewPager>(R.id.status_pager).currentItem

/** The status on the page the pager shows, or null while it shows none. */
internal fun StatusDetailActivity.shownStatus(): StatusInfo? =
    getPagerAdapter().items.getOrNull(shownPage())?.getData<StatusInfo>()
