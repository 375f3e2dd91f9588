/*
 * Wraps a stream so that after mark(n), reads, skips and available() are capped to the bytes left
 * of that n; reset() removes the cap. The value Integer.MIN_VALUE in limit means no cap.
 */
package app.core;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends FilterInputStream {
  public int limit = Integer.MIN_VALUE;

  public LimitedInputStream(InputStream stream) {
    super(stream);
  }

  public final long clampCount(long count) {
    // A spent cap returns -1 as an end signal; otherwise the count is cut to the cap, for example
    // limit 5 with count 8 gives 5.
    if (limit == 0) return -1L;
    if (limit != Integer.MIN_VALUE && count > limit) {
      return limit;
    }
    return count;
  }

  @Override
  public int available() throws IOException {
    return (limit == Integer.MIN_VALUE) ? super.available() : Math.min(limit, super.available());
  }

  public final void consume(long bytes) {
    // End of stream (-1) leaves the cap as it is; any other count is subtracted, for example limit
    // 5 after reading 3 becomes 2.
    if (limit != Integer.MIN_VALUE && bytes != -1L) {
      this.limit = (int) (limit - bytes);
    }
  }

  @Override
  public synchronized void mark(int limitValue) {
    super.mark(limitValue);
    this.limit = limitValue;
  }

  @Override
  public int read() throws IOException {
    // Once the cap is spent, read reports end of stream even if the wrapped stream has more data.
    if (clampCount(1L) == -1L) return -1;
    int value = super.read();
    consume(1L);
    return value;
  }

  @Override
  public int read(byte[] buffer, int offset, int count) throws IOException {
    int limited = (int) clampCount(count);
    if (limited == -1) return -1;
    int result = super.read(buffer, offset, limited);
    consume(result);
    return result;
  }

  @Override
  public synchronized void reset() throws IOException {
    super.reset();
    this.limit = Integer.MIN_VALUE;
  }

  @Override
  public long skip(long n) throws IOException {
    long limited = clampCount(n);
    // A spent cap makes skip return 0 without touching the wrapped stream.
    if (limited == -1L) return 0L;
    long skipped = super.skip(limited);
    consume(skipped);
    return skipped;
  }
}
