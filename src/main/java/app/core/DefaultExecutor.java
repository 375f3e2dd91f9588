package app.core;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs tasks one at a time, in the order given, on a single background (daemon) thread shared by
 * every DefaultExecutor in the process. Because the order is kept, a caller can wait for all
 * earlier tasks by queueing one more task and waiting for it to run.
 */
public final class DefaultExecutor implements Executor {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "analytics-worker");
            thread.setDaemon(true);
            return thread;
        }
    });

    @Override
    public void execute(Runnable command) {
        WORKER.execute(command);
    }
}
