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
        // Runs first on both the success and error paths.
        owner.dispatcher.onRequestFinished();
        // A null error counts as success.
        if (this.request.response.getError() == null) {
            RequestDispatcher dispatcher = owner.dispatcher;
            PendingRequest pendingRequest = this.request;
            RequestHandler handler = dispatcher.findHandler(pendingRequest.id);
            // If no handler is registered for this id, the result is dropped.
            if (handler != null) {
                dispatcher.deliverResult(pendingRequest, handler);
            }
        } else {
            RequestDispatcher dispatcher = owner.dispatcher;
            PendingRequest pendingRequest = this.request;
            RequestHandler handler = dispatcher.findHandler(pendingRequest.id);
            // Errors are also dropped when no handler is found.
            if (handler != null) {
                dispatcher.deliverError(pendingRequest, handler);
            }
        }
    }
}
