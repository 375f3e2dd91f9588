package app.core;

import java.util.concurrent.Executor;

/**
 * The measurement side of the Firebase Analytics backend: the executor its work runs on and
 * whether analytics collection is enabled (null until set).
 */
public final class MeasurementClient {
    public final Executor executor;
    public volatile Boolean collectionEnabled = null;

    public MeasurementClient(Executor executor) {
        this.executor = executor;
    }
}
