package app.core;

/**
 * Base of the app's own checked exceptions.
 */
public class AppException extends Exception {
    public AppException() {
    }

    public AppException(String message) {
        super(message);
    }
}
