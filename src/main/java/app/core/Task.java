package app.core;

/**
 * A unit of work posted to a provider's queue.
 */
public abstract class Task implements Runnable {
}
