/*
 * Gives subclasses create, read, update and delete access to one table, named by tableName, in the
 * database that AppDatabase provides. Each operation takes the cached connection from openDatabase
 * and falls back to dbProvider's writable database for changes or its readable database for plain
 * reads. Writes catch any Throwable, log it and return a neutral value, while reads let exceptions
 * reach the caller. transaction runs its block on Dispatchers.IO between beginTransaction and
 * endTransaction, and marks success only when the block returns normally.
 */
package app.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder
import android.util.Log
import androidx.sqlite.db.SupportSQLiteDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class DbQueryHelper(context: Context, private val tableName: String) {

    companion object {
        private val TAG = DbQueryHelper::class.java.simpleName
    }

    /**
     * Cached connection, checked through openDatabase before each use.
     */
    private var database: SupportSQLiteDatabase? = null
    private val dbProvider = AppDatabase.get(context)

    /**
     * Returns the cached connection only while it reports open; a closed one is dropped so callers
     * fall back to dbProvider rather than use a closed handle.
     */
    private val openDatabase: SupportSQLiteDatabase?
        get() {
            if (database?.isOpen == false) database = null
            return database
        }

    protected fun delete(
        where: String?,
        whereArgs: Array<String>?
    ): Int {
        // Returns the number of deleted rows; a failure also yields 0, the same value as when no
        // row matched.
        val db = (openDatabase ?: dbProvider.writableDatabase)
        return try {
            db.delete(tableName, where, whereArgs)
        } catch (t: Throwable) {
            Log.e(TAG, "Error deleting rows from table $tableName where $where is $whereArgs", t)
            0
        }
    }

    protected fun insertOrReplace(contentValues: ContentValues): Long? {
        val db = (openDatabase ?: dbProvider.writableDatabase)
        return try {
            // With CONFLICT_REPLACE, a row that clashes on a unique constraint is replaced; the
            // result is the new row id, -1 when the insert fails without throwing, and null when
            // it throws.
            db.insert(tableName, SQLiteDatabase.CONFLICT_REPLACE, contentValues)
        } catch (t: Throwable) {
            Log.e(TAG, "Error inserting/replacing $contentValues.", t)
            null
        }
    }

    protected fun query(
        columns: Array<out String>? = null,
        selection: String? = null,
        selectionArgs: Array<String>? = null,
        limit: Int? = null,
        orderBy: String? = null
    ): Cursor {
        val db = openDatabase ?: dbProvider.readableDatabase
        // Builds a non-distinct SELECT with no GROUP BY or HAVING; for example, limit 5 adds
        // "LIMIT 5", and a null limit leaves the clause out.
        val query = SQLiteQueryBuilder.buildQueryString(
            false, tableName, columns, selection, null, null, orderBy, limit?.toString()
        )
        // The cursor is returned open and the caller must close it; null selectionArgs become an
        // empty array because this query call takes a non-null array.
        return db.query(query, selectionArgs ?: emptyArray())
    }

    /**
     * Suspend variant: the callback turns the current row into one item, and the items are
     * collected in cursor order. The cursor is closed before returning, so the callback must not
     * keep it.
     */
    protected suspend fun <T> query(
        columns: Array<out String>? = null,
        selection: String? = null,
        selectionArgs: Array<String>? = null,
        limit: Int? = null,
        orderBy: String? = null,
        onCursorMovedToNext: suspend (cursor: Cursor) -> T
    ): List<T> {
        val db = openDatabase ?: dbProvider.readableDatabase
        val query = SQLiteQueryBuilder.buildQueryString(
            false, tableName, columns, selection, null, null, orderBy, limit?.toString()
        )
        val cursor = db.query(query, selectionArgs ?: emptyArray())
        val resultList = mutableListOf<T>()
        // The cursor starts before the first row, so the first moveToNext lands on row 0; an empty
        // result gives an empty list.
        while (cursor.moveToNext()) {
            resultList.add(onCursorMovedToNext(cursor))
        }
        cursor.close()
        return resultList
    }

    protected fun update(
        contentValues: ContentValues,
        whereClause: String?,
        whereArgs: Array<String>?
    ): Int {
        val db = (openDatabase ?: dbProvider.writableDatabase)
        return try {
            // CONFLICT_ABORT makes a constraint violation throw, which is caught here and reported
            // as 0 updated rows.
            db.update(tableName, SQLiteDatabase.CONFLICT_ABORT, contentValues, whereClause, whereArgs)
        } catch (t: Throwable) {
            Log.e(TAG, "Error updating $contentValues where $whereClause is $whereArgs.", t)
            0
        }
    }

    /**
     * The block's return value is discarded.
     */
    fun withDatabase(block: (SupportSQLiteDatabase) -> Any?) {
        val db = openDatabase
        block(db ?: dbProvider.writableDatabase)
    }

    suspend fun <T : Any> transaction(
        blocking: suspend (SupportSQLiteDatabase) -> T,
        onError: (Exception) -> T
    ): T {
        // Moves the blocking database work off the caller's thread.
        return withContext(Dispatchers.IO) {
            val db = openDatabase ?: dbProvider.writableDatabase
            try {
                db.beginTransaction()
                val result = blocking(db)
                // Reached only when blocking returns; if it throws, endTransaction rolls back and
                // onError's value is returned instead.
                db.setTransactionSuccessful()
                result
            } catch (e: Exception) {
                onError(e)
            } finally {
                db.endTransaction()
            }
        }
    }
}
