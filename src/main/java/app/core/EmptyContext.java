package app.core;

/**
 * The context of a task that has none of its own.
 */
public final class EmptyContext implements CoroutineContextHolder {
    public static final EmptyContext INSTANCE = new EmptyContext();

    private EmptyContext() {
    }
}
