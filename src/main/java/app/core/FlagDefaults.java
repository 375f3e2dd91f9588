package app.core;

/**
 * Where flag values come from. Until another supplier is set, the flag is off.
 */
public final class FlagDefaults {
    private static final FlagValues DEFAULT_VALUES = new FlagValues(Boolean.FALSE);

    public static volatile ValueSupplier supplier = new ValueSupplier() {
        @Override
        public Object get() {
            return DEFAULT_VALUES;
        }
    };

    private FlagDefaults() {
    }
}
