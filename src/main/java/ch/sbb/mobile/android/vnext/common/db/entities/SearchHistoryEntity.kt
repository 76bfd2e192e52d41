/*
 * Holds one search history entry (start and end place ids, names and types, a location and a
 * timestamp) and converts it to and from database rows. The row columns use different names from
 * the properties, for example startId is stored as departureExternalId. fromPlaces builds a new
 * entry from two PlaceDto values and a Location, stamped with the current time, and the Moshi
 * annotation requests a generated JSON adapter.
 */
package ch.sbb.mobile.android.vnext.common.db.entities

import android.content.ContentValues
import android.database.Cursor
import android.location.Location
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchHistoryEntity(
    val startId: String?,
    val endId: String?,
    val startName: String?,
    val endName: String?,
    val startType: String?,
    val endType: String?,
    val longitude: Double?,
    val latitude: Double?,
    val currentTimeInMs: Long
) {
    fun toContentValues(): ContentValues {
        return ContentValues().apply {
            // Null properties are put as null values, so an insert writes NULL rather than leaving
            // the column out.
            put("departureExternalId", startId)
            put("targetExternalId", endId)
            put("departure", startName)
            put("target", endName)
            put("departureType", startType)
            put("targetType", endType)
            put("longitude", longitude)
            put("latitude", latitude)
            put("timestamp", currentTimeInMs)
        }
    }

    companion object {
        /**
         * getColumnIndexOrThrow throws IllegalArgumentException when a column is absent; isNull is
         * checked first so a NULL longitude or latitude stays null instead of being read as a
         * number.
         */
        fun fromCursor(cursor: Cursor): SearchHistoryEntity {
            return SearchHistoryEntity(
                cursor.getColumnIndexOrThrow("departureExternalId").let { if (cursor.isNull(it)) null else cursor.getString(it) },
                cursor.getColumnIndexOrThrow("targetExternalId").let { if (cursor.isNull(it)) null else cursor.getString(it) },
                cursor.getColumnIndexOrThrow("departure").let { if (cursor.isNull(it)) null else cursor.getString(it) },
                cursor.getColumnIndexOrThrow("target").let { if (cursor.isNull(it)) null else cursor.getString(it) },
                cursor.getColumnIndexOrThrow("departureType").let { if (cursor.isNull(it)) null else cursor.getString(it) },
                cursor.getColumnIndexOrThrow("targetType").let { if (cursor.isNull(it)) null else cursor.getString(it) },
                cursor.getColumnIndexOrThrow("longitude").let { if (cursor.isNull(it)) null else cursor.getDouble(it) },
                cursor.getColumnIndexOrThrow("latitude").let { if (cursor.isNull(it)) null else cursor.getDouble(it) },
                cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"))
            )
        }

        /**
         * The coordinates come from the passed location, not from either place, and each type is
         * reduced with toShortString.
         */
        fun fromPlaces(from: PlaceDto, to: PlaceDto, location: Location): SearchHistoryEntity {
            return SearchHistoryEntity(
                from.externalId,
                to.externalId,
                from.displayName,
                to.displayName,
                from.externalType.toShortString(),
                to.externalType.toShortString(),
                location.longitude,
                location.latitude,
                System.currentTimeMillis()
            )
        }
    }
}
