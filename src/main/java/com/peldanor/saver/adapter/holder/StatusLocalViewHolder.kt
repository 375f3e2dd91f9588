/*
 * Shows one StatusInfo in a list row: a thumbnail, a relative age label, a video-play marker, and
 * either a send button or a selection checkbox. Row taps go to the base holder's
 * onItemClickListener. Send taps, long presses and checkbox changes go to the assignable callback
 * and are dropped while it is null. All listeners are attached once in init and hold the holder,
 * not an item, so they act on whatever data is bound when the event fires. Views are looked up
 * through findView, which caches each id once it is found.
 */
package com.peldanor.saver.adapter.holder

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.peldanor.saver.R
import com.peldanor.saver.model.StatusInfo
import com.google.android.material.checkbox.MaterialCheckBox

import app.core.HomeItem
import app.core.ImageLoader
import app.core.ImageScale
import app.core.StatusEvents
import app.core.ThumbnailOptions
import app.core.setVisible

import java.util.concurrent.TimeUnit

import tw.guodong.ui.view.adapter.RecyclerAdapterBase

class StatusLocalViewHolder(itemView: View) :
    RecyclerAdapterBase.ViewHolder(itemView) {

    /**
     * Created lazily by findView; maps a view id to the view found under containerView so repeated
     * binds of a recycled row skip findViewById.
     */
    private var viewCache: HashMap<Int, View>? = null
    var callback: StatusEvents.Listener? = null

    init {
        itemView.setOnClickListener(LocalStatusClickListener(kindClick, this))
        itemView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {

                val statusInfo = data as StatusInfo?
                if (statusInfo != null && callback != null) {
                    // A long press asks the callback for the opposite of the current isSelected;
                    // the holder itself never changes isSelected.
                    callback?.onSelectChanged(statusInfo, !statusInfo.isSelected)
                }
                return true
            }
        })
        findView<AppCompatImageView>(
            R.id.image_send
        ) !!.setOnClickListener(
            LocalStatusClickListener(
                kindCallSendClick, this
            )
        )

        findView<MaterialCheckBox>(R.id.checkbox) !!.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(
                buttonView: CompoundButton, isChecked: Boolean
            ) {
                val statusInfo = data as StatusInfo?
                if (statusInfo != null) {
                    // Only a checkbox state that differs from the item's isSelected is reported,
                    // so setting the box from isSelected in bind is not sent back as a change.
                    if ((statusInfo.isSelected != isChecked)) {
                        if (callback != null) {
                            callback !!.onSelectChanged(
                                statusInfo, isChecked
                            )
                        }
                    }
                }
            }
        })
    }

    /**
     * kind picks the action (0 for a row tap, 1 for send) and target must be a
     * StatusLocalViewHolder; any other kind throws.
     */
    class LocalStatusClickListener(val kind: Int, val target: Any) : View.OnClickListener {
        override fun onClick(v: View) {
            when (kind) {
                kindClick -> {
                    val holder = target as StatusLocalViewHolder
                    val statusInfo = holder.data as StatusInfo?
                    if (statusInfo != null && holder.onItemClickListener != null) {
                        holder.onItemClickListener !!.onItemClick(v, statusInfo)
                    }
                }

                kindCallSendClick -> {
                    val holder = target as StatusLocalViewHolder
                    val statusInfo = holder.data as StatusInfo?
                    if (statusInfo != null && holder.callback != null) {
                        holder.callback !!.onSend(statusInfo)
                    }
                }

                else ->
                    throw NullPointerException()
            }
        }
    }


    override fun bind(item: HomeItem<*>) {
        val value = item as StatusInfo
        super.bind(item)
        ImageLoader.with(context).load(value.imageUri).apply(
            ImageScale.DEFAULT, ThumbnailOptions()
        ).into(findView<AppCompatImageView>(
            R.id.image_content
        ))

        val textTime = findView<TextView>(R.id.text_time)
        // Age in milliseconds; integer division truncates, e.g. 90 minutes = 5,400,000 ms is not
        // under 3,600,000 but is under a day, giving 5,400,000/1000/60/60 = 1 and "1hr ago" with
        // no space.
        val milli = (System.currentTimeMillis() - value.lastModify)
        if (milli < TimeUnit.HOURS.toMillis(1)) {
            textTime !!.text =
                StringBuilder((milli / 1000 / 60).toString()).append("min ago").toString()
        } else if (milli < TimeUnit.DAYS.toMillis(1)) {
            textTime !!.text =
                StringBuilder((milli / 1000 / 60 / 60).toString()).append("hr ago")
                    .toString()
        } else {
            textTime !!.text =
                StringBuilder((milli / 1000 / 60 / 60 / 24).toString()).append("days ago")
                    .toString()
        }

        // The play overlay appears only for VIDEO items.
        findView<AppCompatImageView>(
            R.id.image_video_play
        ) !!.setVisible(StatusInfo.Type.VIDEO === value.type)
        // the mode with ordinal 1 shows the selection checkbox instead of the send button
        when (value.mode.ordinal) {
            // The checked state is reapplied on every bind because a recycled row keeps the
            // previous item's checkbox state.
            1 -> {
                findView<AppCompatImageView>(
                    R.id.image_send
                ) !!.setVisible(false)
                findView<MaterialCheckBox>(
                    R.id.checkbox
                ) !!.setVisible(true)
                (findView<CheckBox>(R.id.checkbox) !!).setChecked(value.isSelected)
            }

            else -> {
                // In every other mode the send button shows and the checkbox is hidden, with its
                // checked state left as it was.
                findView<AppCompatImageView>(
                    R.id.image_send
                ) !!.setVisible(true)
                findView<MaterialCheckBox>(
                    R.id.checkbox
                ) !!.setVisible(false)
            }
        }
    }

    /**
     * Returns the cached view or finds it under containerView and caches it; returns null without
     * caching when containerView is null, and the unchecked cast means a wrong T only fails where
     * the result is used.
     */
    fun <T : View?> findView(id: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View>()
        }
        var result = viewCache !!.get(id)
        if (result == null) {
            if (containerView == null) {
                return null
            }
            result = containerView !!.findViewById<View>(id)
            viewCache !!.put(id, result)
        }
        return result as T?
    }

    companion object {
        private val kindClick = 0
        private val kindCallSendClick = 1
    }
}
