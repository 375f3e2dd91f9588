package app.core;

/**
 * Formats values for log lines.
 */
public final class LogFormat {
    private LogFormat() {
    }

    /**
     * Quotes the value, so that an empty value stays visible in the log; null stays "null".
     */
    public static String format(String value) {
        return value == null ? "null" : "\"" + value + "\"";
    }
}
