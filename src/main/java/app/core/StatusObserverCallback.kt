package app.core

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.peldanor.saver.R
import com.peldanor.saver.model.StatusInfo
import com.peldanor.saver.ui.status.detail.StatusDetailActivity

/**
 * Keeps the pager on the selected status. The download button shows only for a status not yet
 * saved.
 */
class StatusObserverCallback(private val activity: StatusDetailActivity) {

    fun onStatusChanged(statusInfo: StatusInfo?) {
        if (statusInfo == null) return
        activity.findViewById<View>(R.id.text_download).setVisible(!statusInfo.isSaved)
        val index = activity.getPagerAdapter().items.indexOfFirst { it.getData<StatusInfo>()?.path == statusInfo.path }
        val pager = activity.findViewById<ViewPager>(R.id.status_pager)
        // The pager ignores a move to the page it shows, so this does not loop with the page
        // listener.
        if (index >= 0 && pager.currentItem != index) {
            pager.setCurrentItem(index, false)
        }
    }
}
