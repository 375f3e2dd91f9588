/*
 * Hands each command to a static single-thread executor built when the class loads, whose factory
 * names its thread analytics-worker.
 */
package app.core;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** Runs tasks in order on one daemon thread that every DefaultExecutor shares. */
public final class DefaultExecutor implements Executor {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "analytics-worker");
            // A daemon thread does not keep the JVM alive once other threads end, so queued tasks
            // may never run.
            thread.setDaemon(true);
            return thread;
        }
    });

    @Override
    public void execute(Runnable command) {
        WORKER.execute(command);
    }
}
