/*
 * Wraps a Drawable that must not be null. get hands out a fresh copy whenever the drawable has
 * constant state, and prepareBitmap warms the bitmap behind it before drawing.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.Objects;

public abstract class DrawableResource<T extends Drawable> implements ResourceHolder, BitmapPreparable {
    public final T drawable;

    public DrawableResource(T drawable) {
        Objects.requireNonNull(drawable, "Argument must not be null");
        this.drawable = drawable;
    }

    @Override
    public Object get() {
        Drawable.ConstantState constantState = this.drawable.getConstantState();
        // newDrawable gives each caller its own instance, so changes one caller makes, such as
        // bounds or alpha, stay off the shared one. Drawables without constant state are returned
        // as the same object every time.
        return constantState == null ? this.drawable : constantState.newDrawable();
    }

    @Override
    public void prepareBitmap() {
        // Only BitmapDrawable and FrameDrawable have a bitmap to prepare; for any other drawable
        // type this does nothing.
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
        } else if (drawable instanceof FrameDrawable) {
            ((FrameDrawable) drawable).getFrameBitmap().prepareToDraw();
        }
    }
}
