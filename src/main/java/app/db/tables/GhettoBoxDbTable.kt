/*
 * Stores teaser entries in a database table, each keyed by a hash of its text, title and name, and
 * keeps each entry's read flag when the list is refreshed. updateAll replaces the whole table
 * inside one transaction. It reads the current rows, keeps only valid teasers, copies the read
 * flag from any existing row with the same hash, deletes everything and inserts the new rows.
 * queryRelevant returns the rows whose time window contains the current moment.
 * updateReadGhettoBoxes marks rows read by recomputing the same hash, so both hash call sites must
 * stay in step.
 */
package app.db.tables

import android.content.ContentValues
import android.content.Context
import app.connection.GhettoBoxEntity
import app.connection.mapper.HmacUtil
import app.db.DbQueryHelper
import ch.sbb.mobile.android.vnext.common.dto.GhettoBoxDto
import ch.sbb.mobile.android.vnext.common.dto.GhettoBoxesDto
import db.schema.GhettoboxTable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GhettoBoxDbTable(context: Context) : DbQueryHelper(context, GhettoboxTable.instance.tableName) {

    /**
     * A null part is concatenated as the text "null". Changing the inputs or their order changes
     * every hash, so stored rows no longer match and all read flags reset to false.
     */
    private fun computeHash(textMobileApp: String?, title: String?, name: String?): String {
        return HmacUtil.sha256Hex(textMobileApp + title + name, "aKeyForHashing")
    }

    private suspend fun deleteAll(): Unit = withContext(Dispatchers.IO) {
        delete(null, null)
    }

    private suspend fun queryAllEntities(): List<GhettoBoxEntity> = withContext(Dispatchers.IO) {
        buildList {
            query(
                columns = null,
                selection = null,
                onCursorMovedToNext = { add(GhettoBoxEntity.fromCursor(it)) }
            )
        }
    }

    /**
     * The comparisons are strict, so a row whose ontime equals the current millisecond is left
     * out. Both bounds are compared against epoch milliseconds.
     */
    suspend fun queryRelevant(): List<GhettoBoxDto> = withContext(Dispatchers.IO) {
        buildList {
            val currentTime = System.currentTimeMillis()
            query(
                columns = null,
                selection = "ontime < $currentTime AND offtime > $currentTime",
                onCursorMovedToNext = { add(GhettoBoxEntity.fromCursor(it).toDto()) }
            )
        }
    }

    /**
     * The first value is true when any stored item is unread. The second is true when the new list
     * differs from the old rows, which depends on how GhettoBoxEntity defines equality. Errors are
     * rethrown, so the caller sees the failure.
     */
    suspend fun updateAll(newGhettoBoxes: GhettoBoxesDto): Pair<Boolean, Boolean> = withContext(Dispatchers.IO) {
        transaction(
            blocking = {

                val currentItems = queryAllEntities()

                val validGhettoBoxes =
                    newGhettoBoxes.teaser.filter { it.onTime != null && it.offTime != null && it.name != null && (("systeminformationen-mobile-preview" == it.name) || ("systeminformationen-b2c" == it.name) || ("bahnverkehrsinformationen" == it.name)) }
                // convert the GhettoBoxDto as well to the Model including hash and isRead properties, by comparing the hash with the existing entries to retain the "read" value
                // this only needs to to 1:1 reassigning isRead, for the rest simply use the objects from newGhettoBoxes
                val newItems = validGhettoBoxes.map {
                    val hash = computeHash(it.textMobileApp, it.title, it.name)
                    // A hash with no existing row starts unread. If two old rows share a hash, the
                    // first one found supplies the flag.
                    GhettoBoxEntity.fromDto(it, hash, currentItems.find { it.hash == hash }?.isRead ?: false)
                }

                // delete all items to delete every entry not in the new list
                deleteAll()

                // Then insert all new items
                newItems.forEach {
                    val newItem = it.toContentValues()
                    insertOrReplace(newItem)
                }

                Pair(newItems.any { item -> !item.isRead }, currentItems != newItems)
            },
            onError = { error ->
                throw error
            }
        )
    }

    suspend fun updateReadGhettoBoxes(readGhettoBoxes: List<GhettoBoxDto>) = withContext(Dispatchers.IO) {
        transaction(
            blocking = {
                readGhettoBoxes.map { computeHash(textMobileApp = it.textMobileApp, title = it.title, name = it.name) }
                    .forEach {
                        val isReadItem = ContentValues().apply {
                            put("read", 1)
                        }
                        // A hash with no matching row updates nothing. Repeated entries simply set
                        // read to 1 again.
                        update(isReadItem, "hash = ?", arrayOf(it))
                    }
            },
            onError = { error ->
                throw error
            }
        )
    }

    companion object
}
