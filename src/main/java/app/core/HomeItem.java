package app.core;

/**
 * An item of a home list: its kind, a stable id, and the data it carries.
 */
public interface HomeItem<T> {

    T getDataType();

    long getIdentifier();

    <R> R getData();
}
