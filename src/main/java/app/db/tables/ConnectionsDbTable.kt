/*
 * Stores and reads connection DTOs in a table keyed by app_id, with every query run on
 * Dispatchers.IO. One reserved id holds a default connection that listing skips. Ids prefixed
 * passing_for_purchase form a group that is checked only for expiry. Deletes, and stores under
 * other ids, refresh the commuting widgets.
 */
package app.db.tables

import android.content.ContentValues
import android.content.Context
import app.connection.ConnectionEntity
import app.db.DbQueryHelper
import ch.sbb.mobile.android.vnext.common.features.FeatureAwareApplication
import ch.sbb.mobile.android.vnext.common.dto.ConnectionDto
import db.schema.ConnectionTable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ConnectionsDbTable(private val context: Context) : DbQueryHelper(context, ConnectionTable.instance.tableName) {

    companion object {
        private const val DEFAULT_APP_ID = "passing_from_overview"
    }

    /**
     * The cast throws if the application is not a FeatureAwareApplication, and a null host skips
     * the refresh.
     */
    private fun notifyFeatureAware() {
        (context.applicationContext as FeatureAwareApplication).commutingWidgetsHost?.showCommutingWidgets(context)
    }

    /**
     * Runs one delete per id and refreshes the widgets once afterwards, even for an empty set.
     */
    suspend fun deleteAll(idsToDelete: Set<String>) = withContext(Dispatchers.IO) {
        idsToDelete.forEach { id ->
            val selection = "app_id = ?"
            val selectionArgs = arrayOf(id)

            delete(selection, selectionArgs)
        }

        notifyFeatureAware()
    }

    suspend fun queryAllEntities(): List<ConnectionEntity> = withContext(Dispatchers.IO) {
        val selection =
            "app_id != ? AND app_id NOT LIKE 'passing_for_purchase%'"
        val selectionArgs = arrayOf(DEFAULT_APP_ID)

        query(selection = selection, selectionArgs = selectionArgs) { ConnectionEntity.fromCursor(it) }
    }

    /**
     * Expiry is decided in memory from each DTO, and only the ids of the expired rows are
     * returned.
     */
    suspend fun queryAllExpiredPassedForPurchase(): Set<String> = withContext(Dispatchers.IO) {
        val selection = "app_id LIKE 'passing_for_purchase%'"

        query(selection = selection) { ConnectionEntity.fromCursor(it) }
            .filter { it.toConnectionDto().isExpired }
            .map { it.appId }
            .toSet()
    }

    suspend fun queryOne(searchId: String? = DEFAULT_APP_ID): ConnectionDto = withContext(Dispatchers.IO) {
        val id = searchId ?: DEFAULT_APP_ID
        query(selection = "app_id = ?", selectionArgs = arrayOf(id), limit = 1) {
            ConnectionEntity.fromCursor(it)
        }.first().toConnectionDto()
    }

    suspend fun storeOne(dto: ConnectionDto, appId: String? = DEFAULT_APP_ID): Boolean = withContext(Dispatchers.IO) {
        val id = insertOrReplace(ConnectionEntity.fromDto(dto, appId ?: DEFAULT_APP_ID).toContentValues())

        // This compares the raw parameter, so a null appId also triggers the refresh.
        if (appId != DEFAULT_APP_ID) notifyFeatureAware()

        // Success means insertOrReplace returned a non-null row id.
        id != null
    }
}
