/*
 * Runnable that writes a Boolean, which may be null, into the client's collectionEnabled field
 * only when run, so the write happens on whatever executor runs it.
 */
package app.core;

/** Sets whether the measurement client collects analytics. */
public final class CollectionEnabledTask implements Runnable {
    private final MeasurementClient client;
    private final Boolean enabled;

    public CollectionEnabledTask(MeasurementClient client, Boolean enabled) {
        this.client = client;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        client.collectionEnabled = enabled;
    }
}
