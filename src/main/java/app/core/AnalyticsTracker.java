/*
 * Singleton analytics front end that sends events through Firebase and, when the config enables
 * it, a Facebook logger. init stores the SdkConfig, turns Firebase collection on and rebuilds a
 * shared map of device parameters. The three log methods share one gate and hand a task carrying
 * eventFlags to the config's executor, so events are built off the caller's thread. init must run
 * before any log call, because the log methods read config without a null check.
 */
package app.core;

import android.os.Build;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AnalyticsTracker {
    public static final String TAG = "an2";

    /**
     * The JVM creates INSTANCE when Holder is first loaded, and that class initialisation runs
     * once even when several threads race to it.
     */
    public static final class Holder {
        public static final AnalyticsTracker INSTANCE = new AnalyticsTracker();
    }

    /**
     * Cleared and refilled by every init, so it holds only the values from the latest call.
     */
    public final Map<String, Object> params = new HashMap<>();
    public final Bundle extraParams = new Bundle();
    public AppEventsLogger facebookLogger = null;
    public SdkConfig config = null;
    public boolean firebaseEnabled = false;
    public int eventFlags = NamedEventTask.FLAG_FIREBASE;

    private AnalyticsTracker() {
    }

    /**
     * True only when every bit of flag is set in flags: flags 0b0110 with flag 0b0010 gives true,
     * and with flag 0b0011 gives false. A flag of 0 always gives true.
     */
    public static boolean hasFlag(AnalyticsTracker tracker, int flags, int flag) {
        return (flags & flag) == flag;
    }

    public AnalyticsTracker init(SdkConfig config) {
        this.config = config;
        // Each init resets the flags to FLAG_FIREBASE, whatever earlier calls left.
        eventFlags = NamedEventTask.FLAG_FIREBASE;

        // Left null when the config disables Facebook, so any code that uses it must check for
        // null.
        facebookLogger = config.facebookEnabled ? AppEventsLogger.newLogger(config.context) : null;
        // Turns analytics collection on through the measurement client's executor
        final MeasurementClient measurementClient = FirebaseAnalytics.getInstance(this.config.context).measurementClient;
        measurementClient.executor.execute(new CollectionEnabledTask(measurementClient, Boolean.TRUE));

        // This value both enables the two debug lines below and lets the log methods run when
        // allServicesDisabled is set.
        firebaseEnabled = this.config.logger.isEnabled();
        if (firebaseEnabled) {
            this.config.logger.log(TAG, "isFirebaseEnabled=" + this.config.firebaseEnabled);

            this.config.logger.log(TAG, "isAllServicesDisabled=" + this.config.allServicesDisabled);
        }

        params.clear();

        // Joins country and language with an underscore, so an en-US default locale gives "US_en".
        final String country = String.format("%s_%s", Locale.getDefault().getCountry(), Locale.getDefault().getLanguage());
        final String fiid = FirebaseAnalytics.getInstance(this.config.context).getFirebaseInstanceId();

        params.put("fiid", fiid);
        params.put("ver", "2");
        params.put("lang", country);
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("api", String.valueOf(Build.VERSION.SDK_INT));
        // Stored as an Integer, unlike the other entries, which are all Strings.
        params.put("rpt_ver", -1);

        return this;
    }

    public void logWithCallerName(Bundle params) {
        if (!config.allServicesDisabled || firebaseEnabled) {
            // Frame 0 is this method and frame 1 its direct caller, so frame 2 is the method one
            // level above that caller, and its name becomes the screen name.
            final String screenName = config.screenName(new Throwable().getStackTrace()[2].getMethodName());
            config.executor.execute(new CallerEventTask(this, eventFlags, screenName, params));
        }
    }

    /**
     * Uses the same two-frames-up stack lookup as logWithCallerName but sends no event bundle.
     */
    public void logWithCallerNameNoParams() {
        if (!config.allServicesDisabled || firebaseEnabled) {
            final String screenName = config.screenName(new Throwable().getStackTrace()[2].getMethodName());
            config.executor.execute(new CallerEventNoParamsTask(this, eventFlags, screenName));
        }
    }

    /**
     * The event name is passed in, so no stack trace is taken.
     */
    public void logNamedEvent(String eventName, Bundle params) {
        if (!config.allServicesDisabled || firebaseEnabled) {
            config.executor.execute(new NamedEventTask(this, eventName, eventFlags, params));
        }
    }
}
