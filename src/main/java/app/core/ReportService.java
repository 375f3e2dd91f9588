package app.core;

import android.os.Bundle;

/**
 * Sends the screens' analytics events, named after the calling method: call the tracker directly.
 */
public final class ReportService {
    private static final ReportService INSTANCE = new ReportService();

    private ReportService() {
    }

    public static ReportService getInstance() {
        return INSTANCE;
    }

    /** Sends an event, such as a download start or end, named after the calling method. */
    public void report(Bundle bundle) {
        AnalyticsTracker.Holder.INSTANCE.logWithCallerName(bundle);
    }

    /** Sends an event, such as a list or detail click, named after the calling method. */
    public void logEvent(Bundle bundle) {
        AnalyticsTracker.Holder.INSTANCE.logWithCallerName(bundle);
    }
}
