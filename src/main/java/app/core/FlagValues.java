package app.core;

/**
 * Holds a flag's value; it may be replaced at any time, so read it through currentValue().
 */
public final class FlagValues {
    public volatile Object value;

    public FlagValues(Object value) {
        this.value = value;
    }

    public Object currentValue() {
        return value;
    }
}
