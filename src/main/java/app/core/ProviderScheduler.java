package app.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends lifecycle events to its registered listeners, and runs posted work one task at a time,
 * in order, on its own thread.
 */
public class ProviderScheduler {
    private final List<EventListener<ProviderEvent>> listeners = new CopyOnWriteArrayList<>();
    private final Executor executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "ProviderScheduler");
            thread.setDaemon(true);
            return thread;
        }
    });

    public void register(EventListener<ProviderEvent> listener) {
        listeners.add(listener);
    }

    public void unregister(EventListener<ProviderEvent> listener) {
        listeners.remove(listener);
    }

    public void post(Runnable task) {
        executor.execute(task);
    }

    /**
     * Hands the event to every listener registered now, on the caller's thread.
     */
    public void dispatch(ProviderEvent event) {
        for (EventListener<ProviderEvent> listener : listeners) {
            listener.onEvent(event);
        }
    }
}
