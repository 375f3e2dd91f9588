package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Decodes an image sampled down by powers of two while both sides stay at least the size asked. */
public final class ImageDownsampler {
    private static final int MARK_LIMIT = 10 * 1024 * 1024;

    public interface DecodeCallbacks {
        void onDecodeComplete(Bitmap bitmap);
    }

    public static final DecodeCallbacks DEFAULT_CALLBACKS = new DecodeCallbacks() {
        @Override
        public void onDecodeComplete(Bitmap bitmap) {
            // Nothing to do for a plain decode.
        }
    };

    public ResourceHolder decode(InputStream stream, int width, int height, DecodeOptions options,
            DecodeCallbacks callbacks) throws IOException {
        // The header is read first for the image size, so the stream must go back to its start.
        if (!stream.markSupported()) {
            stream = new BufferedInputStream(stream);
        }
        stream.mark(MARK_LIMIT);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(stream, null, bounds);
        stream.reset();
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Unable to read the image size");
        }

        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, width, height);
        decodeOptions.inPreferredConfig = options.config;
        Bitmap bitmap = BitmapFactory.decodeStream(stream, null, decodeOptions);
        if (bitmap == null) {
            throw new IOException("Unable to decode the image");
        }
        callbacks.onDecodeComplete(bitmap);
        return new BitmapResource(bitmap);
    }

    /**
     * Width or height 0 or less keeps the original; 400x300 at 100x100 gives 2, at 100x50 gives 4.
     */
    static int sampleSize(int sourceWidth, int sourceHeight, int width, int height) {
        int sample = 1;
        if (width <= 0 || height <= 0) {
            return sample;
        }
        while (sourceWidth / (sample * 2) >= width && sourceHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }
}
