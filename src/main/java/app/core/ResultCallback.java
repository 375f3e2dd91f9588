package app.core;

/**
 * Told when a file it waits for is ready.
 */
public interface ResultCallback {
    Object onFileReady(Object file);
}
