/*
 * Stores departure-table records in a database table and rebuilds them as models, loading the
 * linked departure and direction stations from a separate places table by id. Every public call
 * runs on the IO dispatcher. storeOne writes any stations before the record itself, and reads
 * rebuild each station with its own query.
 */
package app.db.tables

import android.content.Context
import android.database.Cursor
import android.provider.BaseColumns
import app.connection.DepartureTableEntity
import app.db.DbQueryHelper
import ch.sbb.mobile.android.vnext.common.exceptions.NoResultException
import ch.sbb.mobile.android.vnext.common.model.DepartureTableModel
import ch.sbb.mobile.android.vnext.common.model.SearchFilter
import db.schema.DepartureTablesTable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DepartureTablesDbTable(context: Context) : DbQueryHelper(context, DepartureTablesTable.instance.tableName) {

    private val placeTable = PlacesDbTable(context)

    private suspend fun parseFromCursor(cursor: Cursor): DepartureTableModel {
        val entity = DepartureTableEntity.fromCursor(cursor)
        // A null station id leaves that station null without querying; otherwise each station
        // costs one extra lookup in the places table.
        val stationFrom = entity.departureStationId?.let { placeTable.queryOne(it) }?.toPlaceDto()
        val stationTo = entity.directionStationId?.let { placeTable.queryOne(it) }?.toPlaceDto()
        // A missing id fails here. The filter column is split on commas, and names that
        // findByFilterName doesn't match are dropped. A null column gives an empty set.
        return DepartureTableModel(
            id = requireNotNull(entity.id),
            isFromCurrentLocation = entity.isFromCurrentLocation,
            departureStation = stationFrom,
            directionStation = stationTo,
            filter = entity.filter?.split(",")
                ?.mapNotNull { SearchFilter.findByFilterName(it) }
                ?.toSet() ?: emptySet(),
        )
    }

    suspend fun deleteOne(id: Long): Boolean = withContext(Dispatchers.IO) {
        // Returns true only when at least one row was deleted.
        return@withContext delete("${BaseColumns._ID} = ?", arrayOf(id.toString())) != 0
    }

    suspend fun queryOne(id: Long): DepartureTableModel = withContext(Dispatchers.IO) {
        val selection = "${BaseColumns._ID} = ?"
        val selectionArgs = arrayOf(id.toString())
        query(null, selection, selectionArgs).use { cursor ->
            if (!cursor.moveToFirst()) {
                // An unknown id throws instead of returning null.
                throw NoResultException()
            }
            parseFromCursor(cursor)
        }
    }

    suspend fun storeOne(departureTable: DepartureTableModel): Long? = withContext(Dispatchers.IO) {
        // Stations go in first, so the ids the record refers to can be found when it is read back.
        departureTable.departureStation?.let { placeTable.storeOne(it) }
        departureTable.directionStation?.let { placeTable.storeOne(it) }
        insertOrReplace(DepartureTableEntity.fromModel(departureTable).toContentValues())
    }
}
