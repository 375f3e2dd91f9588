package app.core;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

/**
 * Sends one named event, its params over the tracker's, to Firebase (FLAG_FIREBASE) and Facebook.
 */
public final class NamedEventTask implements Runnable {
    /** The flag AnalyticsTracker sets by default (eventFlags = 4): send to Firebase. */
    static final int FLAG_FIREBASE = 4;

    private final AnalyticsTracker tracker;
    private final String name;
    private final int flags;
    private final Bundle params;

    public NamedEventTask(AnalyticsTracker tracker, String name, int flags, Bundle params) {
        this.tracker = tracker;
        this.name = name;
        this.flags = flags;
        this.params = params;
    }

    @Override
    public void run() {
        send(tracker, flags, name, params);
    }

    /** Shared by the three event tasks. params may be null. */
    static void send(AnalyticsTracker tracker, int flags, String name, Bundle params) {
        Bundle event = new Bundle();
        for (Map.Entry<String, Object> entry : tracker.params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Integer) {
                event.putInt(entry.getKey(), (Integer) value);
            } else {
                event.putString(entry.getKey(), value == null ? null : String.valueOf(value));
            }
        }
        event.putAll(tracker.extraParams);
        if (params != null) {
            event.putAll(params);
        }

        if (AnalyticsTracker.hasFlag(tracker, flags, FLAG_FIREBASE)) {
            FirebaseAnalytics.getInstance(tracker.config.context).logEvent(name, event);
        }
        if (tracker.facebookLogger != null) {
            tracker.facebookLogger.logEvent(name, event);
        }
    }
}
