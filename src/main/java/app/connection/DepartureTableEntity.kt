/*
 * Converts a departure-table setting between its model, a database row and a cursor. fromModel
 * flattens the model's stations to place entity ids and its filter to one string. toContentValues
 * writes the columns, and fromCursor reads them back through getColumnIndexOrThrow, so a missing
 * column throws.
 */
package app.connection

import android.content.ContentValues
import android.database.Cursor
import app.ui.helpers.booleanToInt
import ch.sbb.mobile.android.vnext.common.model.DepartureTableModel

/**
 * Row form of a departure table; column names here must match those read back in fromCursor.
 */
data class DepartureTableEntity(
    val id: Long?,
    val isFromCurrentLocation: Boolean,
    val departureStationId: String?,
    val directionStationId: String?,
    val filter: String?
) {
    /**
     * isFromCurrentLocation is stored through booleanToInt. fromCursor treats only the value 1 as
     * true, and any other number reads as false.
     */
    fun toContentValues() = ContentValues().apply {
        // A null id puts SQL NULL into "_id".
        put("_id", id)
        put(
            "is_from_current_location",
            isFromCurrentLocation.booleanToInt()
        )
        put("departure_station_id", departureStationId)
        put("direction_station_id", directionStationId)
        put("filter", filter)
    }

    companion object {
        fun fromCursor(cursor: Cursor): DepartureTableEntity {
            return DepartureTableEntity(
                id = cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
                isFromCurrentLocation = 1 == cursor.getInt(
                    cursor.getColumnIndexOrThrow("is_from_current_location")
                ),
                departureStationId = cursor.getColumnIndexOrThrow("departure_station_id").let {
                    // Checked before getString so a NULL column stays null instead of relying on
                    // what getString returns for NULL.
                    if (cursor.isNull(it)) null else cursor.getString(it)
                },
                directionStationId = cursor.getColumnIndexOrThrow("direction_station_id").let {
                    if (cursor.isNull(it)) null else cursor.getString(it)
                },
                filter = cursor.getColumnIndexOrThrow("filter").let {
                    if (cursor.isNull(it)) null else cursor.getString(it)
                }
            )
        }

        /**
         * The filter becomes the enum names joined by commas; for example, entries A and B give
         * "A,B". A null list stays null, and an empty list gives an empty string. A null station
         * keeps its id column null.
         */
        fun fromModel(model: DepartureTableModel) = DepartureTableEntity(
            id = model.id,
            isFromCurrentLocation = model.isFromCurrentLocation,
            departureStationId = model.departureStation?.toPlaceEntityId(),
            directionStationId = model.directionStation?.toPlaceEntityId(),
            filter = model.filter?.joinToString(separator = ",") { it.name }
        )
    }
}
