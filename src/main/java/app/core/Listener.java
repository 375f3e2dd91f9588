package app.core;

/**
 * A listener that declares no callbacks.
 */
public interface Listener {
}
