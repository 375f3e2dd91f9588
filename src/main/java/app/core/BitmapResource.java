package app.core;

import android.graphics.Bitmap;

import java.util.Objects;

public final class BitmapResource implements ResourceHolder, BitmapPreparable {
    public final Bitmap bitmap;

    public BitmapResource(Bitmap bitmap) {
        Objects.requireNonNull(bitmap, "Bitmap must not be null");
        this.bitmap = bitmap;
    }

    @Override
    public Object get() {
        return bitmap;
    }

    @Override
    public void prepareBitmap() {
        bitmap.prepareToDraw();
    }
}
