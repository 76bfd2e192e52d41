/*
 * Maps a fare-network travel card between its model, a database row and a cursor. The row adds the
 * owning traveler's id, which fromModel takes from its caller. travelClass is kept as the
 * TravelClass constant name, and zones are kept as one comma-joined string. fromCursor can read
 * the same columns under a name prefix, so several card column sets can be told apart in one
 * cursor.
 */
package app.connection

import android.content.ContentValues
import android.database.Cursor
import app.ui.helpers.booleanToInt
import ch.sbb.mobile.android.vnext.common.model.traveler.FareNetworkTravelCardModel
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelClass

/**
 * travelClass must hold a TravelClass name for toModel to succeed. Zone names must not contain
 * commas, since a zone written as "a,b" comes back as two zones.
 */
data class FareNetworkTravelCardEntity(
    val id: Long?,
    val travelerId: Long?,
    val code: Int,
    val name: String,
    val zalririxId: String?,
    val allZones: Boolean,
    val travelClass: String,
    val zones: Set<String>?
) {
    fun toContentValues(): ContentValues {
        val cv = ContentValues()
        // Leaves "_id" out entirely when id is null, unlike the other entities which put NULL.
        id?.let { cv.put("_id", it) }
        cv.put("traveler_id", travelerId)
        cv.put("code", code)
        cv.put("name", name)
        cv.put("zalririx_id", zalririxId)
        cv.put("all_zones", allZones.booleanToInt())
        cv.put("travel_class", travelClass)
        // A null zone set is written as "", so after a round trip through fromCursor it comes back
        // as an empty set, not null.
        cv.put("zones", zones?.joinToString(separator = ",") ?: "")
        return cv
    }

    /**
     * Throws IllegalArgumentException if travelClass is not a TravelClass constant name.
     */
    fun toModel(): FareNetworkTravelCardModel {
        // travelerId is not passed on, so the traveler link is lost when converting to the model.
        return FareNetworkTravelCardModel(
            id,
            code,
            name,
            zalririxId,
            allZones,
            TravelClass.valueOf(travelClass),
            zones
        )
    }

    companion object {
        // Column names are looked up with the given prefix in front of them
        fun fromCursor(cursor: Cursor, prefix: String = ""): FareNetworkTravelCardEntity {
            // The prefix goes directly before "_id", so prefix "card" looks up "card_id".
            val id = cursor.getLong(cursor.getColumnIndexOrThrow("${prefix}_id"))
            val travelerId = cursor.getColumnIndexOrThrow("${prefix}traveler_id").let {
                if (cursor.isNull(it)) null else cursor.getLong(it)
            }
            val code = cursor.getInt(cursor.getColumnIndexOrThrow("${prefix}code"))
            val name = cursor.getString(cursor.getColumnIndexOrThrow("${prefix}name"))
            val zalririxId = cursor.getColumnIndexOrThrow("${prefix}zalririx_id")
                .let { if (cursor.isNull(it)) null else cursor.getString(it) }
            // Only the value 1 counts as true.
            val allZones = 1 == cursor.getInt(cursor.getColumnIndexOrThrow("${prefix}all_zones"))
            // Read as stored; it is not checked against TravelClass until toModel.
            val travelClass = cursor.getString(cursor.getColumnIndexOrThrow("${prefix}travel_class"))
            // Split on commas and drop blank pieces, so "" gives an empty set and "a,,b" gives
            // {"a","b"}; duplicates collapse.
            val zones = cursor.getColumnIndexOrThrow("${prefix}zones")
                .let { if (cursor.isNull(it)) null else cursor.getString(it) }
                ?.split(",")?.filterNot { it.isBlank() }?.toSet()

            // Zone pieces are not trimmed, so a stored "1, 2" yields {"1", " 2"}; only fully blank
            // pieces are dropped.
            return FareNetworkTravelCardEntity(
                id, travelerId, code, name, zalririxId, allZones, travelClass, zones
            )
        }

        /**
         * travelerId comes from the caller because the model carries no traveler link.
         */
        fun fromModel(travelerId: Long?, model: FareNetworkTravelCardModel) = FareNetworkTravelCardEntity(
            id = model.id,
            travelerId = travelerId,
            code = model.fareNetworkCode,
            name = model.displayName,
            zalririxId = model.zalririxId,
            allZones = model.allZones,
            travelClass = model.travelClass.name,
            zones = model.zones
        )
    }
}
