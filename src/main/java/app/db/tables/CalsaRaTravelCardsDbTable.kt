/*
 * Stores and clears a traveler's CalsaRa travel cards on the IO dispatcher, using the table-bound
 * helper methods inherited from DbQueryHelper. Each card row is tied to a traveler id, and
 * deletion works on all of one traveler's cards at once.
 */
package app.db.tables

import android.content.Context
import app.connection.CalsaRaTravelCardEntity
import app.db.DbQueryHelper
import ch.sbb.mobile.android.vnext.common.exceptions.DbOperationException
import ch.sbb.mobile.android.vnext.common.model.traveler.CalsaRaTravelCardModel
import db.schema.CalsaRaTravelCardsTable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CalsaRaTravelCardsDbTable constructor(context: Context) :
    DbQueryHelper(context, CalsaRaTravelCardsTable.instance.tableName) {

    /**
     * Removes every card row whose traveler_id matches, and the deleted count returned by delete
     * is discarded.
     */
    suspend fun deleteForTraveler(travelerId: Long): Unit = withContext(Dispatchers.IO) {
        delete("traveler_id = ?", arrayOf(travelerId.toString()))
    }

    suspend fun storeOne(calsaRaTravelCardModel: CalsaRaTravelCardModel, travelerId: Long): Long =
        withContext(Dispatchers.IO) {
            val travelCardEntity = CalsaRaTravelCardEntity.fromModel(
                travelerId = travelerId,
                model = calsaRaTravelCardModel,
            )

            // The model is mapped to an entity together with its owning traveler id. A null result
            // from insertOrReplace is raised as DbOperationException, so callers get either a
            // non-null Long or an exception.
            insertOrReplace(contentValues = travelCardEntity.toContentValues()) ?: throw DbOperationException()
        }
}
