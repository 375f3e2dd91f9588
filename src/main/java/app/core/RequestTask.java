/*
 * Runnable that completes one pending request. It first tells the dispatcher that the request has
 * finished, then passes the response to the handler registered for the request id, either as a
 * result or as an error.
 */
package app.core;

public final class RequestTask implements Runnable {
    public final RequestOwner owner;
    public final PendingRequest request;

    public RequestTask(RequestOwner requestOwner, PendingRequest pendingRequest) {
        owner = requestOwner;
        request = pendingRequest;
    }

    @Override
    public final void run() {
        // Runs before any delivery, whether or not a handler is found.
        owner.dispatcher.onRequestFinished();
        // A null error leads to deliverResult and any non-null error leads to deliverError.
        if (this.request.response.getError() == null) {
            RequestHandler handler = owner.dispatcher.findHandler(request.id);
            // When no handler is registered for the id, the outcome is dropped without any call.
            if (handler != null) {
                owner.dispatcher.deliverResult(request, handler);
            }
        } else {
            RequestHandler handler = owner.dispatcher.findHandler(request.id);
            if (handler != null) {
                owner.dispatcher.deliverError(request, handler);
            }
        }
    }
}
