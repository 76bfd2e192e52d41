/*
 * Converts one module-instance row between an entity and Android's ContentValues and Cursor, using
 * the same five column names in both directions.
 */
package app.connection

import android.content.ContentValues
import android.database.Cursor
import app.ui.helpers.booleanToInt

data class DynamicModuleInstanceEntity(
    val id: Long?,
    val sortOrder: Int,
    val isEnabled: Boolean,
    val moduleId: Long,
    val moduleItemId: Long
) {
    fun toContentValues() = ContentValues().apply {
        // A null id is still put, as a null value under "_id".
        put("_id", id)
        put("sort_order", sortOrder)
        put("enabled", isEnabled.booleanToInt())
        put("module_id", moduleId)
        put("module_item_id", moduleItemId)
    }

    companion object {
        /**
         * The cursor must already sit on a row, and a missing column makes getColumnIndexOrThrow
         * throw.
         */
        fun fromCursor(cursor: Cursor): DynamicModuleInstanceEntity {
            return DynamicModuleInstanceEntity(
                id = cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
                sortOrder = cursor.getInt(cursor.getColumnIndexOrThrow("sort_order")),
                isEnabled = 1 == cursor.getInt(cursor.getColumnIndexOrThrow("enabled")),
                moduleId = cursor.getLong(cursor.getColumnIndexOrThrow("module_id")),
                moduleItemId = cursor.getLong(cursor.getColumnIndexOrThrow("module_item_id"))
            )
        }
    }

}
