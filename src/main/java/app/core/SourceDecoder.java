package app.core;

import java.io.IOException;

/**
 * Decodes a source (a stream, a buffer, a file) into a resource of at least width x height.
 */
public interface SourceDecoder {
    boolean handles(Object source, DecodeOptions options);

    ResourceHolder decode(Object source, int width, int height, DecodeOptions options)
            throws IOException;
}
