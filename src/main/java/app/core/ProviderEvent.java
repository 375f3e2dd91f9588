package app.core;

import android.os.Bundle;

/**
 * A lifecycle event sent to provider listeners, with its extras (such as "activity_name").
 */
public final class ProviderEvent {
    public enum Status {
        CREATED,
        DESTROYED
    }

    public final Status status;
    public final Bundle extras;

    public ProviderEvent(Status status, Bundle extras) {
        this.status = status;
        this.extras = extras;
    }
}
