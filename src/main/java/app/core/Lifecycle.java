/*
 * Contract for an object that can be started, stopped and cleared, and asked whether it is
 * running, paused or cancelled.
 */
package app.core;

public interface Lifecycle {
    void start();
    void stop();
    boolean isCancelled();
    boolean isRunning();
    boolean isPaused();
    void clear();
}
