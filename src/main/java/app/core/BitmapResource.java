/*
 * Holds a decoded bitmap and returns it as the resource's value from get().
 */
package app.core;

import android.graphics.Bitmap;

public final class BitmapResource implements ResourceHolder {
    public final Bitmap bitmap;

    public BitmapResource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public Object get() {
        return bitmap;
    }
}
