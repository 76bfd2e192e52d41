/*
 * Reads and writes the rows of the dynamic module instances table, with each call switched onto
 * the IO dispatcher so callers can use it from any coroutine. A row is addressed by the pair of
 * module_id and module_item_id, which the delete and update methods match together. The sort_order
 * column sets the read order of queryAll; storeOne appends new rows after the current highest
 * value, and updateSortOrder rewrites the values the caller chose. The enabled column is written
 * and filtered through booleanToInt, so the read filter and updateEnabledFlag agree on its stored
 * form.
 */
package app.db.tables

import android.content.Context
import androidx.core.content.contentValuesOf
import app.connection.DynamicModuleInstanceEntity
import app.db.DbQueryHelper
import app.ui.helpers.booleanToInt
import db.schema.DynamicModuleInstancesTable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DynamicModuleInstancesDbTable(context: Context) :
    DbQueryHelper(context, DynamicModuleInstancesTable.instance.tableName) {

    suspend fun queryAll(enabledOnly: Boolean): List<DynamicModuleInstanceEntity> =
        withContext<List<DynamicModuleInstanceEntity>>(Dispatchers.IO) {
            // With enabledOnly false, both selection and its arguments are null, so no filter is
            // passed and every row is returned in sort order.
            val selection = if (enabledOnly) "enabled = ?" else null
            // The flag is bound as the text of true.booleanToInt(), matching how updateEnabledFlag
            // writes the column.
            val selectionArgs = if (enabledOnly) arrayOf(true.booleanToInt().toString()) else null
            query(
                selection = selection,
                selectionArgs = selectionArgs,
                orderBy = "sort_order ASC"
            ) { cursor ->
                DynamicModuleInstanceEntity.fromCursor(cursor)
            }
        }

    /**
     * The result is true when insertOrReplace returns a non-null value and false when it returns
     * null.
     */
    suspend fun storeOne(entity: DynamicModuleInstanceEntity) = withContext<Boolean>(Dispatchers.IO) {
        // With rows whose highest sort_order is 4, the query yields 5 and the stored copy gets
        // sortOrder 5; an empty table yields no row, so the fallback gives 0.
        var insertOK = true
        // The new entry is placed after the current highest sort order
        val maxSortOrder = query(
            columns = arrayOf("sort_order"),
            orderBy = "sort_order DESC",
            limit = 1
        ) { cursor ->
            cursor.getInt(cursor.getColumnIndexOrThrow("sort_order")) + 1
        }.firstOrNull() ?: 0

        // The let block is empty, so a non-null result leaves insertOK true, and only the run
        // branch on null changes it.
        insertOrReplace(contentValues = entity.copy(sortOrder = maxSortOrder).toContentValues())?.let {
        } ?: run {
            insertOK = false
        }
        insertOK
    }

    suspend fun deleteOne(moduleId: Long, moduleItemId: Long) =
        withContext<Boolean>(Dispatchers.IO) {
            // Returns true when delete reports a nonzero count of rows matching both ids.
            delete(
                where = "module_id = ? AND module_item_id = ?",
                arrayOf(
                    moduleId.toString(),
                    moduleItemId.toString(),
                )
            ) != 0
        }

    suspend fun updateEnabledFlag(moduleId: Long, moduleItemId: Long, isEnabled: Boolean) =
        withContext<Int>(Dispatchers.IO) {
            // Returns the count from update, so 0 means no row matched both ids.
            update(
                contentValuesOf(
                    "enabled" to isEnabled.booleanToInt()
                ), "module_id = ? AND module_item_id = ?",
                arrayOf(moduleId.toString(), moduleItemId.toString())
            )
        }

    suspend fun updateSortOrder(entities: List<DynamicModuleInstanceEntity>) =
        withContext<Unit>(Dispatchers.IO) {
            // Every row update goes through one transaction call; the error handler rethrows, so a
            // failure reaches the caller instead of being swallowed.
            transaction({
                // Each entity's sortOrder is written as given, so the caller decides the final
                // order and its values.
                entities.forEach { entity ->
                    update(
                        contentValuesOf(
                            "sort_order" to entity.sortOrder
                        ), "module_id = ? AND module_item_id = ?",
                        arrayOf(entity.moduleId.toString(), entity.moduleItemId.toString())
                    )
                }
            }, { error ->
                throw error
            })
        }
}
