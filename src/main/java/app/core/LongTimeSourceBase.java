package app.core;

import java.util.concurrent.TimeUnit;

import kotlin.time.AbstractLongTimeSource;
import kotlin.time.DurationUnitKt;

/**
 * A time source whose readings are System.nanoTime() converted to the given unit.
 */
public abstract class LongTimeSourceBase extends AbstractLongTimeSource {
    private final TimeUnit timeUnit;

    public LongTimeSourceBase(TimeUnit unit) {
        super(DurationUnitKt.toDurationUnit(unit));
        this.timeUnit = unit;
    }

    @Override
    protected long read() {
        return timeUnit.convert(System.nanoTime(), TimeUnit.NANOSECONDS);
    }
}
