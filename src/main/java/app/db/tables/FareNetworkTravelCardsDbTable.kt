/*
 * Inserts and deletes fare-network travel card rows on the IO dispatcher, deleting either one row
 * by _id or every row for a traveler.
 */
package app.db.tables

import android.content.Context
import app.connection.FareNetworkTravelCardEntity
import app.db.DbQueryHelper
import ch.sbb.mobile.android.vnext.common.exceptions.DbOperationException
import ch.sbb.mobile.android.vnext.common.model.traveler.FareNetworkTravelCardModel
import db.schema.FareNetworkTravelCardsTable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FareNetworkTravelCardsDbTable(context: Context) :
    DbQueryHelper(context, FareNetworkTravelCardsTable.instance.tableName) {

    suspend fun storeOne(
        networkTravelCard: FareNetworkTravelCardModel,
        personItemId: Long
    ): Long =
        withContext(Dispatchers.IO) {
            // The model is converted together with personItemId; a null insert result becomes a
            // DbOperationException, so callers only ever receive a non-null Long.
            insertOrReplace(FareNetworkTravelCardEntity.fromModel(personItemId, networkTravelCard).toContentValues())
                ?: throw DbOperationException()
        }

    suspend fun deleteById(id: Long) =
        withContext<Unit>(Dispatchers.IO) {
            // The delete count is discarded, so deleting an id that does not exist ends the same
            // way as deleting one that does.
            delete(
                where = "_id = ?",
                whereArgs = arrayOf(id.toString())
            )
        }

    suspend fun deleteForTraveler(
        travelerId: Long,
    ) =
        withContext<Unit>(Dispatchers.IO) {
            // Removes every row whose traveler_id matches, and none when the traveler has no
            // cards.
            delete(
                where = "traveler_id = ?",
                whereArgs = arrayOf(travelerId.toString()),
            )
        }
}
