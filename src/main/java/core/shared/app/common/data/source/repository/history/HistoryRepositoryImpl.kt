/*
 * Turns the searched-places table into a MatrixCursor of five text columns. It reads the table
 * synchronously with runBlocking and converts each row through toStandort first.
 */
package core.shared.app.common.data.source.repository.history

import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import app.db.tables.SearchedPlacesDbTable
import core.shared.app.common.data.source.repository.station.toStandort
import kotlinx.coroutines.runBlocking

/**
 * Reads the history from the app's own table of searched places (the recents of the place search),
 * with the columns ViadiProvider's other station queries have.
 */
class HistoryRepositoryImpl(context: Context) : HistoryRepository {

    private var table: SearchedPlacesDbTable? = SearchedPlacesDbTable(context.applicationContext)

    override fun getHistory(count: Int): Cursor {
        val cursor = MatrixCursor(arrayOf("standortType", "standortName", "standortId", "latitude", "longitude"))
        // After destroy the table is null, so the result is an empty cursor that still has all
        // five columns.
        val searches = table?.let { runBlocking { it.queryAll("", true).second } }.orEmpty()
        // take keeps the first count rows in the order queryAll returns them. Zero gives no rows,
        // and a negative count makes take throw.
        for (standort in searches.take(count).map { it.toStandort() }) {
            cursor.addRow(arrayOf(standort.type.type, standort.displayName, standort.externalId.orEmpty(),
                standort.latitude.toString(), standort.longitude.toString()))
        }
        return cursor
    }

    override fun destroy() {
        table = null
    }
}
