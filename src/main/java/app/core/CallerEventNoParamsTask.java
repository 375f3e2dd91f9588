package app.core;

/** Sends an event named after the method that logged it, carrying only the tracker's params. */
public final class CallerEventNoParamsTask implements Runnable {
    private final AnalyticsTracker tracker;
    private final int flags;
    private final String screenName;

    public CallerEventNoParamsTask(AnalyticsTracker tracker, int flags, String screenName) {
        this.tracker = tracker;
        this.flags = flags;
        this.screenName = screenName;
    }

    @Override
    public void run() {
        NamedEventTask.send(tracker, flags, screenName, null);
    }
}
