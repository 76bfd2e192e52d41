/*
 * Maps rows of the user tile table to UserTile objects and back through the shared query helper.
 * purgeAndMoveUserTiles instead runs raw SQL in one transaction, which shifts every tile down a
 * row and then drops the tiles that no longer fit.
 */
package app.db.tables

import android.content.ContentValues
import android.content.Context
import app.connection.UserTile
import app.db.DbQueryHelper
import db.schema.Tf2UserTileTable
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.withContext

class Tf2UserTilesDbTable(context: Context) : DbQueryHelper(context, Tf2UserTileTable.instance.tableName) {

    fun findById(id: Long): UserTile? {
        // The cursor is closed by use. Only the first matching row is mapped, and no match gives
        // null.
        return query(selection = "_id = ?", selectionArgs = arrayOf(id.toString())).use { cursor ->
            if (cursor.moveToFirst()) UserTile.fromCursor(cursor) else null
        }
    }

    // The id is taken out of the values and used as the where argument
    fun updateTile(values: ContentValues) =
        values.getAsInteger("_id").toString().let {
            // Removing _id changes the caller's ContentValues and keeps the key column out of the
            // SET clause.
            values.remove("_id")
            update(values, "_id = ?", arrayOf(it))
        }

    fun deleteTiles(selection: String?, selectionArgs: Array<String>?) =
        super.delete(selection, selectionArgs)

    fun insertTile(userTileModel: UserTile) = insertOrReplace(userTileModel.toContentValues())

    suspend fun purgeAndMoveUserTiles(newRows: Int) = withContext(coroutineContext) {
        transaction(
            {

                val tableName = Tf2UserTileTable.instance.tableName
                // The shift must run first so that the delete tests the new positions. OR ROLLBACK
                // undoes the transaction on a constraint conflict.
                it.execSQL("Update OR ROLLBACK $tableName SET `row` = `row` + 1")

                // With newRows 4, a tile at row 2 with rowSpan 1 moves to row 3. Since 3 + 1 = 4
                // reaches the limit, the tile is removed.
                it.execSQL("DELETE FROM $tableName WHERE `row` + `rowSpan` >= $newRows")

                true
            } , { false }
        )
    }

    fun queryTiles(
        projection: Array<String>?,
        selection: String?,
        sortOrder: String?
    ) =
        query(
            columns = projection,
            selection = selection,
            orderBy = sortOrder,
        )


}
