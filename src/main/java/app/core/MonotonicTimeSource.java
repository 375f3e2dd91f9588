/*
 * Singleton time source built with nanosecond units, whose toString names System.nanoTime() as its
 * reading.
 */
package app.core;

import java.util.concurrent.TimeUnit;

public final class MonotonicTimeSource extends LongTimeSourceBase {
    public static final MonotonicTimeSource INSTANCE = new MonotonicTimeSource();

    public MonotonicTimeSource() {
        super(TimeUnit.NANOSECONDS);
    }

    public String toString() {
        return "TimeSource(System.nanoTime())";
    }
}
