package app.core;

/**
 * A resource that can build its bitmap's drawing cache ahead of the first draw.
 */
public interface BitmapPreparable {
    void prepareBitmap();
}
