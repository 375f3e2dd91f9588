/*
 * Stateless Listener implementation exposed as one shared instance.
 */
package app.core;

public final class DefaultSingleton implements Listener {
    public static final DefaultSingleton INSTANCE = new DefaultSingleton();
}
