package app.core;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * Settings handed to {@link AnalyticsTracker#init}. AppInitializer fills in the executor and the
 * logger before init; everything else keeps the defaults below unless changed.
 */
public final class SdkConfig {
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

    /** The event name for a caller's method name. */
    public String screenName(String methodName) {
        return methodName;
    }
}
