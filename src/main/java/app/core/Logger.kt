/*
 * Writes log lines at debug, info or error priority through one log function, which hands the
 * message and error to LogHelper.formatMessage before Log.println.
 */
package app.core

import android.util.Log

/**
 * The app's log lines, formatted by [LogHelper]. `AppLogger` and `LogUtils` are its other names.
 */
object Logger {
    /**
     * Every level goes through here, and d and i pass a null error.
     */
    fun log(priority: Int, tag: String, message: String, error: Throwable?) {
        Log.println(priority, tag, LogHelper.formatMessage(message, error))
    }

    fun d(tag: String, message: String) = log(Log.DEBUG, tag, message, null)

    /**
     * Only forwards to d, so both give the same DEBUG line.
     */
    fun debug(tag: String, message: String) = d(tag, message)

    fun i(tag: String, message: String) = log(Log.INFO, tag, message, null)

    fun error(tag: String, message: String, error: Throwable?) = log(Log.ERROR, tag, message, error)
}

typealias AppLogger = Logger

object LogUtils {
    fun error(tag: String, message: String, error: Throwable?) = Logger.error(tag, message, error)
}
