/*
 * Records the message id of a silent push and its receive time as epoch seconds, and maps both to
 * and from a table row.
 */
package app.connection

import android.content.ContentValues
import android.database.Cursor
import java.time.LocalDateTime
import java.time.ZoneOffset

data class SilentPushLogEntity(
    val messageId: String,

    val timestamp: Long
) {
    /**
     * The local date-time is read as UTC, so 1970-01-01T00:01 gives 60.
     */
    constructor(messageId: String, now: LocalDateTime) : this(
        messageId,
        now.toEpochSecond(ZoneOffset.UTC)
    )

    fun toContentValues(): ContentValues {
        return ContentValues().apply {
            put("messageId", messageId)
            put("received_timestamp", timestamp)
        }
    }

    companion object Factory {
        /**
         * Reads the same two columns that toContentValues writes.
         */
        fun fromCursor(cursor: Cursor): SilentPushLogEntity {
            return SilentPushLogEntity(
                messageId = cursor.getString(cursor.getColumnIndexOrThrow("messageId")),
                timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("received_timestamp")),
            )
        }
    }
}
