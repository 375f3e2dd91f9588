package app.core;

/**
 * The context a scheduled task runs in.
 */
public interface CoroutineContextHolder {
}
