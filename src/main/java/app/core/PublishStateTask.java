/*
 * When run, calls provider.publish(state), which sets the provider's latest state and notifies its
 * subscribers on the thread that runs the task.
 */
package app.core;

public final class PublishStateTask<S> extends Task {
    public final ProviderBase<S> provider;
    public final S state;

    public PublishStateTask(ProviderBase<S> provider, S state) {
        this.provider = provider;
        this.state = state;
    }

    @Override
    public void run() {
        provider.publish(state);
    }
}
