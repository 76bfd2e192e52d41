/*
 * Stores log entries in a database table through the inherited insertOrReplace and query helpers,
 * and republishes each stored entry on logFlow for live observers. log returns at once and writes
 * on an IO coroutine in the application scope, with a mutex letting one write run at a time.
 * queryLogList reads the whole table back ordered by _id.
 */
package app.logging

import android.content.Context
import android.database.Cursor
import app.coroutines.applicationScope
import app.db.DbQueryHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

abstract class FeatureLogger(context: Context, tableName: String) :
    DbQueryHelper(context, tableName) {

    private val mutex = Mutex()
    /**
     * One extra buffer slot with DROP_OLDEST means tryEmit never fails, so a slow collector loses
     * older entries instead of holding up the writer.
     */
    private val logEvents = MutableSharedFlow<LogEntry>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val logFlow = logEvents.asSharedFlow()
    private var lastValue = ""

    fun log(logEntry: LogEntry, skipDuplicate: Boolean) {
        // The check is against the last value whose insert returned non-null, so a failed insert
        // does not block the same value next time.
        if (skipDuplicate && logEntry.value == lastValue) return
        applicationScope.launch(Dispatchers.IO) {
            mutex.withLock {
                // The entry is recorded as last value and emitted only when insertOrReplace
                // returns a non-null result.
                insertOrReplace(logEntry.toContentValues())?.also {
                    lastValue = logEntry.value
                    logEvents.tryEmit(logEntry)
                }
            }
        }
    }

    suspend fun queryLogList(): List<LogEntry> = withContext(Dispatchers.IO) {
        query(orderBy = "_id") { cursor: Cursor ->
            val ts = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"))
            val value = cursor.getString(cursor.getColumnIndexOrThrow("value"))
            LogEntry(value = value, timestamp = ts)
        }
    }
}
