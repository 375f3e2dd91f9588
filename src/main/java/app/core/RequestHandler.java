package app.core;

/**
 * Receives the outcome of the requests registered under its id.
 */
public interface RequestHandler {
    void onResult(String id, Object value);

    void onError(String id, Exception error);
}
