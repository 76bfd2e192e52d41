/*
 * Saves, reads and deletes commuting routes in a local table, converting each DTO to a
 * CommutingRouteEntity and back, with every operation run on the IO dispatcher. Saving and
 * deleting then ask the application's commuting widget host, when present, to refresh its widgets.
 */
package app.db.tables

import android.content.Context
import app.connection.CommutingRouteEntity
import app.db.DbQueryHelper
import ch.sbb.mobile.android.vnext.common.dto.CommutingRouteDto
import ch.sbb.mobile.android.vnext.common.exceptions.NoResultException
import ch.sbb.mobile.android.vnext.common.features.FeatureAwareApplication
import db.schema.CommutingRoutesTable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CommutingRoutesDbTable(private val context: Context) :
    DbQueryHelper(context, CommutingRoutesTable.instance.tableName) {

    // Lets the commuting widgets refresh after the stored routes changed.
    private fun notifyChanged() {
        (context.applicationContext as FeatureAwareApplication).commutingWidgetsHost?.updateCommutingWidgets(context)
    }

    suspend fun storeOne(item: CommutingRouteDto): String? = withContext(Dispatchers.IO) {
        val entity = CommutingRouteEntity.fromDto(item)
        // A non-null result from insertOrReplace counts as success, and the stored item's id is
        // returned; otherwise null is returned.
        val result = insertOrReplace(entity.toContentValues()) != null
        // Widgets are refreshed even when the insert failed.
        notifyChanged()
        if (result) {
            item.id
        } else {
            null
        }
    }

    /**
     * Only the first row matching the id is read; with no match, NoResultException is thrown.
     */
    suspend fun queryOne(id: String): CommutingRouteDto = withContext(Dispatchers.IO) {
        query(
            selection = "_id = ?", selectionArgs = arrayOf(id)
        ).use { cursor ->
            if (cursor.moveToFirst()) {
                CommutingRouteEntity.fromCursor(cursor).toCommutingRouteDto()
            } else {
                throw NoResultException()
            }
        }
    }

    suspend fun queryAll(): List<CommutingRouteDto> = withContext(Dispatchers.IO) {
        buildList {
            // The callback adds one DTO for each cursor row it receives.
            query { cursor ->
                add(CommutingRouteEntity.fromCursor(cursor).toCommutingRouteDto())
            }
        }
    }

    suspend fun deleteOne(id: String) {
        withContext(Dispatchers.IO) {
            // The deleted row count is not checked, so widgets refresh even when no row matched.
            delete("_id = ?", arrayOf(id))
            notifyChanged()
        }
    }
}
