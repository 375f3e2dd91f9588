/*
 * Maps request ids to handlers and counts finished requests under the instance's lock. It delivers
 * a PendingRequest's value or error to a handler the caller gets from findHandler.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the handlers of requests by id and hands them their outcomes.
 */
public class RequestDispatcher {
    private final Map<String, RequestHandler> handlers = new HashMap<>();
    public int finishedRequests;

    public synchronized void register(String id, RequestHandler handler) {
        // Registering an id again replaces its earlier handler.
        handlers.put(id, handler);
    }

    public synchronized void onRequestFinished() {
        finishedRequests++;
    }

    public synchronized RequestHandler findHandler(String id) {
        return handlers.get(id);
    }

    /**
     * The deliver methods take no lock and only call the given handler.
     */
    public void deliverResult(PendingRequest request, RequestHandler handler) {
        handler.onResult(request.id, request.response.getValue());
    }

    public void deliverError(PendingRequest request, RequestHandler handler) {
        handler.onError(request.id, request.response.getError());
    }
}
