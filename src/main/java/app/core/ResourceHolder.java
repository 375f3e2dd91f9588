package app.core;

/**
 * Holds a decoded resource, such as a bitmap or a drawable.
 */
public interface ResourceHolder {
    Object get();
}
