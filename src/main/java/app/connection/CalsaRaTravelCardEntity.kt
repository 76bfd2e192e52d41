/*
 * Converts a stored travel card between a database cursor row, the ContentValues used to write it,
 * and the CalsaRaTravelCardModel. Enum fields are kept as their constant names and flags as
 * integers, so each read path restores them with valueOf or a comparison with 1. The nested
 * fare-network card is stored only by its id: toContentValues writes that id, but fromCursor
 * leaves the card null, so a loaded entity has no fare-network card until one is set separately.
 */
package app.connection

import android.database.Cursor
import app.pass.TicketScope
import app.pass.TicketType
import android.content.ContentValues
import app.ui.helpers.booleanToInt
import ch.sbb.mobile.android.vnext.common.model.traveler.FareNetworkTravelCardModel
import ch.sbb.mobile.android.vnext.common.model.traveler.CalsaRaTravelCardModel

data class CalsaRaTravelCardEntity(
    val id: Long?,

    val travelerId: Long,

    val type: String,

    val name: String,

    val fareNetworkTravelCard: FareNetworkTravelCardEntity?,

    val travelCardType: String?,

    val validFrom: String?,

    val validUntil: String?,

    val subline: String?,

    val bravaZoAllowed: Boolean,

    val blueCard: Boolean,
) {

    companion object Factory {
        /**
         * The prefix is prepended to each column name as is, so with an empty prefix the names
         * match the keys toContentValues writes, such as "_id" and "traveler_id". Flags are true
         * only for the value 1, so 0 or any other number reads as false.
         */
        fun fromCursor(cursor: Cursor, prefix: String): CalsaRaTravelCardEntity {

            return CalsaRaTravelCardEntity(
                id = cursor.getLong(cursor.getColumnIndexOrThrow("${prefix}_id")),
                travelerId = cursor.getLong(cursor.getColumnIndexOrThrow("${prefix}traveler_id")),
                type = cursor.getString(cursor.getColumnIndexOrThrow("${prefix}type")),
                name = cursor.getString(cursor.getColumnIndexOrThrow("${prefix}name")),
                fareNetworkTravelCard = null,
                travelCardType = cursor.getString(cursor.getColumnIndexOrThrow("${prefix}travel_card_type")),
                validFrom = cursor.getString(cursor.getColumnIndexOrThrow("${prefix}valid_from")),
                validUntil = cursor.getString(cursor.getColumnIndexOrThrow("${prefix}valid_until")),
                subline = cursor.getString(cursor.getColumnIndexOrThrow("${prefix}subline")),
                bravaZoAllowed = cursor.getInt(cursor.getColumnIndexOrThrow("${prefix}bravazo_allowed")) == 1,
                blueCard = cursor.getInt(cursor.getColumnIndexOrThrow("${prefix}blue_card")) == 1

            )
        }

        /**
         * The model's enums are stored by name, and its nested fare-network card, when present, is
         * converted into its own entity with null as the first argument.
         */
        fun fromModel(travelerId: Long, model: CalsaRaTravelCardModel): CalsaRaTravelCardEntity {
            return CalsaRaTravelCardEntity(
                id = model.id,
                travelerId = travelerId,
                type = model.type.name,
                name = model.name,
                fareNetworkTravelCard = model.fareNetworkTravelCard?.let { FareNetworkTravelCardEntity.fromModel(null, it) },
                travelCardType = model.travelCardType?.name,
                validFrom = model.validFrom,
                validUntil = model.validUntil,
                subline = model.subline,
                bravaZoAllowed = model.bravaZoAllowed,
                blueCard = model.blueCard,
            )
        }
    }

    fun toContentValues(): ContentValues {
        return ContentValues().apply {
            // When id is null the key is left out entirely rather than written as a null value.
            if (id != null) put("_id", id)
            put("traveler_id", travelerId)
            put("type", type)
            put("name", name)
            // Only the nested card's id is stored, and a missing card writes an explicit null.
            put("fare_network_travel_card_id", fareNetworkTravelCard?.id)
            put("travel_card_type", travelCardType)
            put("valid_from", validFrom)
            put("valid_until", validUntil)
            put("subline", subline)
            put("bravazo_allowed", bravaZoAllowed.booleanToInt())
            put("blue_card", blueCard.booleanToInt())
        }
    }

    fun toTravelCardModel(): CalsaRaTravelCardModel {
        val fareNetworkTravelCardModel: FareNetworkTravelCardModel? = fareNetworkTravelCard?.toModel()
        // valueOf throws IllegalArgumentException when the stored type or travelCardType text is
        // not a constant name of its enum.
        return CalsaRaTravelCardModel(
            id = id,
            type = TicketScope.valueOf(type),
            name = name,
            fareNetworkTravelCard = fareNetworkTravelCardModel,
            travelCardType = travelCardType?.let { TicketType.valueOf(it) },
            validFrom = validFrom,
            validUntil = validUntil,
            subline = subline,
            bravaZoAllowed = bravaZoAllowed,
            blueCard = blueCard
        )
    }
}
