package com.peldanor.saver.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter

import com.peldanor.saver.R
import com.peldanor.saver.model.StatusInfo
import com.peldanor.saver.model.enums.HomeType

import app.core.HomeItem
import app.core.ImageLoader
import app.core.ImageScale
import app.core.ThumbnailOptions
import app.core.setVisible

/**
 * One page a status: its image, or a video's frame with the play mark. Each page's view carries
 * its item as tag, so after `items` changes a page whose item is gone is dropped from the pager.
 */
class StatusPagerAdapter(private val activity: Activity) : PagerAdapter() {

    var items: List<HomeItem<HomeType>> = listOf()

    override fun getCount(): Int = items.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = items[position]
        val view = LayoutInflater.from(activity).inflate(R.layout.item_status_page, container, false)
        view.tag = item
        val statusInfo = item.getData<StatusInfo>()
        if (statusInfo != null) {
            ImageLoader.with(activity).load(statusInfo.imageUri).apply(
                ImageScale.FIT, ThumbnailOptions()
            ).into(view.findViewById<ImageView>(R.id.image_content))
            view.findViewById<View>(R.id.image_video_play).setVisible(StatusInfo.Type.VIDEO === statusInfo.type)
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    // A page keeps its place while its item is still listed; POSITION_NONE makes the pager drop it.
    override fun getItemPosition(obj: Any): Int {
        val index = items.indexOfFirst { it == (obj as View).tag }
        return if (index >= 0) index else POSITION_NONE
    }
}
