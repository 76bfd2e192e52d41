/*
 * Top-level functions that forward unchanged to the matching LogSink methods, so call sites can
 * pass the sink as an argument.
 */
package logging2

/** Same helpers in the form some callers use: the sink first, then tag and message. */
fun logDebug(logSink: LogSink, logTag: String, message: String) = logSink.logDebug(logTag, message)

fun logInfo(logSink: LogSink, logTag: String, message: String) = logSink.logInfo(logTag, message)

fun logWarn(logSink: LogSink, logTag: String, message: String) = logSink.logWarn(logTag, message)

fun logError(logSink: LogSink, logTag: String, message: String) = logSink.logError(logTag, message)

/**
 * The throwable may be null and is passed through as is.
 */
fun logErrorWithThrowable(logSink: LogSink, logTag: String, message: String, t: Throwable?) =
    logSink.logErrorWithThrowable(logTag, message, t)
