package app.core;

import android.graphics.Bitmap;

/**
 * Options for decoding images: the pixel format of the decoded bitmap.
 */
public final class DecodeOptions {
    public Bitmap.Config config = Bitmap.Config.ARGB_8888;
}
