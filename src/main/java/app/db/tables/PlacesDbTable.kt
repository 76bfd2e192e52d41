/*
 * Reads and writes place rows in the table named by PlacesTable, converting between PlaceEntity
 * and PlaceDto; both public methods suspend and move their database work onto the IO dispatcher.
 */
package app.db.tables

import android.content.ContentValues
import android.content.Context
import app.connection.PlaceEntity
import app.db.DbQueryHelper
import db.schema.PlacesTable
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlacesDbTable(context: Context) : DbQueryHelper(context, PlacesTable.instance.tableName) {

    private fun insertRow(values: ContentValues): Long? = insertOrReplace(values)

    suspend fun queryOne(id: String): PlaceEntity? = withContext(Dispatchers.IO) {
        val cursor = query(null, "id = ?", arrayOf(id), null, null)
        cursor.use {
            // An id with no matching row leaves the cursor empty, so null is returned; if several
            // rows match, only the first is mapped.
            if (!cursor.moveToFirst())
                return@withContext null
            return@withContext PlaceEntity.fromCursor(cursor)
        }
    }

    suspend fun storeOne(dto: PlaceDto): Boolean = withContext(Dispatchers.IO) {
        val item = PlaceEntity.fromPlaceDto(dto)
        val successful = insertRow(item.toContentValues()) != null
        return@withContext successful
    }

}
