/*
 * Logs the ids of received silent push messages with their receive time, lets them be read back in
 * batches, and removes them one at a time. Times come from a UTC clock that ticks in whole
 * seconds, held in a field that the store path reads.
 */
package app.db.tables

import android.content.Context
import app.connection.SilentPushLogEntity
import app.db.DbQueryHelper
import db.schema.SilentPushLoggingTable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.time.Clock
import java.time.Duration
import java.time.LocalDateTime

class SilentPushLoggingDbTable constructor(context: Context) :
    DbQueryHelper(context, SilentPushLoggingTable.instance.tableName) {

    suspend fun query100(): List<SilentPushLogEntity> = withContext(Dispatchers.IO) {
        // No sort direction is given, so SQL's default ascending order returns the 100 oldest
        // entries first.
        query(orderBy = "received_timestamp", limit = 100) { cursor ->
            SilentPushLogEntity.fromCursor(cursor)
        }
    }

    suspend fun deleteOne(messageId: String): Unit = withContext(Dispatchers.IO) {
        // Removes the rows matching the message id, and the deleted count is dropped.
        delete("messageId = ?", arrayOf(messageId))
    }

    suspend fun storeOne(messageId: String): Boolean = withContext(Dispatchers.IO) {
        // With the one-second tick, a message received at 10:15:42.873 UTC is stored as 10:15:42.
        val localDateTime = LocalDateTime.now(clock)
        val entity = SilentPushLogEntity(messageId, localDateTime)
        insertOrReplace(entity.toContentValues()) != null
    }

    /**
     * Property initializers run during construction, so this field is set before any of the
     * suspend methods can be called, even though it appears last.
     */
    private val clock = Clock.tick(Clock.systemUTC(), Duration.ofSeconds(1))
}
