/*
 * Holds an adapter that lets InputStream-based code read straight from a ByteBuffer.
 */
package app.core;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class BufferUtils {
    private BufferUtils() {
    }

    /**
     * Reads the remaining bytes of a buffer, moving its position.
     */
    public static final class BufferInputStream extends InputStream {
        private final ByteBuffer buffer;

        public BufferInputStream(ByteBuffer buffer) {
            this.buffer = buffer;
        }

        @Override
        public int read() {
            if (!buffer.hasRemaining()) {
                return -1;
            }
            // The mask turns the signed byte into 0 to 255, so a byte of 0xFF is not mistaken for
            // the end marker -1.
            return buffer.get() & 0xFF;
        }
    }
}
