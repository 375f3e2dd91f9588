/*
 * Creates one ErrorLog for the given tag and exposes it as errorLog.
 */
package app.core;

public final class MeasurementLogger {
    public final ErrorLog errorLog;

    public MeasurementLogger(String tag) {
        this.errorLog = new ErrorLog(tag);
    }
}
