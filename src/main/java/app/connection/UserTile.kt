/*
 * Carries one saved tile between a database row, a place picked by the user and the location model
 * shown to the user. fromCursor reads a row and toContentValues writes one back with the same
 * column keys, except "_id", which is only read. fromPlaceDto builds a not-yet-stored tile with no
 * id, while toPlaceItem returns a location only when an id and the type's required fields are
 * present. The grid position and span fields are the only mutable state besides the custom texts,
 * and equals and hashCode depend on them.
 */
package app.connection

import android.content.ContentValues
import android.database.Cursor
import app.connection.mapper.CoordinateConverter
import app.tiles.store.TileLocation.LocationType
import app.tiles.store.TileLocation.UserLocation
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto.PlaceType

/**
 * tileId is null for a tile that has not been read from the database. column, row and the spans
 * default to 0 when no grid position is given.
 */
class UserTile(
    private val tileId: Long?,
    private val locationName: String,
    private val tileType: String,
    private var customTitle: String?,
    private var customSubTitle: String?,
    private val customImagePath: String?,
    private val customImagePathVersion: Int?,
    private val externalId: String?,
    private val latitude: Double?,
    private val longitude: Double?,
    private var column: Short = 0,
    private var row: Short = 0,
    private var columnSpan: Short = 0,
    private var rowSpan: Short = 0
) {
    companion object Factory {
        fun fromCursor(cursor: Cursor): UserTile {
            // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks a
            // column, so the query must select every column read here.
            val id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
            // locationName and type are read without an isNull check, unlike the optional text
            // columns below.
            val locationName = cursor.getString(cursor.getColumnIndexOrThrow("locationName"))
            val tileType = cursor.getString(cursor.getColumnIndexOrThrow("type"))
            val customTitleColumnIndex = cursor.getColumnIndexOrThrow("customTitle")
            val customTitle = if (cursor.isNull(customTitleColumnIndex)) null else cursor.getString(customTitleColumnIndex)
            val customSubTitleColumnIndex = cursor.getColumnIndexOrThrow("customSubtitle")
            val customSubTitle = if (cursor.isNull(customSubTitleColumnIndex)) null else cursor.getString(customSubTitleColumnIndex)
            val customImagePathColumnIndex = cursor.getColumnIndexOrThrow("customImagePath")
            val customImagePath = if (cursor.isNull(customImagePathColumnIndex)) null else cursor.getString(customImagePathColumnIndex)
            // customImagePathVersion has no isNull check, so the tile always gets an Int here even
            // though the field type allows null.
            val customImagePathVersion = cursor.getInt(cursor.getColumnIndexOrThrow("customImagePathVersion"))
            val externalIdIndex = cursor.getColumnIndexOrThrow("externalId")
            val externalId = if (cursor.isNull(externalIdIndex)) null else cursor.getString(externalIdIndex)
            val latitudeIndex = cursor.getColumnIndexOrThrow("latitude")
            val latitude = if (cursor.isNull(latitudeIndex)) null else cursor.getDouble(latitudeIndex)
            val longitudeIndex = cursor.getColumnIndexOrThrow("longitude")
            val longitude = if (cursor.isNull(longitudeIndex)) null else cursor.getDouble(longitudeIndex)
            // Grid values are read as Short. Values outside the Short range would not survive this
            // read.
            val column = cursor.getShort(cursor.getColumnIndexOrThrow("column"))
            val row = cursor.getShort(cursor.getColumnIndexOrThrow("row"))
            val columnSpan = cursor.getShort(cursor.getColumnIndexOrThrow("columnSpan"))
            val rowSpan = cursor.getShort(cursor.getColumnIndexOrThrow("rowSpan"))
            return UserTile(id, locationName, tileType, customTitle, customSubTitle, customImagePath, customImagePathVersion, externalId, latitude, longitude, column, row, columnSpan, rowSpan)
        }

        /**
         * Produces a tile with a null id, no custom texts, image version 0 and the default grid
         * 0/0/0/0. The place's coordinates pass through CoordinateConverter.toDegrees before they
         * are stored as latitude and longitude.
         */
        fun fromPlaceDto(placeDto: PlaceDto): UserTile {
            val externalId = placeDto.externalId
            val locationName = placeDto.displayName
            val type = placeDto.externalType
            // Ten positional arguments fill the parameters up to longitude, so the grid parameters
            // take their defaults.
            return UserTile(
                null,
                locationName,
                type.toShortString(),
                null,
                null,
                null,
                0,
                externalId,
                CoordinateConverter.toDegrees(placeDto.latitude),
                CoordinateConverter.toDegrees(placeDto.longitude)
            )
        }
    }

    /**
     * tileId is never put. An insert therefore leaves the id to the database, and an update must
     * select the row by other means. Null fields are stored as SQL NULL, which fromCursor maps
     * back to null for the nullable text and coordinate columns.
     */
    fun toContentValues(): ContentValues = ContentValues().apply {
        put("locationName", locationName)
        put("type", tileType)
        put("customTitle", customTitle)
        put("customSubtitle", customSubTitle)
        put("customImagePath", customImagePath)
        put("customImagePathVersion", customImagePathVersion)
        put("externalId", externalId)
        put("latitude", latitude)
        put("longitude", longitude)
        put("row", row)
        put("column", column)
        put("rowSpan", rowSpan)
        put("columnSpan", columnSpan)
    }

    /**
     * The stored type string is resolved with PlaceType.fromTypeOrName, and each type needs its
     * own fields. For example, a tile just built by fromPlaceDto has tileId null, so every branch
     * yields null until it is reloaded through fromCursor.
     */
    fun toPlaceItem(): UserLocation? = when(PlaceType.fromTypeOrName(tileType)) {
        // A station needs both the id and externalId; coordinates are ignored.
        PlaceType.STATION -> tileId?.let { id ->
            externalId?.let {
                UserLocation.StationLocation(id, it, locationName , customTitle, customSubTitle)
            }
        }
        PlaceType.ADDRESS -> if (tileId != null && longitude != null && latitude != null) {
            // CoordinateLocation takes longitude before latitude, the reverse of the field order
            // in this class.
            UserLocation.CoordinateLocation(tileId, longitude, latitude, LocationType.ADDRESS, locationName, customTitle, customSubTitle)
        } else {
            null
        }
        PlaceType.POI -> if (tileId != null && longitude != null && latitude != null) {
            UserLocation.CoordinateLocation(tileId, longitude, latitude, LocationType.POI,  locationName, customTitle, customSubTitle)
        } else {
            null
        }
        PlaceType.COORDINATES -> if (tileId != null && longitude != null && latitude != null) {
            UserLocation.CoordinateLocation(tileId, longitude, latitude, LocationType.COORDINATES, locationName, customTitle, customSubTitle)
        } else {
            null
        }
        // Unrecognised types produce no location, so callers must handle null for any tile.
        PlaceType.UNKNOWN -> null
    }

    /**
     * The setters mutate fields used by equals and hashCode. Moving a tile while it is a key in a
     * hash-based collection leaves it in the wrong bucket.
     */
    fun setColumn(value: Short): Unit {
        column = value
    }

    fun setColumnSpan(value: Short) {
        columnSpan = value
    }

    fun setRow(value: Short) {
        this.row = value
    }

    fun setRowSpan(value: Short) {
        rowSpan = value
    }

    /**
     * Every field takes part, including tileId and the grid, so the same place at two positions,
     * or before and after being stored, compares unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserTile) return false
        if (tileId != other.tileId) return false
        if (locationName != other.locationName) return false
        if (tileType != other.tileType) return false
        if (customTitle != other.customTitle) return false
        if (customSubTitle != other.customSubTitle) return false
        if (customImagePath != other.customImagePath) return false
        if (customImagePathVersion != other.customImagePathVersion) return false
        if (externalId != other.externalId) return false
        if (latitude != other.latitude) return false
        if (longitude != other.longitude) return false
        if (column != other.column) return false
        if (row != other.row) return false
        if (columnSpan != other.columnSpan) return false
        if (rowSpan != other.rowSpan) return false

        return true
    }

    /**
     * Nulls count as 0, and the Short grid values are widened to Int before being added, matching
     * the fields compared in equals.
     */
    override fun hashCode(): Int {
        var result = tileId?.hashCode() ?: 0
        result = 31 * result + locationName.hashCode()
        result = 31 * result + tileType.hashCode()
        result = 31 * result + (customTitle?.hashCode() ?: 0)
        result = 31 * result + (customSubTitle?.hashCode() ?: 0)
        result = 31 * result + (customImagePath?.hashCode() ?: 0)
        result = 31 * result + (customImagePathVersion?.hashCode() ?: 0)
        result = 31 * result + (externalId?.hashCode() ?: 0)
        result = 31 * result + (latitude?.hashCode() ?: 0)
        result = 31 * result + (longitude?.hashCode() ?: 0)
        result = 31 * result + column
        result = 31 * result + row
        result = 31 * result + columnSpan
        result = 31 * result + rowSpan
        return result
    }

    /**
     * The output lists every field under the label in the string, which is not the class name.
     */
    override fun toString(): String {
        return "Tf2UserTileEntity(id=$tileId, locationName=$locationName, tileType=$tileType, customTitle=$customTitle, customSubTitle=$customSubTitle, customImagePath=$customImagePath, customImagePathVersion=$customImagePathVersion, externalId=$externalId, latitude=$latitude, longitude=$longitude, column=$column, row=$row, columnSpan=$columnSpan, rowSpan=$rowSpan)"
    }
}
