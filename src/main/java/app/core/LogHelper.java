/*
 * Writes error and warning messages to the Android log, appending the throwable's stack trace with
 * each trace line indented by two spaces and tabs turned into four spaces.
 */
package app.core;

import android.text.TextUtils;
import android.util.Log;

import java.net.UnknownHostException;

public final class LogHelper {
  public static void logError(String tag, String message, Throwable error) {
    Log.e(tag, formatMessage(message, error));
  }

  public static void logWarning(String tag, String message, Throwable error) {
    Log.w(tag, formatMessage(message, error));
  }

  public static String formatMessage(String message, Throwable error) {
    String trace = null;
    if (error != null) {
      Throwable cause = error;
      boolean unknownHost = false;
      // Walks the whole cause chain; any UnknownHostException there replaces the full trace with a
      // short note.
      while (cause != null) {
        if (cause instanceof UnknownHostException) {
          unknownHost = true;
          break;
        }
        cause = cause.getCause();
      }
      trace = unknownHost
              ? "UnknownHostException (no network)"
              : Log.getStackTraceString(error).trim().replace("\t", "    ");
    }
    // With a null error or an empty trace, the message is logged unchanged.
    return !TextUtils.isEmpty(trace)
            ? message + "\n  " + trace.replace("\n", "\n  ") + '\n'
            : message;
  }
}
