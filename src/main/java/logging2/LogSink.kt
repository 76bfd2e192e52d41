/*
 * Receives each Log entry; the LogSinkKt helpers build entries and pass them to write.
 */
package logging2

import com.zalririx.sdk.internal.domains.Log

interface LogSink {
    fun write(log: Log)
}
