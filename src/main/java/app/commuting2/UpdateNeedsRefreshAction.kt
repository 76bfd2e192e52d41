/*
 * Sets the needs_refresh flag on every trip row with one app id, as a function applied to a
 * database.
 */
package app.commuting2

import app.ui.helpers.booleanToInt
import db.schema.TripsTable
import androidx.sqlite.db.SupportSQLiteDatabase

class UpdateNeedsRefreshAction(private val needsRefresh: Boolean,
                               private val appId: String
) : (SupportSQLiteDatabase) -> Unit {
    fun updateNeedsRefresh(db: SupportSQLiteDatabase) {
        val needsRefreshInt = needsRefresh.booleanToInt()
        // The flag is written into the SQL as an integer, while the app id is passed as a bound
        // argument.
        db.execSQL("UPDATE ${TripsTable.instance.tableName} SET needs_refresh = $needsRefreshInt" +
                " WHERE app_id = ?",
                arrayOf(appId))
    }

    override fun invoke(db: SupportSQLiteDatabase) {
        return updateNeedsRefresh(db)
    }

}
