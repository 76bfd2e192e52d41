/*
 * Holds a traveler's subscription as read from JSON through a generated Moshi adapter and passed
 * between Android components as a Parcelable, and turns it into ticket models. Both conversion
 * methods resolve the raw type string to a TravelCardType and the class string to a TravelClass,
 * then branch on the card kind. Regional cards also need the fare-network data, which is converted
 * together with the zone set. Neither method changes any state.
 */
package ch.sbb.mobile.android.vnext.common.dto

import android.os.Parcelable
import app.pass.TicketScope
import app.pass.TicketType
import ch.sbb.mobile.android.vnext.common.model.traveler.FareNetworkTravelCardModel
import ch.sbb.mobile.android.vnext.common.model.traveler.CalsaRaTravelCardModel
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelClass
import kotlinx.parcelize.Parcelize
import com.squareup.moshi.JsonClass

@Parcelize
@JsonClass(generateAdapter = true)
data class TravelerAboDto(
    val name: String,
    val type: String?,
    val subline: String?,
    val zones: List<String>?,
    val allZones: Boolean,
    val mideTix: FareNetworkDto?,
    val aboClass: String?,
    val validFrom: String?,
    val validUntil: String?,
    val bravaZoAllowed: Boolean,
    ) : Parcelable {

    /**
     * Maps each card kind to the type code that the type field carries.
     */
    enum class TravelCardType(val type: String) {
        HALBTAX("HTA"),
        GA("GA"),
        REGIONAL("REGIONAL_TRAVELCARD"),
        GENERIC("GENERIC_TRAVELCARD");

        fun toShortString(): String {
            return type
        }

        companion object {
            /**
             * Matches either the code or the constant name, so both "HTA" and "HALBTAX" give
             * HALBTAX. A null or unknown string gives null.
             */
            fun findByTypeOrName(typeOrName: String?): TravelCardType? =
                values().find { it.type == typeOrName || it.name == typeOrName }
        }
    }

    /**
     * AboClass returned from backend is a String
     */
    fun getTravelCardPair(): Pair<TicketType?, FareNetworkTravelCardModel?> {
        val aboClass = TravelClass.fromStringRepresentation(this.aboClass)
        return when (TravelCardType.findByTypeOrName(this.type)) {
            null -> Pair(null, null)
            TravelCardType.HALBTAX -> Pair(TicketType.HALBTAX, null)
            // Any class other than FIRST, including one that could not be resolved, gives
            // GA_SECOND.
            TravelCardType.GA -> Pair(if (aboClass == TravelClass.FIRST) TicketType.GA_FIRST else TicketType.GA_SECOND, null)
            TravelCardType.REGIONAL -> {
                // A regional card without fare-network data gives an empty pair rather than a
                // partial one.
                val fareNetworkDto = this.mideTix ?: return Pair(null, null)
                // Turning the zones into a set collapses duplicates. Null zones stay null.
                return Pair(null, fareNetworkDto.toTravelCardModel(this.allZones, aboClass, this.zones?.toSet()))
            }
            // Generic cards have no ticket type or fare-network model here, unlike
            // toCalsaRaTravelCard, which still builds a GENERIC-scoped card.
            TravelCardType.GENERIC -> Pair(null, null)
        }
    }

    /**
     * The card kind decides the scope. HALBTAX and GA are global, regional is fare-network scoped
     * with TicketType.NONE, and generic is generic scoped. blueCard and the validity fields pass
     * through unchanged.
     */
    fun toCalsaRaTravelCard(blueCard: Boolean): CalsaRaTravelCardModel? {
        val aboClass = TravelClass.fromStringRepresentation(this.aboClass)
        return when (TravelCardType.findByTypeOrName(this.type)) {
            null -> null
            TravelCardType.HALBTAX ->
                CalsaRaTravelCardModel(null, TicketScope.GLOBAL, this.name, null, TicketType.HALBTAX,
                    this.validFrom, this.validUntil, this.subline, this.bravaZoAllowed, blueCard)
            TravelCardType.GA ->
                CalsaRaTravelCardModel(null, TicketScope.GLOBAL, this.name, null, if (aboClass == TravelClass.FIRST) TicketType.GA_FIRST else TicketType.GA_SECOND,
                    this.validFrom, this.validUntil, this.subline, this.bravaZoAllowed, blueCard)
            TravelCardType.REGIONAL -> {
                // A regional card without mideTix returns null, matching the empty pair in
                // getTravelCardPair.
                val fareNetworkDto = this.mideTix ?: return null
                CalsaRaTravelCardModel(null, TicketScope.FARE_NETWORK, this.name, fareNetworkDto.toTravelCardModel(this.allZones, aboClass, this.zones?.toSet()), TicketType.NONE,
                    this.validFrom, this.validUntil, this.subline, this.bravaZoAllowed, blueCard)
            }
            TravelCardType.GENERIC -> CalsaRaTravelCardModel(
                null, TicketScope.GENERIC, this.name, null, TicketType.NONE, this.validFrom, this.validUntil, this.subline, this.bravaZoAllowed, blueCard)
        }
    }
}
