/*
 * Supplier that, on each get, reads the current value from the FlagValues that
 * FlagDefaults.supplier provides, keeping no copy of its own.
 */
package app.core;

public final class LazyValueProvider implements ValueSupplier {
    public static final ValueSupplier INSTANCE = new LazyValueProvider();

    @Override
    public final Object get() {
        return ((FlagValues) FlagDefaults.supplier.get()).currentValue();
    }
}
