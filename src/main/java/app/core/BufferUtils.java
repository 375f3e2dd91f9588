package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class BufferUtils {
    private BufferUtils() {
    }

    /**
     * Reads the remaining bytes of a buffer, moving its position; mark and reset are supported.
     */
    public static final class BufferInputStream extends InputStream {
        private static final int UNSET = -1;

        private final ByteBuffer buffer;
        private int markPosition = UNSET;

        public BufferInputStream(ByteBuffer buffer) {
            this.buffer = buffer;
        }

        @Override
        public int available() {
            return buffer.remaining();
        }

        @Override
        public int read() {
            if (!buffer.hasRemaining()) {
                return -1;
            }
            return buffer.get() & 0xFF;
        }

        @Override
        public int read(byte[] bytes, int offset, int count) {
            if (!buffer.hasRemaining()) {
                return -1;
            }
            int toRead = Math.min(count, buffer.remaining());
            buffer.get(bytes, offset, toRead);
            return toRead;
        }

        @Override
        public long skip(long count) {
            long toSkip = Math.min(count, buffer.remaining());
            buffer.position((int) (buffer.position() + toSkip));
            return toSkip;
        }

        @Override
        public synchronized void mark(int readLimit) {
            markPosition = buffer.position();
        }

        @Override
        public synchronized void reset() throws IOException {
            if (markPosition == UNSET) {
                throw new IOException("Cannot reset to unset mark position");
            }
            buffer.position(markPosition);
        }

        @Override
        public boolean markSupported() {
            return true;
        }
    }
}
