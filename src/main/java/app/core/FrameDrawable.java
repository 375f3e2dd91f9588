package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * A drawable that shows a sequence of frames, such as an animated image.
 */
public abstract class FrameDrawable extends Drawable {
    /**
     * Returns the bitmap of the first frame.
     */
    public abstract Bitmap getFrameBitmap();
}
