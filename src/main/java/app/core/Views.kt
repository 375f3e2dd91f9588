package app.core

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

enum class ImageScale { DEFAULT, FIT }

/** Options for a status thumbnail: a video shows its first frame. */
class ThumbnailOptions : RequestOptions() {
    init {
        frame(0)
    }
}

/** Loads a status's image, or a video's frame, into a view, through Glide. */
class ImageLoader private constructor(private val glide: RequestManager) {

    fun load(uri: Uri) = Request(glide.load(uri))

    class Request(private val builder: RequestBuilder<Drawable>) {
        fun apply(scale: ImageScale, options: ThumbnailOptions) =
            Request(builder.apply(if (scale == ImageScale.DEFAULT) options.centerCrop() else options))

        fun into(view: ImageView?) {
            view?.let { builder.into(it) }
        }
    }

    companion object {
        fun with(context: Context) = ImageLoader(Glide.with(context))
    }
}
