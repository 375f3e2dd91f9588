package app.core;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * Settings handed to {@link AnalyticsTracker#init}. AppInitializer fills in the executor and the
 * logger before init; everything else keeps the defaults below unless changed.
 */
public final class SdkConfig {
    /** Longest event name the Firebase backend accepts. */
    private static final int MAX_EVENT_NAME_LENGTH = 40;

    public final Context context;
    public boolean facebookEnabled = false;
    public boolean firebaseEnabled = true;
    public boolean allServicesDisabled = false;
    public boolean enabled = false;
    public boolean reportCrashes = false;
    public boolean logEvents = false;
    public Executor executor;
    public DefaultLogger logger;

    public SdkConfig(Context context) {
        this.context = context;
    }

    /**
     * Turns a caller's method name into an event name the backend accepts: only letters, digits
     * and underscores, starting with a letter, at most 40 characters. For example
     * "access$reportClick" gives "access_reportClick", and null or empty gives "unknown".
     */
    public String screenName(String methodName) {
        if (methodName == null || methodName.isEmpty()) {
            return "unknown";
        }
        StringBuilder name = new StringBuilder(methodName.length() + 2);
        for (int i = 0; i < methodName.length(); i++) {
            char c = methodName.charAt(i);
            boolean valid = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_';
            name.append(valid ? c : '_');
        }
        char first = name.charAt(0);
        if (!((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z'))) {
            name.insert(0, "e_");
        }
        if (name.length() > MAX_EVENT_NAME_LENGTH) {
            name.setLength(MAX_EVENT_NAME_LENGTH);
        }
        return name.toString();
    }
}
