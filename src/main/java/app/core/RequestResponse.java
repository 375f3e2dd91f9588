package app.core;

/**
 * The outcome of a request: a value, or the error that stopped it.
 */
public final class RequestResponse {
    public final Object value;
    public final Exception error;

    public RequestResponse(Object value, Exception error) {
        this.value = value;
        this.error = error;
    }

    public Object getValue() {
        return value;
    }

    public Exception getError() {
        return error;
    }
}
