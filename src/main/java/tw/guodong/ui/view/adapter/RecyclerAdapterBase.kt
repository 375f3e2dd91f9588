package tw.guodong.ui.view.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core.HomeItem

/**
 * A list of home items bound to holders that know their item and report taps on it.
 */
abstract class RecyclerAdapterBase : RecyclerView.Adapter<RecyclerAdapterBase.ViewHolder>() {

    val items = mutableListOf<HomeItem<*>>()

    fun interface OnItemClickListener {
        fun onItemClick(view: View, item: HomeItem<*>)
    }

    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var data: HomeItem<*>? = null
        var onItemClickListener: OnItemClickListener? = null
        val containerView: View? get() = itemView
        val context: Context get() = itemView.context

        open fun bind(item: HomeItem<*>) {
            data = item
        }
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(items[position])

    /** Shows exactly the given items, in their order. */
    open fun addOrUpdateData(list: List<HomeItem<*>>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /** Drops the item with the same identifier. */
    open fun removeData(item: HomeItem<*>) {
        val index = items.indexOfFirst { it.identifier == item.identifier }
        if (index >= 0) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }
}
