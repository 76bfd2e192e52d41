/*
 * Maps a traveler between three forms: a database row (read by fromCursor, written by
 * toContentValues), this in-memory entity, and the shared TravelerModel (fromModel and
 * toTravelerModel). Only the six scalar columns pass through the row forms. The two travel card
 * sets are filled only when converting from a model, so an entity read from a cursor carries no
 * travel cards.
 */
package app.connection

import android.content.ContentValues
import android.database.Cursor
import app.pass.TicketType
import app.ui.helpers.booleanToInt
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel

data class TravelerEntity(
    val id: Long?,
    val familyName: String,
    val firstName: String,
    val dateOfBirth: String,
    val travelCardType: String,
    val isLoggedIn: Boolean,
    val fareNetworkTravelCards: Set<FareNetworkTravelCardEntity> = emptySet(),
    val calsaRaTravelCards: Set<CalsaRaTravelCardEntity> = emptySet()
) {

    fun toContentValues() = ContentValues().apply {
        // The _id entry is left out entirely when id is null rather than stored as null. Neither
        // travel card set is written to these values.
        id?.let { put("_id", it) }
        put("family_name", familyName)
        put("first_name", firstName)
        put("date_of_birth", dateOfBirth)
        put("travelcard_type", travelCardType)
        // fromCursor treats only the stored integer 1 as logged in, so the value booleanToInt
        // produces here has to stay in step with that check.
        put("logged_in", isLoggedIn.booleanToInt())
    }

    fun toTravelerModel(): TravelerModel {
        val fareNetworkTravelCardModels = fareNetworkTravelCards.map { it.toModel() }.toSet()
        val calsaRaTravelCardModels = calsaRaTravelCards.map { it.toTravelCardModel() }.toSet()
        // The stored type name is turned back into a TicketType here. fromModel writes it from
        // typeName, so the two conversions form a round trip.
        return TravelerModel(
            id,
            familyName,
            firstName,
            dateOfBirth,
            TicketType.fromTypeName(travelCardType),
            isLoggedIn,
            fareNetworkTravelCardModels,
            calsaRaTravelCardModels
        )
    }

    companion object {
        /**
         * The prefix is placed directly in front of each column name. For example, a prefix of "t"
         * reads "t_id" and "tfamily_name", and the default empty prefix reads the plain names. A
         * missing column makes getColumnIndexOrThrow throw.
         */
        fun fromCursor(cursor: Cursor, prefix: String = ""): TravelerEntity {
            val id = cursor.getLong(cursor.getColumnIndexOrThrow("${prefix}_id"))
            val familyName = cursor.getString(cursor.getColumnIndexOrThrow("${prefix}family_name"))
            val firstName = cursor.getString(cursor.getColumnIndexOrThrow("${prefix}first_name"))
            val dateOfBirth = cursor.getString(cursor.getColumnIndexOrThrow("${prefix}date_of_birth"))
            val travelCardType = cursor.getString(cursor.getColumnIndexOrThrow("${prefix}travelcard_type"))
            val isLoggedIn = cursor.getInt(cursor.getColumnIndexOrThrow("${prefix}logged_in")) == 1

            return TravelerEntity(
                id,
                familyName,
                firstName,
                dateOfBirth,
                travelCardType,
                isLoggedIn
            )
        }

        fun fromModel(model: TravelerModel): TravelerEntity {
            val id = model.id
            val familyName = model.familyName
            val firstName = model.firstName
            val dateOfBirth = model.dateOfBirth
            val travelCardType = model.travelCardType.typeName
            val isLoggedIn = model.isLoggedIn
            val fareNetworkTravelCards = model.fareNetworkTravelCards.map {
                // Fare network cards are linked using model.id even when it is null, unlike the
                // Swiss pass cards below, which are dropped in that case.
                FareNetworkTravelCardEntity.fromModel(model.id, it)
            }.toSet()
            // Swiss pass travel cards can only be linked to a traveler that has an id
            val calsaRaTravelCards = if (id != null) {
                model.calsaRaTravelCards.map {
                    CalsaRaTravelCardEntity.fromModel(id, it)
                }.toSet()
            } else {
                emptySet()
            }
            return TravelerEntity(
                id,
                familyName,
                firstName,
                dateOfBirth,
                travelCardType,
                isLoggedIn,
                fareNetworkTravelCards,
                calsaRaTravelCards
            )
        }
    }
}
