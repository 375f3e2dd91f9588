package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the connection to the remote measurement service, and the tasks queued until it
 * answers.
 */
public class MeasurementService {
    public volatile RemoteService remoteService;
    private final MeasurementLogger logger;
    private final List<Runnable> queue = new ArrayList<>();

    public MeasurementService(MeasurementLogger logger) {
        this.logger = logger;
    }

    public MeasurementLogger getLogger() {
        return logger;
    }

    public synchronized void enqueue(Runnable task) {
        queue.add(task);
    }

    /**
     * Runs the queued tasks in order and empties the queue.
     */
    public void flushQueue() {
        List<Runnable> tasks;
        synchronized (this) {
            tasks = new ArrayList<>(queue);
            queue.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }
}
