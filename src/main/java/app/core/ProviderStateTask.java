package app.core;

/**
 * Stops a listener from getting further events, once it has what it waited for.
 */
public final class ProviderStateTask extends Task {
    public final ProviderScheduler scheduler;
    public final EventListener<ProviderEvent> listener;

    public ProviderStateTask(ProviderScheduler scheduler, EventListener<ProviderEvent> listener) {
        this.scheduler = scheduler;
        this.listener = listener;
    }

    @Override
    public void run() {
        scheduler.unregister(listener);
    }
}
