/*
 * Adapts ImageDownsampler to byte buffers: the buffer is wrapped as an input stream and decoded
 * with the requested size, the options and the default callbacks.
 */
package app.core;

import java.io.IOException;
import java.nio.ByteBuffer;

public class ByteBufferDecoder implements SourceDecoder {
    public final ImageDownsampler decoder;

    public ByteBufferDecoder(ImageDownsampler decoder) {
        this.decoder = decoder;
    }

    @Override
    public ResourceHolder decode(Object source, int width, int height, DecodeOptions options) throws IOException {
        // A source that is not a ByteBuffer throws ClassCastException here.
        ByteBuffer buffer = (ByteBuffer) source;
        return this.decoder.decode(new BufferUtils.BufferInputStream(buffer), width, height, options, ImageDownsampler.DEFAULT_CALLBACKS);
    }

    @Override
    public boolean handles(Object source, DecodeOptions options) {
        // Accepts every source and set of options, so the cast in decode is the only type check.
        return true;
    }
}
