package app.core;

import java.io.IOException;
import java.nio.ByteBuffer;

public class ByteBufferDecoder implements SourceDecoder {
    public final ImageDownsampler decoder;

    public ByteBufferDecoder(ImageDownsampler decoder) {
        this.decoder = decoder;
    }

    @Override
    public ResourceHolder decode(Object obj, int width, int height, DecodeOptions options) throws IOException {
        ByteBuffer buffer = (ByteBuffer) obj;
        return this.decoder.decode(new BufferUtils.BufferInputStream(buffer), width, height, options, ImageDownsampler.DEFAULT_CALLBACKS);
    }

    @Override
    public boolean handles(Object obj, DecodeOptions options) {
        // Accepts every source, so this decoder's registration order decides when it is used.
        return true;
    }
}
