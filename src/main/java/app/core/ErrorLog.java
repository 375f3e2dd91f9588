package app.core;

import android.util.Log;

/**
 * Writes error lines as the message followed by its arguments.
 */
public final class ErrorLog {
    public final String tag;

    public ErrorLog(String tag) {
        this.tag = tag;
    }

    /**
     * For example, error("Failed", "a", 1) logs "Failed: a, 1".
     */
    public void error(String message, Object... args) {
        StringBuilder line = new StringBuilder(message);
        for (int i = 0; i < args.length; i++) {
            line.append(i == 0 ? ": " : ", ").append(args[i]);
        }
        Log.e(tag, line.toString());
    }
}
