package app.core;

import android.util.Log;

/**
 * Debug logging for the analytics SDK through android.util.Log. It is enabled only when the
 * tracker's tag is loggable at DEBUG, e.g. after "adb shell setprop log.tag.an2 DEBUG".
 */
public final class DefaultLogger {

    public boolean isEnabled() {
        return Log.isLoggable(AnalyticsTracker.TAG, Log.DEBUG);
    }

    public void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
