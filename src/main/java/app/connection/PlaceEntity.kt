/*
 * Maps a place between a database row, the ContentValues that write it, and PlaceDto. Coordinates
 * are kept as the DTO's numbers converted to Double without scaling. They are handed back with
 * toLong, which drops any fractional part, so 46.95 becomes 46. The normalized title is the slug
 * of the display name, and the id is whatever the DTO's toPlaceEntityId returns.
 */
package app.connection

import android.content.ContentValues
import android.database.Cursor
import app.extensions.toSlug
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto

/**
 * Represents a row of the places table
 *
 * @property title display name of this place.
 * @property normalizedTitle normalized form of title.
 * @property address optional address of this place.
 * @property externalId optional external identifier for this place.
 */
data class PlaceEntity(
    val id: String,

    val title: String,

    val normalizedTitle: String,

    val address: String?,

    val type: String,

    val latitude: Double,

    val longitude: Double,

    val externalId: String?,
) {

    /**
     * Keys are the same column names fromCursor reads, so a row that is written and read back
     * gives an equal entity.
     */
    fun toContentValues(): ContentValues = ContentValues().apply {
        put("id", id)
        put("title", title)
        put("normalized_title", normalizedTitle)
        put("address", address)
        put("type", type)
        put("latitude", latitude)
        put("longitude", longitude)
        put("external_id", externalId)
    }

    // Coordinates are handed over as stored, longitude before latitude
    fun toPlaceDto() = PlaceDto(
        title,
        externalId,
        type,
        longitude.toLong(),
        latitude.toLong(),
        null,
    )

    companion object Factory {
        // Only address and external_id are checked for SQL NULL and turned into null. The other
        // columns are read directly.
        fun fromCursor(cursor: Cursor): PlaceEntity {
            return PlaceEntity(
                id = cursor.getString(cursor.getColumnIndexOrThrow("id")),
                title = cursor.getString(cursor.getColumnIndexOrThrow("title")),
                normalizedTitle = cursor.getString(cursor.getColumnIndexOrThrow("normalized_title")),
                address = if (cursor.isNull(cursor.getColumnIndexOrThrow("address"))) null else cursor.getString(
                    cursor.getColumnIndexOrThrow("address")
                ),
                type = cursor.getString(cursor.getColumnIndexOrThrow("type")),
                latitude = cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")),
                longitude = cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")),
                externalId = if (
                    cursor.isNull(cursor.getColumnIndexOrThrow("external_id"))
                ) null else cursor.getString(
                    cursor.getColumnIndexOrThrow("external_id")
                )
            )
        }

        // Address is always null here, and type comes from externalType.type.
        fun fromPlaceDto(placeDto: PlaceDto): PlaceEntity {
            return PlaceEntity(
                id = placeDto.toPlaceEntityId(),
                title = placeDto.displayName,
                normalizedTitle = placeDto.displayName.toSlug(),
                address = null,
                type = placeDto.externalType.type,
                latitude = placeDto.latitude.toDouble(),
                longitude = placeDto.longitude.toDouble(),
                externalId = placeDto.externalId
            )
        }
    }
}
