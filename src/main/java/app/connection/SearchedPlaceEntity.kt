/*
 * Maps a recently searched place between a database row, ContentValues and PlaceDto. Coordinates
 * are held in the form CoordinateConverter.toDegrees produces from the DTO's values, and they pass
 * through toMicroDegrees when a DTO is built again. Writing a row derives normalizedTitle and
 * timestamp anew instead of using the fields, so the stored slug always follows the current title.
 */
package app.connection

import android.content.ContentValues
import android.database.Cursor
import app.connection.mapper.CoordinateConverter
import app.extensions.toSlug
import app.ui.helpers.booleanToInt
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto

/**
 * The fields are mutable, so a caller can change title or favorite on a loaded entity before
 * writing it again.
 */
data class SearchedPlaceEntity(
    var normalizedTitle: String,

    var externalId: String?,

    var title: String,

    var type: String,

    var longitude: Double,

    var latitude: Double,

    var timestamp: Long,

    var favorite: Boolean
) {
    fun toContentValues(): ContentValues {
        // This local shadows the normalizedTitle field, so a stale value in the field never
        // reaches the table.
        val normalizedTitle = title.toSlug()
        // The row is always written with the current time, not with the stored timestamp
        val timestamp = System.currentTimeMillis()
        return ContentValues().apply {
            put("normalized_title", normalizedTitle)
            put("external_id", externalId)
            put("title", title)
            put("type", type)
            put("longitude", longitude)
            put("latitude", latitude)
            put("timestamp", timestamp)
            // favorite is stored as an integer, and fromCursor treats only 1 as true.
            put("favorite", favorite.booleanToInt())
        }
    }

    /**
     * Longitude is passed before latitude, the same argument order PlaceEntity uses for PlaceDto.
     */
    fun toPlaceDto(): PlaceDto = PlaceDto(
        title,
        externalId,
        type,
        CoordinateConverter.toMicroDegrees(longitude),
        CoordinateConverter.toMicroDegrees(latitude),
        null
    )

    companion object Factory {
        fun fromCursor(cursor: Cursor): SearchedPlaceEntity {
            return SearchedPlaceEntity(
                normalizedTitle = cursor.getString(cursor.getColumnIndexOrThrow("normalized_title")),
                externalId = if (
                    cursor.isNull(cursor.getColumnIndexOrThrow("external_id"))
                ) null else cursor.getString(cursor.getColumnIndexOrThrow("external_id")),
                title = cursor.getString(cursor.getColumnIndexOrThrow("title")),
                type = cursor.getString(cursor.getColumnIndexOrThrow("type")),
                longitude = cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")),
                latitude = cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")),
                timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")),
                favorite = cursor.getInt(cursor.getColumnIndexOrThrow("favorite")) == 1
            )
        }

        // type comes from externalType.toShortString(), and the timestamp and favorite flag come
        // from the caller rather than from the DTO.
        fun fromPlaceDto(dto: PlaceDto, timestamp: Long, favorite: Boolean): SearchedPlaceEntity {
            return SearchedPlaceEntity(
                normalizedTitle = dto.displayName.toSlug(),
                externalId = dto.externalId,
                title = dto.displayName,
                type = dto.externalType.toShortString(),
                longitude = CoordinateConverter.toDegrees(dto.longitude),
                latitude = CoordinateConverter.toDegrees(dto.latitude),
                timestamp = timestamp,
                favorite = favorite
            )
        }
    }
}
