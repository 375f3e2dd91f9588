/*
 * Adapts a tab's home items to two row types chosen by each item's HomeType ordinal. The adapter
 * keeps a list mode, copies it into every StatusInfo item whenever data arrives or the mode
 * changes, and calls onMenuUpdatedListener after each change so the host can refresh its menu.
 * Binding wires the click and row-event callbacks before the base class stores the item in the
 * holder. StatusItemDecoration insets every cell by half the spacing on each side.
 */
package app.core

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.peldanor.saver.R
import com.peldanor.saver.adapter.holder.StatusLocalViewHolder
import com.peldanor.saver.adapter.holder.StatusViewHolder
import com.peldanor.saver.model.StatusInfo
import com.peldanor.saver.model.enums.HomeType
import tw.guodong.ui.view.adapter.RecyclerAdapterBase

/**
 * A tab's statuses: unsaved ones as [StatusViewHolder] rows, saved ones as
 * [StatusLocalViewHolder] rows, all in the list's current mode.
 */
class StatusAdapter : RecyclerAdapterBase() {

    var onItemClickListener: ((StatusInfo) -> Unit)? = null
    var onMenuUpdatedListener: (() -> Unit)? = null
    var eventListener: StatusEvents.Listener? = null
    /**
     * Applied to items as they arrive, so newly loaded statuses match the current mode.
     */
    private var mode = ListMode.NONE

    /**
     * Each item's dataType must be a HomeType; its ordinal is the view type.
     */
    override fun getItemViewType(position: Int) = (items[position].dataType as HomeType).ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Only the STATUS type gets the unsaved row; every other type gets the saved row.
        return if (viewType == HomeType.STATUS.ordinal) {
            StatusViewHolder(inflater.inflate(R.layout.item_status, parent, false))
        } else {
            StatusLocalViewHolder(inflater.inflate(R.layout.item_status_local, parent, false))
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Reset on each bind because holders are recycled; the lambda reads the adapter's listener
        // at tap time, so one set later still applies.
        holder.onItemClickListener = OnItemClickListener { _, item -> onItemClickListener?.invoke(item as StatusInfo) }
        when (holder) {
            is StatusViewHolder -> holder.callback = eventListener
            is StatusLocalViewHolder -> holder.callback = eventListener
        }
        super.onBindViewHolder(holder, position)
    }

    override fun addOrUpdateData(list: List<HomeItem<*>>) {
        // Only StatusInfo items take the mode; other items pass through unchanged.
        list.filterIsInstance<StatusInfo>().forEach { it.mode = mode }
        super.addOrUpdateData(list)
        onMenuUpdatedListener?.invoke()
    }

    override fun removeData(item: HomeItem<*>) {
        super.removeData(item)
        onMenuUpdatedListener?.invoke()
    }

    fun updateMode(mode: ListMode) {
        this.mode = mode
        items.filterIsInstance<StatusInfo>().forEach { it.mode = mode }
        // Every row rebinds, since every item's mode changed.
        notifyDataSetChanged()
        onMenuUpdatedListener?.invoke()
    }
}

/** Even spacing around the cells of a status grid. */
class StatusItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Half on each side gives full spacing between neighbours: with space 16 two cells touch
        // at 8 + 8, while the outer edge gets only 8.
        outRect.set(space / 2, space / 2, space / 2, space / 2)
    }
}
