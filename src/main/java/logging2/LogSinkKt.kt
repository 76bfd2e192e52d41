/*
 * Extension helpers that build a Log from a tag and message at debug, info, warn or error level
 * and pass it to the sink's write.
 */
package logging2

import com.zalririx.sdk.internal.domains.Log
import com.zalririx.sdk.internal.domains.Log.Level

fun LogSink.logDebug(logTag: String, message: String) {
    write(Log.create(Level.debug, logTag, message))
}

/**
 * Only this helper attaches a Throwable, and that Throwable may be null.
 */
fun LogSink.logErrorWithThrowable(logTag: String, message: String, t: Throwable?) {
    write(Log.create(Level.error, logTag, message, t))
}

fun LogSink.logError(logTag: String, message: String) {
    write(Log.create(Level.error, logTag, message))
}

fun LogSink.logInfo(logTag: String, message: String) {
    write(Log.create(Level.info, logTag, message))
}

fun LogSink.logWarn(logTag: String, message: String) {
    write(Log.create(Level.warn, logTag, message))
}
