@file:JvmName("SqliteTableChecker")

package app.extensions

import androidx.sqlite.db.SupportSQLiteDatabase

fun SupportSQLiteDatabase.tableExists(tableName: String): Boolean {

    val cursor = query(
        "select DISTINCT tbl_name from " +
            "sqlite_master where tbl_name = ?",
        arrayOf(tableName))

    try {
        // Any failure reading the count yields false; the cursor is always closed.
        return cursor.count > 0
    } catch (e: Throwable) {
        // ignore
    } finally {
        cursor.close()
    }

    return false
}
