/*
 * Converts a trip between a database row, this in-memory entity and the TripDto used elsewhere.
 * Rows are read by fromCursor and written by toContentValues. DTOs enter through fromDto, which
 * attaches the owning user id and a last-change time in whole seconds, and leave through
 * toTripDto, which formats that second count as a date string. Ticket ids are held as one
 * comma-joined string in the entity and as a set in the DTO.
 */
package app.connection

import android.content.ContentValues
import android.database.Cursor
import app.dates.DateFormats
import app.common.types.DatePattern
import app.ui.helpers.booleanToInt
import ch.sbb.mobile.android.vnext.common.dto.TripDto
import java.time.temporal.ChronoUnit

data class TripEntity(
    val appId: String,
    val reconstructionContext: String,
    val subscriptionId: String?,
    val ticketIds: String?,
    val lastModifiedTimestamp: Long,
    var deleted: Boolean = false,
    val state: String?,
    val calsaRaOrGuestId: String,
    var needsRefresh: Boolean = false
) {

    fun toContentValues() = ContentValues().apply {
        put("app_id", appId)
        put("reconstruction_context", reconstructionContext)
        put("subscription_id", subscriptionId)
        put("ticket_ids", ticketIds)
        put("last_modified_timestamp", lastModifiedTimestamp)
        put("deleted", deleted.booleanToInt())
        // The state goes into the status column and the owner id into local_user_id; fromCursor
        // reads the same column names back.
        put("status", state)
        put("local_user_id", calsaRaOrGuestId)
        put("needs_refresh", needsRefresh.booleanToInt())
    }

    fun toTripDto(): TripDto {
        return TripDto(
            appId,
            reconstructionContext,
            subscriptionId,
            ticketIds?.split(',')?.toSet(),
            with(DateFormats) {
                // lastModifiedTimestamp holds whole seconds, which is why SECONDS is passed as the
                // unit.
                formatDateTime(toUtcDateTime(
                    lastModifiedTimestamp,
                    ChronoUnit.SECONDS
                ), DatePattern.PATTERN_REST_WITH_SECONDS)
            },
            deleted,
            state
        )
    }

    companion object {
        fun fromCursor(cursor: Cursor, prefix: String = ""): TripEntity {
            val appId = cursor.getString(cursor.getColumnIndexOrThrow("${prefix}app_id"))
            val reconstructionContext = cursor.getString(cursor.getColumnIndexOrThrow("${prefix}reconstruction_context"))
            val subscriptionIdIndex = cursor.getColumnIndexOrThrow("${prefix}subscription_id")
            // subscription_id, ticket_ids and status are checked with isNull so that a stored null
            // stays null. The other columns are read directly into non-null fields.
            val subscriptionId = if (cursor.isNull(subscriptionIdIndex)) null else cursor.getString(subscriptionIdIndex)
            val ticketIdsIndex = cursor.getColumnIndexOrThrow("${prefix}ticket_ids")
            val ticketIds = if (cursor.isNull(ticketIdsIndex)) null else cursor.getString(ticketIdsIndex)
            val lastModifiedTimestamp = cursor.getLong(cursor.getColumnIndexOrThrow("${prefix}last_modified_timestamp"))
            // Only the stored integer 1 counts as true; any other value reads as false.
            // needs_refresh below follows the same rule.
            val deleted = cursor.getInt(cursor.getColumnIndexOrThrow("${prefix}deleted")) == 1
            val localUserId = cursor.getString(cursor.getColumnIndexOrThrow("${prefix}local_user_id"))
            val stateIndex = cursor.getColumnIndexOrThrow("${prefix}status")
            val state = if (cursor.isNull(stateIndex)) null else cursor.getString(stateIndex)
            val needsRefresh = cursor.getInt(cursor.getColumnIndexOrThrow("${prefix}needs_refresh")) == 1

            return TripEntity(
                appId,
                reconstructionContext,
                subscriptionId,
                ticketIds,
                lastModifiedTimestamp,
                deleted,
                state,
                localUserId,
                needsRefresh
            )
        }

        fun fromDto(
            dto: TripDto,
            calsaRaOrGuestId: String,
            updateLastChange: Boolean
        ): TripEntity {
            // needsRefresh is not passed, so a trip built from a DTO always starts with it set to
            // false.
            return TripEntity(
                dto.appId,
                dto.reconstructionContext,
                dto.subscriptionId,
                dto.ticketIds?.joinToString(","),
                if (updateLastChange) {
                    // Dividing milliseconds by 1000 truncates to whole seconds, so 5999 ms becomes
                    // 5 s, which matches the unit toTripDto expects.
                    System.currentTimeMillis() / 1000
                } else {
                    // Without updateLastChange, the DTO's own timestamp is kept, and the current
                    // time is used only when the DTO has none.
                    dto.lastChangeTimestamp ?: (System.currentTimeMillis() / 1000)
                },
                dto.deleted,
                dto.externalState.toString(),
                calsaRaOrGuestId
            )
        }
    }
}
