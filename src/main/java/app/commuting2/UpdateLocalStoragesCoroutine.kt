/*
 * Writes trip and connection entities into the local database as one suspendable step applied to a
 * database. When deleteExisting is set, the trips table is fully replaced; connections are only
 * ever added or replaced.
 */
package app.commuting2

import android.database.sqlite.SQLiteDatabase
import app.connection.ConnectionEntity
import app.connection.TripEntity
import db.schema.ConnectionTable
import db.schema.TripsTable
import androidx.sqlite.db.SupportSQLiteDatabase

class UpdateLocalStoragesCoroutine(private val deleteExisting: Boolean,
                                   private val trips: List<TripEntity>,
                                   private val connections: List<ConnectionEntity>
) : suspend (SupportSQLiteDatabase) -> Unit {

    override suspend fun invoke(db: SupportSQLiteDatabase) {
        if (deleteExisting) {
            // Mark every trip as deleted, re-insert the given ones, then drop the rows still marked
            db.execSQL("UPDATE ${TripsTable.instance.tableName} SET deleted = 1")
            // CONFLICT_REPLACE swaps out the whole existing row for a given trip, including its
            // deleted flag. Only trips that are not re-inserted keep the mark and are removed
            // below.
            trips.map { it.toContentValues() }.forEach {
                db.insert(TripsTable.instance.tableName, SQLiteDatabase.CONFLICT_REPLACE, it)
            }
            db.delete(TripsTable.instance.tableName, "deleted = 1", null)
        }
        // This runs whether or not deleteExisting is set, and no existing connection rows are
        // removed.
        connections.map { it.toContentValues() }.forEach {
            db.insert(ConnectionTable.instance.tableName, SQLiteDatabase.CONFLICT_REPLACE, it)
        }
    }

}
