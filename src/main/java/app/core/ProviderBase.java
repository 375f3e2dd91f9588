package app.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A provider runs its posted tasks one at a time, in order, on its own thread named after it,
 * and publishes states of type S to its subscribers.
 */
public abstract class ProviderBase<S> {
    public final String name;
    public volatile S state;
    private final Executor executor;
    private final List<EventListener<S>> subscribers = new CopyOnWriteArrayList<>();

    public ProviderBase(final String name) {
        this.name = name;
        this.executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name);
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public void post(Task task) {
        executor.execute(task);
    }

    public void subscribe(EventListener<S> subscriber) {
        subscribers.add(subscriber);
    }

    /**
     * Keeps state as the latest one and hands it to every subscriber.
     */
    public void publish(S state) {
        this.state = state;
        for (EventListener<S> subscriber : subscribers) {
            subscriber.onEvent(state);
        }
    }
}
