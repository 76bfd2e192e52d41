/*
 * Holds one log line with its time in whole epoch seconds in UTC, and turns it into database
 * columns and bracketed display text.
 */
package app.logging

import android.content.ContentValues
import app.dates.DateFormats
import app.common.types.DatePattern
import java.time.Clock
import java.time.Duration
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit

class LogEntry(
    val value: String,
    timestamp: Long? = null
) {

    private val clock = Clock.tick(Clock.systemUTC(), Duration.ofSeconds(1))
    /**
     * A given timestamp, such as one read back from the table, is kept. Otherwise the current UTC
     * time, truncated to the second by the ticking clock, is used.
     */
    private val timestamp = timestamp ?: LocalDateTime.now(clock).toEpochSecond(ZoneOffset.UTC)

    fun formatTimestamp(): String {
        return DateFormats.formatDateTime(
            DateFormats.toUtcDateTime(timestamp, ChronoUnit.SECONDS),
            DatePattern.PATTERN_REST_WITH_SECONDS
        )
            .let { "[$it]" }
    }

    fun toContentValues(): ContentValues {
        return ContentValues().apply {
            put("timestamp", timestamp)
            put("value", value)
        }
    }

    override fun toString(): String {
        return "${formatTimestamp()} > $value"
    }
}
