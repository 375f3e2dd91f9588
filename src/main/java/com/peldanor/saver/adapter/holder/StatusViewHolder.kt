/*
 * Shows one StatusInfo in a list row with a thumbnail, a relative age label, a video-play marker
 * and a download button. Row taps go to the base holder's onItemClickListener, and download taps
 * go to callback.onDownload. Both listeners are attached once in init and read the holder's bound
 * data at tap time. Nothing happens while the data or the matching listener is null. Views come
 * from findView, which caches each id once it is found.
 */
package com.peldanor.saver.adapter.holder

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.peldanor.saver.R
import com.peldanor.saver.model.StatusInfo

import java.util.concurrent.TimeUnit

import app.core.HomeItem
import app.core.ImageLoader
import app.core.ImageScale
import app.core.StatusEvents
import app.core.ThumbnailOptions
import app.core.setVisible

import tw.guodong.ui.view.adapter.RecyclerAdapterBase

class StatusViewHolder(itemView: View) :
    RecyclerAdapterBase.ViewHolder(itemView) {

    /**
     * Created lazily by findView and keyed by view id, so recycled rows reuse earlier lookups.
     */
    private var viewCache: HashMap<Int, View>? = null
    var callback: StatusEvents.Listener? = null

    init {

        itemView.setOnClickListener(StatusClickListener(kindClick, this))

        // The download listener is attached once here, not in bind, and stays valid across rebinds
        // because it resolves the item at tap time.
        findView<AppCompatImageView>(
            R.id.image_download
        ) !!.setOnClickListener(
            StatusClickListener(
                kindCallDownloadClick, this
            )
        )
    }


    /**
     * kind 0 is a row tap and kind 1 is a download; target must be a StatusViewHolder, and any
     * other kind throws.
     */
    class StatusClickListener(val kind: Int, val target: Any) : View.OnClickListener {
        override fun onClick(v: View) {
            when (kind) {
                kindClick -> {
                    val holder = target as StatusViewHolder
                    val statusInfo = holder.data as StatusInfo?
                    if (statusInfo != null && holder.onItemClickListener != null) {
                        holder.onItemClickListener !!.onItemClick(v, statusInfo)
                    }
                }

                kindCallDownloadClick -> {
                    val holder = target as StatusViewHolder
                    val statusInfo = holder.data as StatusInfo?
                    if (statusInfo != null && holder.callback != null) {
                        holder.callback !!.onDownload(statusInfo)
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
        // Picks the unit by age, truncating: 3 days 5 hours is 277,200,000 ms, which is past both
        // thresholds, so it divides down to 3 and shows "3days ago".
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

        findView<AppCompatImageView>(
            R.id.image_video_play
        ) !!.setVisible(StatusInfo.Type.VIDEO === value.type)

    }

    /**
     * Cached lookup under containerView; it returns null, and caches nothing, when containerView
     * is null.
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
        /**
         * Codes that StatusClickListener matches in its when.
         */
        private val kindCallDownloadClick = 1
    }
}
