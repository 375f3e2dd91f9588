package app.core

import androidx.viewpager.widget.ViewPager
import com.peldanor.saver.R
import com.peldanor.saver.model.StatusInfo
import com.peldanor.saver.model.enums.HomeType
import com.peldanor.saver.ui.status.detail.StatusDetailActivity

/**
 * Puts the status list into the pager and keeps the selected status shown. When the selected
 * status is gone (deleted), the pager stays at its place, which now shows the neighbouring
 * status, and that one is selected. With nothing left to show, the screen closes.
 */
class HomeTypesCallback(private val activity: StatusDetailActivity) {

    fun onHomeTypesChanged(list: List<HomeItem<HomeType>>?) {
        if (list.isNullOrEmpty()) {
            activity.finish()
            return
        }
        val adapter = activity.getPagerAdapter()
        adapter.items = list
        adapter.notifyDataSetChanged()
        val pager = activity.findViewById<ViewPager>(R.id.status_pager)
        val selected = activity.viewModel.status.value
        val index = list.indexOfFirst { it.getData<StatusInfo>()?.path == selected?.path }
        if (index >= 0) {
            pager.setCurrentItem(index, false)
        } else {
            list.getOrNull(pager.currentItem)?.getData<StatusInfo>()?.let(activity.viewModel::selectStatus)
        }
    }
}
