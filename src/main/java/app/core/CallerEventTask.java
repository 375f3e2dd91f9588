package app.core;

import android.os.Bundle;

/** Sends an event named after the method that logged it (screenName), with its params. */
public final class CallerEventTask implements Runnable {
    private final AnalyticsTracker tracker;
    private final int flags;
    private final String screenName;
    private final Bundle params;

    public CallerEventTask(AnalyticsTracker tracker, int flags, String screenName, Bundle params) {
        this.tracker = tracker;
        this.flags = flags;
        this.screenName = screenName;
        this.params = params;
    }

    @Override
    public void run() {
        NamedEventTask.send(tracker, flags, screenName, params);
    }
}
