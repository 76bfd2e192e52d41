/*
 * Stores travelers with their fare network and CalsaRa travel cards, and rebuilds full traveler
 * models from the database. Every write path ends in storeOne, which runs one transaction: it
 * checks for a duplicate name and birth date, upserts the traveler row, deletes that traveler's
 * card rows and inserts them again. Reads select traveler rows and pass each cursor to
 * createModelFromCursor, which runs a single UNION ALL join over both card tables to attach the
 * cards. Each public method switches to Dispatchers.IO before touching the database.
 */
package app.db.tables

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import app.connection.FareNetworkTravelCardEntity
import app.connection.CalsaRaTravelCardEntity
import app.connection.TravelerEntity
import app.db.DbQueryHelper
import app.ui.helpers.booleanToInt
import ch.sbb.mobile.android.vnext.common.dto.FareNetworkInfoListDto
import ch.sbb.mobile.android.vnext.common.dto.UserProfileDto
import ch.sbb.mobile.android.vnext.common.exceptions.DbOperationException
import ch.sbb.mobile.android.vnext.common.exceptions.DuplicateTravelerUserFacingException
import ch.sbb.mobile.android.vnext.common.exceptions.NoResultException
import ch.sbb.mobile.android.vnext.common.model.traveler.FareNetworkTravelCardModel
import ch.sbb.mobile.android.vnext.common.model.traveler.CalsaRaTravelCardModel
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel
import db.schema.FareNetworkTravelCardsTable
import db.schema.CalsaRaTravelCardsTable
import db.schema.TravelersTable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TravelersDbTable(context: Context) : DbQueryHelper(context, TravelersTable.instance.tableName) {
    /**
     * Card rows are keyed by traveler id and never owned by a model, so storeOne and delete both
     * go through these two helpers to keep them in step with the traveler row.
     */
    private val fareNetworkTable: FareNetworkTravelCardsDbTable = FareNetworkTravelCardsDbTable(context)
    private val calsaRaTable: CalsaRaTravelCardsDbTable = CalsaRaTravelCardsDbTable(context)

    /**
     * Returns the row id from insertOrReplace. An exception handed to the error callback is kept
     * in exception and rethrown after transaction returns, so it reaches the caller. ret stays 0
     * unless the insert completed.
     */
    suspend fun storeOne(model: TravelerModel): Long = withContext(Dispatchers.IO) {
        var ret = 0L
        var exception: Exception? = null
        transaction({
            // runCatching turns any failed lookup, including NoResultException, into null, so no
            // match means no duplicate. A hit counts as a duplicate only for another id: model id
            // 5 matching row 5 is its own row, while a match on row 7 throws.
            runCatching { queryOne(model.firstName, model.familyName, model.dateOfBirth) }
                .getOrNull()?.let {
                    if (it.id != model.id) throw DuplicateTravelerUserFacingException()
                }
            val entity = TravelerEntity.fromModel(model)
            // A null id from insertOrReplace becomes DbOperationException. The card steps below
            // need this id, because a new traveler has no id until this insert.
            val travelerId = insertOrReplace(entity.toContentValues()) ?: throw DbOperationException()
            ret = travelerId
            // Old cards are deleted and every card in the model is written again, with no diffing.
            // Cards removed from the model therefore disappear from the database.
            calsaRaTable.deleteForTraveler(travelerId)
            fareNetworkTable.deleteForTraveler(travelerId)
            model.fareNetworkTravelCards.forEach { fareNetworkTable.storeOne(it, travelerId) }

            // Each linked fare network card is stored before its CalsaRa card, so its new id is
            // already set when calsaRaTable.storeOne records the reference. This writes the new id
            // into the caller's model.
            model.calsaRaTravelCards.forEach { calsaRaTravelCard ->
                val fareNetworkTravelCard = calsaRaTravelCard.fareNetworkTravelCard
                if (fareNetworkTravelCard != null) {
                    // The linked fare network card is stored separately from the model's
                    // standalone set. Its new id is written back so calsaRaTable can store the
                    // reference to it.
                    val id = fareNetworkTable.storeOne(fareNetworkTravelCard, travelerId)
                    fareNetworkTravelCard.id = id
                }
                calsaRaTable.storeOne(calsaRaTravelCard, travelerId)
            }
        }, { e -> exception = e })
        exception?.let { throw it }
        ret
    }

    /**
     * Looks up each standalone fare network card by fareNetworkCode in the info list and leaves
     * cards with no matching code unchanged. Cards are changed in place, so the caller's models
     * hold the new values. Each changed traveler gets its own storeOne transaction.
     */
    suspend fun updateFareNetworkCards(travelers: List<TravelerModel>, fareNetworkInfoList: FareNetworkInfoListDto) = withContext(Dispatchers.IO) {
        travelers.forEach { model ->
            var hasChanges = false
            model.fareNetworkTravelCards.forEach { card ->
                fareNetworkInfoList.fareNetworks.firstOrNull { it.code == card.fareNetworkCode }?.let {
                    if (it.name != card.displayName) {
                        card.displayName = it.name
                        hasChanges = true
                    }
                    if (it.zalririxId != card.zalririxId) {
                        card.zalririxId = it.zalririxId
                        hasChanges = true
                    }
                }
            }
            // storeOne is only called when a display name or zalririx id actually changed, so an
            // unchanged traveler costs no write.
            if (hasChanges) storeOne(model)
        }
    }

    /**
     * Uses the given traveler, or loads the logged-in one, which throws NoResultException if none
     * exists. If first name, last name or birth date differ, a copy is stored and returned;
     * otherwise the original comes back unchanged.
     */
    suspend fun updateFromUserProfile(userProfile: UserProfileDto, loggedInTraveler: TravelerModel? = null) =
        withContext(Dispatchers.IO) {
            val traveler = loggedInTraveler ?: queryLoggedIn()
            if (userProfile.firstName != traveler.firstName ||
                userProfile.lastName != traveler.familyName ||
                userProfile.dateOfBirth != traveler.dateOfBirth
            ) {
                // A profile field that is null differs from a non-null traveler field, so it
                // reaches requireNotNull and throws IllegalArgumentException before anything is
                // stored.
                val updated = traveler.copy(
                    familyName = requireNotNull(userProfile.lastName),
                    firstName = requireNotNull(userProfile.firstName),
                    dateOfBirth = requireNotNull(userProfile.dateOfBirth)
                )
                storeOne(updated)
                updated
            } else {
                traveler
            }
        }

    /**
     * Removes the traveler row and both sets of card rows in one transaction, and rethrows a
     * reported error in the same way storeOne does.
     */
    suspend fun delete(id: Long): Unit = withContext(Dispatchers.IO) {
        var exception: Exception? = null
        transaction({
            delete("_id = ?", arrayOf("$id"))
            calsaRaTable.deleteForTraveler(id)
            fareNetworkTable.deleteForTraveler(id)
        }, { e -> exception = e },
        )
        exception?.let { throw it }
    }

    /**
     * With excludeLoggedIn set, only rows whose logged_in equals false.booleanToInt() are
     * returned; otherwise every traveler is returned. Each row is turned into a full model, cards
     * included.
     */
    suspend fun queryAll(excludeLoggedIn: Boolean): List<TravelerModel> = withContext(Dispatchers.IO) {
        query(
            selection = if (excludeLoggedIn) "logged_in = ?" else null,
            selectionArgs = if (excludeLoggedIn) arrayOf(false.booleanToInt().toString()) else null
        ) {
            createModelFromCursor(it)
        }
    }

    /**
     * Only the first row with logged_in set to 1 is used. If no row matches, NoResultException is
     * thrown.
     */
    suspend fun queryLoggedIn(): TravelerModel = withContext(Dispatchers.IO) {
        query(
            selection = "logged_in = ?",
            selectionArgs = arrayOf("1")
        ).use { cursor ->
            if (!cursor.moveToFirst()) {
                throw NoResultException()
            }
            createModelFromCursor(cursor)
        }
    }

    suspend fun queryOne(id: Long): TravelerModel = withContext(Dispatchers.IO) {
        query(
            selection = "_id = ?",
            selectionArgs = arrayOf(id.toString())
        ).use { cursor ->
            if (!cursor.moveToFirst()) {
                throw NoResultException()
            }
            createModelFromCursor(cursor)
        }
    }

    /**
     * The argument order matches the placeholders: family name, first name, then birth date. All
     * three must match exactly. storeOne uses this lookup for its duplicate check.
     */
    suspend fun queryOne(firstName: String, familyName: String, dateOfBirth: String): TravelerModel =
        withContext(Dispatchers.IO) {
            query(
                selection = "family_name = ? AND first_name = ? AND date_of_birth = ?",
                selectionArgs = arrayOf(familyName, firstName, dateOfBirth)
            ).use { cursor ->
                if (!cursor.moveToFirst()) {
                    throw NoResultException()
                }
                createModelFromCursor(cursor)
            }
        }

    /**
     * A null whereClause updates every row, so afterwards no traveler is logged in.
     */
    suspend fun setAllLoggedOut(): Unit = withContext(Dispatchers.IO) {
        update(
            contentValues = ContentValues().apply { put("logged_in", false.booleanToInt()) },
            whereClause = null,
            whereArgs = null
        )
    }

    /**
     * Reads the traveler at the cursor's current position without moving the cursor, so callers
     * iterating rows keep control of it.
     */
    private suspend fun createModelFromCursor(cursor: Cursor): TravelerModel = withContext(Dispatchers.IO) {
        val entity = TravelerEntity.fromCursor(cursor)
        val travelerId = entity.id ?: throw IllegalArgumentException("Required value was null.")
        val fareNetworkCards = mutableListOf<FareNetworkTravelCardModel>()
        val calsaRaCards = mutableListOf<CalsaRaTravelCardModel>()

        val prefix = "calsara_"
        withDatabase { db ->
            val joinCursor = db.query(joinQuery, arrayOf("$travelerId", "$travelerId"))
            while (joinCursor.moveToNext()) {
                // Rows from the first half of the join always carry a swiss pass _id, and rows
                // from the second half never match a swiss pass card, so a null calsara__id
                // means the row is a standalone fare network card.
                if (joinCursor.isNull(joinCursor.getColumnIndexOrThrow("${prefix}_id"))) {
                    val fareNetworkCard = FareNetworkTravelCardEntity.fromCursor(joinCursor)
                    fareNetworkCards.add(fareNetworkCard.toModel())
                } else {
                    val calsaRaCard = CalsaRaTravelCardEntity.fromCursor(joinCursor, prefix)
                    // A set reference means the unprefixed f.* columns in this same row hold the
                    // linked card, which the LEFT JOIN supplied.
                    if (joinCursor.isNull(joinCursor.getColumnIndexOrThrow("${prefix}fare_network_travel_card_id"))) {
                        calsaRaCards.add(calsaRaCard.toTravelCardModel())
                    } else {
                        val fareNetworkCard = FareNetworkTravelCardEntity.fromCursor(joinCursor)
                        calsaRaCards.add(calsaRaCard.copy(fareNetworkTravelCard = fareNetworkCard).toTravelCardModel())
                    }
                }
            }
            joinCursor.close()
        }

        // The card lists are turned into sets before they are attached to the model.
        entity.toTravelerModel().also {
            it.fareNetworkTravelCards = fareNetworkCards.toSet()
            it.calsaRaTravelCards = calsaRaCards.toSet()
        }
    }

    companion object {
        // Swiss pass cards of a traveler with their linked fare network card, followed by
        // the traveler's fare network cards that no swiss pass card refers to.
        private val joinQuery: String = buildJoinQuery()

        /**
         * The first half returns every CalsaRa card of the traveler, with its linked fare network
         * card when there is one. The second half returns the traveler's fare network cards that
         * no CalsaRa card references; the LEFT JOIN leaves s columns null there. Both halves list
         * the same columns, so UNION ALL lines them up. For example, card A linking fare card X
         * plus a standalone fare card Y gives two rows: A with X, then null calsara columns with
         * Y. X is left out of the second half.
         */
        private fun buildJoinQuery(): String {
            // Swiss pass columns get a calsara_ prefix so they do not collide with the
            // unprefixed f.* columns in the same row. For example, s._id becomes calsara__id.
            fun prefixColumn(name: String) = "s.$name as calsara_$name"

            return """
                SELECT ${prefixColumn("_id")},
                    ${prefixColumn("traveler_id")},
                    ${prefixColumn("type")},
                    ${prefixColumn("name")},
                    ${prefixColumn("fare_network_travel_card_id")},
                    ${prefixColumn("travel_card_type")},
                    ${prefixColumn("valid_from")},
                    ${prefixColumn("valid_until")},
                    ${prefixColumn("subline")},
                    ${prefixColumn("bravazo_allowed")},
                    ${prefixColumn("blue_card")},
                    f.* 
                    FROM ${CalsaRaTravelCardsTable.instance.tableName} s 
                    LEFT JOIN ${FareNetworkTravelCardsTable.instance.tableName} f 
                    ON s.fare_network_travel_card_id = f._id
                    WHERE s.traveler_id = ?
                UNION ALL
                SELECT ${prefixColumn("_id")},
                    ${prefixColumn("traveler_id")},
                    ${prefixColumn("type")},
                    ${prefixColumn("name")},
                    ${prefixColumn("fare_network_travel_card_id")},
                    ${prefixColumn("travel_card_type")},
                    ${prefixColumn("valid_from")},
                    ${prefixColumn("valid_until")},
                    ${prefixColumn("subline")},
                    ${prefixColumn("bravazo_allowed")},
                    ${prefixColumn("blue_card")},
                    f.* 
                    FROM ${FareNetworkTravelCardsTable.instance.tableName} f
                    LEFT JOIN ${CalsaRaTravelCardsTable.instance.tableName} s
                    ON s.fare_network_travel_card_id = f._id
                    WHERE f.traveler_id = ? and s.fare_network_travel_card_id IS NULL
        """.trimIndent()
        }
    }
}
