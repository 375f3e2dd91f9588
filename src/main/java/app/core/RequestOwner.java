package app.core;

/**
 * Owns the dispatcher that RequestTask reports to.
 */
public final class RequestOwner {
    public final RequestDispatcher dispatcher;

    public RequestOwner(RequestDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
}
