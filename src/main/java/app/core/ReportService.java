package app.core;

import android.os.Bundle;

/**
 * Entry point the app's screens use to send analytics events. Each event is named after the app
 * method that called report or logEvent (for example "reportDownload", "downloadStatus" or
 * "reportClick"), so both methods must call the tracker directly: the tracker takes the name
 * from the frame two levels up.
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
