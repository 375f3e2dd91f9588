package app.core;

import java.util.List;
import java.util.Map;

/**
 * Hands the outcome of an HttpFetchTask to its callback, on the thread that runs this task.
 */
public final class ResultDispatchTask implements Runnable {
    public final HttpFetchTask task;
    public final int status;
    public final Exception error;
    public final byte[] bytes;
    public final Map<String, List<String>> headers;

    public ResultDispatchTask(HttpFetchTask task, int status, Exception error, byte[] bytes,
            Map<String, List<String>> headers) {
        this.task = task;
        this.status = status;
        this.error = error;
        this.bytes = bytes;
        this.headers = headers;
    }

    @Override
    public void run() {
        task.callback.onResponse(task.id, status, error, bytes, headers);
    }
}
