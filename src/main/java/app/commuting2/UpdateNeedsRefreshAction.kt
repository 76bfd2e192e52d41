package app.commuting2

import app.ui.helpers.booleanToInt
import db.schema.TripsTable
import t1.d_2

class UpdateNeedsRefreshAction(private val needsRefresh: Boolean,
                               private val appId: String
) : (d_2) -> Unit {
    fun updateNeedsRefresh(db: d_2) {
        val needsRefreshInt = booleanToInt(needsRefresh)
        // Only the boolean is inlined as 0 or 1; appId goes through a bound argument, so it cannot
        // alter the SQL.
        db.A("UPDATE ${TripsTable.instance.tableName} SET needs_refresh = $needsRefreshInt" +
                " WHERE app_id = ?",
                arrayOf(appId))
    }

    override fun invoke(db: d_2) {
        return updateNeedsRefresh(db)
    }

}
