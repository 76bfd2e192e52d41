/*
 * Maps a commuting route between three shapes: the CommutingRouteDto used by the rest of the app,
 * this flat entity with one field per database column, and Android ContentValues and Cursor rows.
 * fromDto and fromCursor build an entity, while toContentValues and toCommutingRouteDto turn it
 * back into a row or a DTO. Nested stops are flattened into id, name and type triples, and the
 * list fields are stored as JSON text through Moshi. The reified moshi.adapter<T>() calls need the
 * ExperimentalStdlibApi opt-in declared here.
 */
@file:OptIn(ExperimentalStdlibApi::class)

package app.connection

import android.content.ContentValues
import android.database.Cursor
import ch.sbb.mobile.android.vnext.common.dto.BlockedTripDto
import ch.sbb.mobile.android.vnext.common.dto.CommutingRouteDto
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import ch.sbb.mobile.android.vnext.common.dto.RouteDto
import ch.sbb.mobile.android.vnext.common.dto.StopDto
import com.squareup.moshi.adapter
import app.network.MoshiProvider
import java.time.DayOfWeek
import java.time.Instant
import app.ui.helpers.booleanToInt

/**
 * Represents a local commuting route in the database and handles its type conversion:
 * conversion from [CommutingRouteDto] to [CommutingRouteEntity] and further to [ContentValues] (and the other way around)
 */

@Suppress("LongParameterList")
data class CommutingRouteEntity(
    private val id: String,
    // from & to stops
    private val fromId: String,
    private val fromDisplayName: String,
    private val fromType: String,
    private val toId: String,
    private val toDisplayName: String,
    private val toType: String,
    // via fields
    private val via0Id: String?,
    private val via0DisplayName: String?,
    private val via0Type: String?,
    private val via1Id: String?,
    private val via1DisplayName: String?,
    private val via1Type: String?,
    private val via2Id: String?,
    private val via2DisplayName: String?,
    private val via2Type: String?,
    // route definitions
    private val outwardsEarliest: String,
    private val outwardsLatest: String,
    private val outwardsBlockedTrips: List<BlockedTripDto>,
    private val backwardsEarliest: String?,
    private val backwardsLatest: String?,
    private val backwardsBlockedTrips: List<BlockedTripDto>?,
    private val daysOfWeek: List<DayOfWeek>,
    // commuting route data
    private val paused: Boolean,
    private val creationTimestamp: Long,
    private val version: String?,
) {

    /**
     * Builds the row for an insert or update. Each key here must match the column name fromCursor
     * reads, or getColumnIndexOrThrow throws when the row is loaded.
     */
    fun toContentValues() = MoshiProvider.instance.createMoshi().let { moshi ->
        ContentValues().apply {
            // The route id doubles as the SQLite row key _id.
            put("_id", id)
            put("from_id", fromId)
            put("from_displayname", fromDisplayName)
            put("from_type", fromType)
            put("to_id", toId)
            put("to_displayname", toDisplayName)
            put("to_type", toType)
            // Nullable via fields are put as null, so an absent via stop is stored as SQL NULL in
            // all three of its columns.
            put("via0_id", via0Id)
            put("via0_displayname", via0DisplayName)
            put("via0_type", via0Type)
            put("via1_id", via1Id)
            put("via1_displayname", via1DisplayName)
            put("via1_type", via1Type)
            put("via2_id", via2Id)
            put("via2_displayname", via2DisplayName)
            put("via2_type", via2Type)
            put("outwards_earliest", outwardsEarliest)
            put("outwards_latest", outwardsLatest)
            // Blocked trips have no column type of their own, so the list is stored as a JSON
            // array string. An empty list becomes "[]".
            put("outwards_blocked_trips", moshi.adapter<List<BlockedTripDto>>().toJson(outwardsBlockedTrips))
            put("backwards_earliest", backwardsEarliest)
            put("backwards_latest", backwardsLatest)
            // With the nullable adapter, a null list is written as the JSON text null rather than
            // SQL NULL. fromCursor parses that text back to null.
            put("backwards_blocked_trips", moshi.adapter<List<BlockedTripDto>?>().toJson(backwardsBlockedTrips))
            // Days are written as a JSON array of enum names. For example, MONDAY and FRIDAY
            // become ["MONDAY","FRIDAY"].
            put("days_of_week", moshi.adapter<List<DayOfWeek>>().toJson(daysOfWeek))
            // fromCursor treats only the stored value 1 as true, so this conversion and that check
            // have to agree.
            put("paused", paused.booleanToInt())
            // Stored as epoch milliseconds, the unit toCommutingRouteDto passes to
            // Instant.ofEpochMilli.
            put("creation_timestamp", creationTimestamp)
            put("version", version)
        }
    }

    /**
     * Rebuilds the DTO from the flat columns. Optional parts are restored only when every column
     * they need is present.
     */
    fun toCommutingRouteDto() = CommutingRouteDto(
        id = id,
        version = version,
        createdAt = Instant.ofEpochMilli(creationTimestamp),
        outwards = RouteDto(outwardsEarliest, outwardsLatest, outwardsBlockedTrips),
        backwards = if (backwardsEarliest != null && backwardsLatest != null) {
            // A missing blocked-trip list becomes an empty list, so a return route from a row with
            // only its times set still gets a non-null list.
            RouteDto(backwardsEarliest, backwardsLatest, backwardsBlockedTrips.orEmpty())
        } else {
            // If either backward time is null, the whole return route is dropped, even when the
            // other time is set.
            null
        },
        from = StopDto(fromId, fromDisplayName, PlaceDto.PlaceType.fromTypeOrName(fromType)),
        to = StopDto(toId, toDisplayName, PlaceDto.PlaceType.fromTypeOrName(toType)),
        via0 = if (via0Id != null && via0DisplayName != null && via0Type != null) {
            // A via stop needs all three of id, name and type. For example, an id and a name with
            // a null type yield no via0 at all.
            StopDto(via0Id, via0DisplayName, PlaceDto.PlaceType.fromTypeOrName(via0Type))
        } else {
            null
        },
        via1 = if (via1Id != null && via1DisplayName != null && via1Type != null) {
            StopDto(via1Id, via1DisplayName, PlaceDto.PlaceType.fromTypeOrName(via1Type))
        } else {
            null
        },
        via2 = if (via2Id != null && via2DisplayName != null && via2Type != null) {
            StopDto(via2Id, via2DisplayName, PlaceDto.PlaceType.fromTypeOrName(via2Type))
        } else {
            null
        },
        daysOfWeek = daysOfWeek,
        paused = paused
    )

    /**
     * Entry points that create an entity, either from a DTO before saving or from the current row
     * of a query cursor.
     */
    companion object Factory {
        // Flattens the DTO. requireNotNull throws IllegalArgumentException when the DTO has no id
        // yet, so only routes that already carry an id can become an entity. Place types are
        // stored in their short string form, which toCommutingRouteDto reads back through
        // fromTypeOrName. createdAt is kept to millisecond precision, so any sub-millisecond part
        // of the Instant is lost on the round trip.
        @Suppress("LongMethod")
        fun fromDto(dto: CommutingRouteDto) = CommutingRouteEntity(
            id = requireNotNull(dto.id),
            fromId = dto.from.id,
            fromDisplayName = dto.from.name,
            fromType = dto.from.placeType.toShortString(),
            toId = dto.to.id,
            toDisplayName = dto.to.name,
            toType = dto.to.placeType.toShortString(),
            via0Id = dto.via0?.id,
            via0DisplayName = dto.via0?.name,
            via0Type = dto.via0?.placeType?.toShortString(),
            via1Id = dto.via1?.id,
            via1DisplayName = dto.via1?.name,
            via1Type = dto.via1?.placeType?.toShortString(),
            via2Id = dto.via2?.id,
            via2DisplayName = dto.via2?.name,
            via2Type = dto.via2?.placeType?.toShortString(),
            outwardsEarliest = dto.outwards.earliest,
            outwardsLatest = dto.outwards.latest,
            outwardsBlockedTrips = dto.outwards.blockedTrips,
            backwardsEarliest = dto.backwards?.earliest,
            backwardsLatest = dto.backwards?.latest,
            backwardsBlockedTrips = dto.backwards?.blockedTrips,
            daysOfWeek = dto.daysOfWeek,
            paused = dto.paused,
            creationTimestamp = dto.createdAt.toEpochMilli(),
            version = dto.version
        )

        // Reads the row the cursor currently points at, so the caller must move it to a valid row
        // first. Missing columns make getColumnIndexOrThrow throw. The nullable columns are
        // checked with isNull before reading, so SQL NULL becomes a Kotlin null. The two required
        // JSON columns go through requireNotNull, so a stored JSON null in either of them fails
        // with IllegalArgumentException.
        @Suppress("LongMethod")
        fun fromCursor(cursor: Cursor) = MoshiProvider.instance.createMoshi().let { moshi ->
            CommutingRouteEntity(
                id = cursor.getString(cursor.getColumnIndexOrThrow("_id")),
                fromId = cursor.getString(cursor.getColumnIndexOrThrow("from_id")),
                fromDisplayName = cursor.getString(cursor.getColumnIndexOrThrow("from_displayname")),
                fromType = cursor.getString(cursor.getColumnIndexOrThrow("from_type")),
                toId = cursor.getString(cursor.getColumnIndexOrThrow("to_id")),
                toDisplayName = cursor.getString(cursor.getColumnIndexOrThrow("to_displayname")),
                toType = cursor.getString(cursor.getColumnIndexOrThrow("to_type")),
                via0Id = cursor.getColumnIndexOrThrow("via0_id").takeUnless { cursor.isNull(it) }?.let(cursor::getString),
                via0DisplayName = cursor.getColumnIndexOrThrow("via0_displayname").takeUnless { cursor.isNull(it) }?.let(cursor::getString),
                via0Type = cursor.getColumnIndexOrThrow("via0_type").takeUnless { cursor.isNull(it) }?.let(cursor::getString),
                via1Id = cursor.getColumnIndexOrThrow("via1_id").takeUnless { cursor.isNull(it) }?.let(cursor::getString),
                via1DisplayName = cursor.getColumnIndexOrThrow("via1_displayname").takeUnless { cursor.isNull(it) }?.let(cursor::getString),
                via1Type = cursor.getColumnIndexOrThrow("via1_type").takeUnless { cursor.isNull(it) }?.let(cursor::getString),
                via2Id = cursor.getColumnIndexOrThrow("via2_id").takeUnless { cursor.isNull(it) }?.let(cursor::getString),
                via2DisplayName = cursor.getColumnIndexOrThrow("via2_displayname").takeUnless { cursor.isNull(it) }?.let(cursor::getString),
                via2Type = cursor.getColumnIndexOrThrow("via2_type").takeUnless { cursor.isNull(it) }?.let(cursor::getString),
                outwardsEarliest = cursor.getString(cursor.getColumnIndexOrThrow("outwards_earliest")),
                outwardsLatest = cursor.getString(cursor.getColumnIndexOrThrow("outwards_latest")),
                outwardsBlockedTrips = cursor.getString(cursor.getColumnIndexOrThrow("outwards_blocked_trips")).let { str ->
                    requireNotNull(moshi.adapter<List<BlockedTripDto>>().fromJson(str))
                },
                backwardsEarliest = cursor.getColumnIndexOrThrow("backwards_earliest").takeUnless { cursor.isNull(it) }?.let(cursor::getString),
                backwardsLatest = cursor.getColumnIndexOrThrow("backwards_latest").takeUnless { cursor.isNull(it) }?.let(cursor::getString),
                backwardsBlockedTrips = cursor.getColumnIndexOrThrow("backwards_blocked_trips").takeUnless { cursor.isNull(it) }?.let(cursor::getString)?.let {
                    // Here a stored JSON null parses to a null list without failing. This matches
                    // what toContentValues writes when the DTO had no return route.
                    moshi.adapter<List<BlockedTripDto>?>().fromJson(it)
                },
                daysOfWeek = cursor.getString(cursor.getColumnIndexOrThrow("days_of_week")).let { str ->
                    requireNotNull(moshi.adapter<List<DayOfWeek>>().fromJson(str))
                },
                paused = cursor.getInt(cursor.getColumnIndexOrThrow("paused")) == 1,
                creationTimestamp = cursor.getLong(cursor.getColumnIndexOrThrow("creation_timestamp")),
                version = cursor.getColumnIndexOrThrow("version").takeUnless { cursor.isNull(it) }?.let(cursor::getString)
            )
        }
    }
}
