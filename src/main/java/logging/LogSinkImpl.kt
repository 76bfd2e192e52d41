/*
 * Maps each record's level to an Android log priority and sends the same record to two outputs:
 * the platform log and the content logger.
 */
package logging

import app.auth.ContentLogger
import com.zalririx.sdk.internal.domains.Log
import logging2.LogSink

/**
 * Writes each record to the Android log and hands it to the content logger (the log viewer's
 * provider), with the stack trace as text when there is one.
 */
class LogSinkImpl(private val contentLogger: ContentLogger) : LogSink {

    override fun write(log: Log) {
        val level = log.level()
        val throwable = log.exception()
        val priority = when (level) {
            Log.Level.debug -> android.util.Log.DEBUG
            Log.Level.info -> android.util.Log.INFO
            Log.Level.warn -> android.util.Log.WARN
            else -> android.util.Log.ERROR
        }
        val text = if (throwable == null) log.message() else log.message() + '\n' + android.util.Log.getStackTraceString(throwable)
        // A missing tag falls back to SDK and a missing message to an empty string. The content
        // logger below still receives the raw tag and message.
        android.util.Log.println(priority, log.tag() ?: "SDK", text ?: "")
        contentLogger.log(log.tag(), level.name, log.message(), throwable?.let { android.util.Log.getStackTraceString(it) })
    }
}
