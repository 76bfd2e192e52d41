/*
 * Stores, reads, reassigns and deletes trip rows keyed by a local user id. Each suspend call moves
 * its database work onto the IO dispatcher. Guest trips pass to an account by rewriting
 * local_user_id in place rather than by copying rows.
 */
package app.db.tables

import android.content.ContentValues
import android.content.Context
import app.connection.TripEntity
import app.db.DbQueryHelper
import ch.sbb.mobile.android.vnext.common.dto.TripDto
import db.schema.TripsTable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TripsDbTable(context: Context) : DbQueryHelper(context, TripsTable.instance.tableName) {

    suspend fun assignTripsToNewUser(guestUserId: String, accountUserId: String): Unit =
        withContext(Dispatchers.IO) {
            update(
                ContentValues().apply {
                    put("local_user_id", accountUserId) // new user id
                },
                "local_user_id = ?", // where guest id
                arrayOf(guestUserId)
            )
        }

    suspend fun deleteTripsOfUser(userId: String): Unit =
        withContext(Dispatchers.IO) {
            delete("local_user_id = ?", arrayOf(userId))
        }


    suspend fun queryAllEntities() = withContext(Dispatchers.IO) {
        query(
            onCursorMovedToNext = { cursor -> TripEntity.fromCursor(cursor) }
        )
    }

    suspend fun storeOne(
        tripDto: TripDto,
        calsaRaOrGuestId: String
    ) = withContext(Dispatchers.IO) {

        // The DTO becomes a TripEntity with the given id and the flag true, and is then written
        // with insertOrReplace.
        val res = TripEntity.fromDto(tripDto, calsaRaOrGuestId, true).let { trip ->
            insertOrReplace(trip.toContentValues())
        }

        // Returns true only when the helper gave back a non-null result for the insert.
        return@withContext res != null

    }
}
