/*
 * Receives each new list from the detail view model and replaces the pager adapter's items. It
 * keeps the selected status on screen by matching its path; if that status is gone, it selects
 * whatever now sits at the pager's current index.
 */
package app.core

import androidx.viewpager.widget.ViewPager
import com.peldanor.saver.R
import com.peldanor.saver.model.StatusInfo
import com.peldanor.saver.model.enums.HomeType
import com.peldanor.saver.ui.status.detail.StatusDetailActivity

/**
 * Shows the status list in the pager; selects a deleted status's neighbour, closes when empty.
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
            // After a delete the next item slides into the current index, so selecting it leaves
            // the pager in place; an index past the end selects nothing.
            list.getOrNull(pager.currentItem)?.getData<StatusInfo>()?.let(activity.viewModel::selectStatus)
        }
    }
}
