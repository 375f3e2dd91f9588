package app.core

import androidx.viewpager.widget.ViewPager
import com.peldanor.saver.model.StatusInfo
import com.peldanor.saver.ui.status.detail.StatusDetailActivity

/** A page coming into view selects its status. `target` must be a `StatusDetailActivity`. */
class StatusPageChangeListener(val target: Any) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        val activity = target as StatusDetailActivity
        activity.getPagerAdapter().items.getOrNull(position)?.getData<StatusInfo>()
            ?.let(activity.viewModel::selectStatus)
    }
}
