/*
 * Times each screen by tag between enterScreen and leaveScreen, and sends both events through
 * AnalyticsTracker; both methods synchronize on the instance, which guards the map.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/** Sends "screen_enter" and "screen_leave" events; leave carries the milliseconds since enter. */
public final class ScreenTracker {
    private static final String EVENT_ENTER = "screen_enter";
    private static final String EVENT_LEAVE = "screen_leave";

    /** Entry time (SystemClock.elapsedRealtime) of each screen entered and not yet left. */
    private final Map<String, Long> enteredAt = new HashMap<>();

    public synchronized void enterScreen(Activity activity, String tag) {
        // Entering the same tag again overwrites the start time, so spend counts from the latest
        // enter.
        enteredAt.put(tag, SystemClock.elapsedRealtime());

        Bundle bundle = new Bundle();
        bundle.putString("screen", tag);
        AnalyticsTracker.Holder.INSTANCE.logNamedEvent(EVENT_ENTER, bundle);
    }

    public synchronized void leaveScreen(Activity activity, String tag) {
        // remove pairs each enter with one leave. A leave with no enter sends spend 0, and
        // Math.max keeps spend non-negative. For example, enter at 5000 ms and leave at 8200 ms
        // give 3200.
        Long start = enteredAt.remove(tag);
        long spend = start == null ? 0L : Math.max(0L, SystemClock.elapsedRealtime() - start);

        Bundle bundle = new Bundle();
        bundle.putString("screen", tag);
        bundle.putLong("spend", spend);
        AnalyticsTracker.Holder.INSTANCE.logNamedEvent(EVENT_LEAVE, bundle);
    }
}
