/*
 * Pairs a request id with its response, for RequestDispatcher to deliver to a handler.
 */
package app.core;

public final class PendingRequest {
    public final String id;
    public final RequestResponse response;

    public PendingRequest(String id, RequestResponse response) {
        this.id = id;
        this.response = response;
    }
}
