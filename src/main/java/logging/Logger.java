/*
 * Declares ten levels. Only error, wtf, fatal, critical and alert take a Throwable, so callers of
 * the other levels must put any exception detail into the message text.
 */
package logging;

/**
 * Logging abstraction taking a tag and message per level; the error-like levels also accept a
 * Throwable.
 */
public interface Logger {

    /**
     * @param tag Used to identify the source of a log message.  It usually identifies
     *           the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    void logVerbose(String tag, String msg);

    void logDebug(String tag, String msg);

    void logInfo(String tag, String msg);

    void logWarning(String tag, String msg);

    void logError(String tag, String msg, Throwable tr);

    void logWtf(String tag, String msg, Throwable tr);

    void logFatal(String tag, String msg, Throwable tr);

    void logCritical(String tag, String msg, Throwable tr);

    void logNotice(String tag, String msg);

    void logAlert(String tag, String msg, Throwable tr);
}
