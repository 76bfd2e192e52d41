/*
 * Models a traveler for Android parceling, with a base travel card type and two sets of extra
 * cards: the traveler's own fare network cards and cards from the CalsaRa.
 * filterFareNetworkTravelCards and effectiveTravelCardType merge CalsaRa cards that are valid for
 * a trip into the own data. describeTravelCards builds display text from both, and toTravelerDto
 * converts them for transfer. writeToParcel and the CREATOR companion serialize the fields in one
 * fixed order, so a change to either must be mirrored in the other.
 */
package ch.sbb.mobile.android.vnext.common.model.traveler

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.pass.TicketScope
import app.pass.TicketType
import ch.sbb.mobile.android.vnext.common.R
import ch.sbb.mobile.android.vnext.common.dto.TravelerAboDto
import ch.sbb.mobile.android.vnext.common.dto.TravelerDto
import java.time.LocalDateTime

/**
 * Parcelable traveler holding a base travel card type plus fare network and CalsaRa cards.
 * Parcel field order in writeToParcel and CREATOR must stay in step.
 */
data class TravelerModel(
    val id: Long?,
    val familyName: String,
    val firstName: String,
    val dateOfBirth: String,
    var travelCardType: TicketType,
    val isLoggedIn: Boolean,
    var fareNetworkTravelCards: Set<FareNetworkTravelCardModel> = setOf(),
    var calsaRaTravelCards: Set<CalsaRaTravelCardModel> = setOf()
) : Parcelable {

    /**
     * The first name and family name are joined with a single space, so an empty first name leaves
     * a leading space.
     */
    val fullName: String
        get() = "$firstName $familyName"

    /**
     * Both time parameters default to the moment of the call, so without arguments a CalsaRa card
     * must be valid now. The result holds at most one card per fareNetworkCode, because own cards
     * are keyed by that code and CalsaRa cards are merged into the same map.
     */
    fun filterFareNetworkTravelCards(
        departureTime: LocalDateTime = LocalDateTime.now(),
        destinationTime: LocalDateTime = LocalDateTime.now(),
        filterMode: FilterMode = FilterMode.ALL
    ): Set<FareNetworkTravelCardModel> {

        val traveler = this
        // associateBy keeps the last card for each fareNetworkCode, so two own cards with the same
        // code collapse into the later one in iteration order.
        val filteredFareNetworkTravelCards = fareNetworkTravelCards.filter {
            when (filterMode) {
                FilterMode.ALL -> true
                FilterMode.BRAVAZO_SUPPORTED -> it.zalririxId != null
                FilterMode.BRAVAZO_UNSUPPORTED -> it.zalririxId == null
                FilterMode.BRAVAZO_SUPPORTED_WITHOUT_CALSARA -> it.zalririxId != null
                // This mode only wants cards from the CalsaRa, so own cards are all dropped here
                // and only the merge below can add any.
                FilterMode.BRAVAZO_SUPPORTED_ONLY_CALSARA -> false
            }
        }.associateBy { it.fareNetworkCode }.toMutableMap()
        // With no CalsaRa cards, the filtered own cards are the result as they stand.
        if (traveler.calsaRaTravelCards.isEmpty()) {
            return filteredFareNetworkTravelCards.values.toSet()
        } else {
            // This is a local extension, so it reads filterMode from the enclosing call. Its mode
            // table mirrors the one for own cards, but it tests bravaZoAllowed instead of
            // zalririxId.
            fun CalsaRaTravelCardModel.isBravaZoCondition(): Boolean = when (filterMode) {
                FilterMode.ALL -> true
                FilterMode.BRAVAZO_SUPPORTED -> this.bravaZoAllowed
                FilterMode.BRAVAZO_UNSUPPORTED -> !this.bravaZoAllowed
                // The counterpart of the mode that drops own cards: here every CalsaRa card is
                // excluded, so only own BravaZo cards are returned.
                FilterMode.BRAVAZO_SUPPORTED_WITHOUT_CALSARA -> false
                FilterMode.BRAVAZO_SUPPORTED_ONLY_CALSARA -> this.bravaZoAllowed
            }

            // Merge valid CalsaRa fare network cards into the cards keyed by fare network code
            traveler.calsaRaTravelCards.filter { it.type == TicketScope.FARE_NETWORK }
                .forEach { calsaRaTravelCard ->
                    calsaRaTravelCard.fareNetworkTravelCard?.let {
                        // CalsaRa cards count only if valid for the whole trip window and
                        // matching the filter mode. Own cards are never checked for validity.
                        if (calsaRaTravelCard.isValidForTrip(
                                departureTime,
                                destinationTime
                            ) && calsaRaTravelCard.isBravaZoCondition()
                        ) {
                            val fareNetworkCode = it.fareNetworkCode
                            // A CalsaRa card whose code has no entry yet is added as it is.
                            // Otherwise it only widens the zones of the card already stored.
                            val existingTravelCard = filteredFareNetworkTravelCards[fareNetworkCode]
                            if (existingTravelCard == null) {
                                filteredFareNetworkTravelCards[fareNetworkCode] = it
                            } else {
                                // An all-zones card already covers every zone, so nothing from the
                                // CalsaRa card can widen it. Keeping the existing card also
                                // keeps its other fields.
                                if (!existingTravelCard.allZones) {
                                    // An all-zones CalsaRa card turns the stored card into an
                                    // all-zones copy, keeping the stored card's other fields.
                                    if (it.allZones) {
                                        filteredFareNetworkTravelCards[fareNetworkCode] =
                                            existingTravelCard.copy(allZones = true)
                                    } else if (it.zones != null) {
                                        // The zones are merged as a set union. For example, stored
                                        // zones {10, 11} and CalsaRa zones {11, 12} become {10,
                                        // 11, 12}. A CalsaRa card with null zones and allZones
                                        // false changes nothing.
                                        val existingZones =
                                            existingTravelCard.zones ?: setOf()
                                        val newZones =
                                            (it.zones ?: setOf()) + existingZones
                                        filteredFareNetworkTravelCards[fareNetworkCode] =
                                            existingTravelCard.copy(zones = newZones)
                                    }
                                }
                            }
                        }
                    }
                }

            return filteredFareNetworkTravelCards.values.toSet()
        }
    }

    /**
     * The base travelCardType is the result unless the first GLOBAL CalsaRa card valid for the
     * trip has a type, and TicketType.preferredType returns a non-null combination of that type
     * with the base type.
     */
    fun effectiveTravelCardType(
        departureTime: LocalDateTime = LocalDateTime.now(),
        destinationTime: LocalDateTime = LocalDateTime.now()
    ): TicketType {
        val self = this
        // run is inline, so each return inside it leaves effectiveTravelCardType itself, not just
        // the block.
        run {

            if (calsaRaTravelCards.isEmpty()) {
                return self.travelCardType
            }
            // Only the first GLOBAL-scope CalsaRa card valid for the trip is used. Any later
            // matching cards are ignored.
            val calsaRaTravelCard =
                self.calsaRaTravelCards.firstOrNull { calsaRaTravelCard ->
                    when {
                        calsaRaTravelCard.type != TicketScope.GLOBAL -> false
                        else -> calsaRaTravelCard.isValidForTrip(
                            departureTime,
                            destinationTime
                        )
                    }
                }

            // The result is null when no card matched or when the matching card has no type. In
            // both cases control falls through to the base type.
            val calsaRaTicketType = calsaRaTravelCard?.travelCardType
            if (calsaRaTicketType != null) {

                // When the CalsaRa type and the base type cannot be combined, the base
                // travelCardType wins.
                val combinedTicketType =
                    TicketType.preferredType(calsaRaTicketType, self.travelCardType)
                if (combinedTicketType != null) {

                    return combinedTicketType
                }
            }
        }
        // This is reached whenever no combined type was returned inside the block.
        return travelCardType
    }

    /**
     * Both helpers are called with their defaults: the current time as the trip window and
     * FilterMode.ALL. For example, the output could read "half-price label, NetA: zones, NetB:
     * zones", and it is an empty string when nothing applies.
     */
    fun describeTravelCards(context: Context, withTravelCardType: Boolean = false): String {
        val descriptionBuilder = StringBuilder()

        if (withTravelCardType) {
            // Only HALBTAX and the two GA types add a label. Any other effective type adds no
            // text.
            when (effectiveTravelCardType()) {
                TicketType.HALBTAX -> descriptionBuilder.append(context.getString(R.string.label_halfprice))
                TicketType.GA_FIRST -> descriptionBuilder.append(context.getString(R.string.label_ga_first))
                TicketType.GA_SECOND -> descriptionBuilder.append(context.getString(R.string.label_ga_second))
                else -> {}
            }
        }

        val filteredFareNetworkTravelCards = filterFareNetworkTravelCards()
        if (filteredFareNetworkTravelCards.isNotEmpty()) {
            val networkCardsBuilder = StringBuilder()

            // The cards are ordered by displayName so the text does not depend on the set's
            // iteration order.
            val sortedFareNetworkTravelCards = filteredFareNetworkTravelCards.sortedWith(FareNetworkTravelCardComparator())
            sortedFareNetworkTravelCards.forEach {
                if (networkCardsBuilder.isNotEmpty()) {
                    networkCardsBuilder.append(", ")
                }
                networkCardsBuilder.append(it.displayName)
                networkCardsBuilder.append(": ")
                networkCardsBuilder.append(it.zonesSummary(context))
            }

            // The ", " separator is added only when both the travel card label and the network
            // list are present.
            if (descriptionBuilder.isNotEmpty() && networkCardsBuilder.isNotEmpty()) {
                descriptionBuilder.append(", ")
            }

            descriptionBuilder.append(networkCardsBuilder.toString())
        }

        return descriptionBuilder.toString()
    }

    /**
     * Checks only the traveler's own fare network cards, not those from the CalsaRa.
     */
    fun hasFareNetworkTravelCards(): Boolean = fareNetworkTravelCards.isNotEmpty()

    /**
     * CalsaRa cards go to abos or blueCardAbos depending on their blueCard flag, and mapNotNull
     * drops those whose conversion yields null. The traveler's own data goes to userDefinedAbos.
     */
    fun toTravelerDto(): TravelerDto {
        return TravelerDto(
            lastName = this.familyName,
            firstName = this.firstName,
            dateOfBirth = this.dateOfBirth,
            abos = calsaRaTravelCards.filter { it.blueCard == false }
                .mapNotNull { it.toTravelerAboDto() },
            userDefinedAbos = this.buildTravelerAbos(),
            blueCardAbos = calsaRaTravelCards.filter { it.blueCard }
                .mapNotNull { it.toTravelerAboDto() }
        )
    }

    /**
     * A nullable id is written as a 0 or 1 flag, followed by the long only when present. The enum
     * is stored by name, and each set is written as its size followed by its entries.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(id)
        }
        parcel.writeString(familyName)
        parcel.writeString(firstName)
        parcel.writeString(dateOfBirth)
        parcel.writeString(travelCardType.name)
        parcel.writeInt(if (isLoggedIn) 1 else 0)
        parcel.writeInt(fareNetworkTravelCards.size)
        for (fareNetworkTravelCard in fareNetworkTravelCards) {
            fareNetworkTravelCard.writeToParcel(parcel, flags)
        }
        parcel.writeInt(calsaRaTravelCards.size)
        for (travelCard in calsaRaTravelCards) {
            travelCard.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The base type becomes at most one entry, placed first. HALBTAX has no class, while the GA
     * types carry FIRST or SECOND. Any other type yields no base entry.
     */
    private fun buildTravelerAbos(): List<TravelerAboDto> {
        val travelerAbos = mutableListOf<TravelerAboDto>()
        val cardType: TravelerAboDto.TravelCardType?
        val tc: String?
        when (travelCardType) {
            TicketType.HALBTAX -> {
                cardType = TravelerAboDto.TravelCardType.HALBTAX
                tc = null
            }
            TicketType.GA_FIRST -> {
                cardType = TravelerAboDto.TravelCardType.GA
                tc = TravelClass.FIRST.toString()
            }
            TicketType.GA_SECOND -> {
                cardType = TravelerAboDto.TravelCardType.GA
                tc = TravelClass.SECOND.toString()
            }
            else -> {
                cardType = null
                tc = null
            }
        }
        if (cardType != null) {
            travelerAbos.add(
                TravelerAboDto(
                    name = cardType.toString(),
                    validFrom = null,
                    validUntil = null,
                    zones = listOf(),
                    allZones = false,
                    type = cardType.toShortString(),
                    aboClass = tc,
                    subline = null,
                    mideTix = null,
                    bravaZoAllowed = false
                )
            )
        }

        // Every own fare network card is appended without filtering or validity checks, unlike the
        // CalsaRa path in filterFareNetworkTravelCards.
        for (fareNetworkTravelCard in fareNetworkTravelCards) {
            val fareNetworkAbo = fareNetworkTravelCard.toTravelerAboDto()
            travelerAbos.add(fareNetworkAbo)
        }

        return travelerAbos
    }

    /**
     * These modes select own cards by whether zalririxId is present and CalsaRa cards by
     * bravaZoAllowed, as matched in filterFareNetworkTravelCards.
     */
    enum class FilterMode {
        ALL,
        BRAVAZO_SUPPORTED,
        BRAVAZO_UNSUPPORTED,
        BRAVAZO_SUPPORTED_WITHOUT_CALSARA,
        BRAVAZO_SUPPORTED_ONLY_CALSARA
    }

    /**
     * The comparator orders cards by displayName alone, so two cards with equal names compare as
     * equal.
     */
    class FareNetworkTravelCardComparator : Comparator<FareNetworkTravelCardModel> {
        override fun compare(o1: FareNetworkTravelCardModel, o2: FareNetworkTravelCardModel): Int {
            return compareValues(o1.displayName, o2.displayName)
        }
    }

    /**
     * The reads follow writeToParcel step by step. The !! operators throw on a null string, and
     * valueOf throws if the stored name matches no TicketType constant.
     */
    companion object CREATOR : Parcelable.Creator<TravelerModel> {
        override fun createFromParcel(parcel: Parcel): TravelerModel {
            val id = if (parcel.readInt() == 0) null else parcel.readLong()
            val familyName = parcel.readString()!!
            val firstName = parcel.readString()!!
            val dateOfBirth = parcel.readString()!!
            val travelCardType: TicketType =
                TicketType.valueOf(parcel.readString()!!)
            val isLoggedIn = parcel.readInt() != 0
            // The count read here says how many card records follow. Each record is consumed in
            // turn by the card's own CREATOR, and that must stay aligned with how the card's
            // writeToParcel wrote it.
            val fareNetworkTravelCardSize = parcel.readInt()
            val fareNetworkTravelCards = mutableSetOf<FareNetworkTravelCardModel>()
            repeat(fareNetworkTravelCardSize) {
                fareNetworkTravelCards.add(FareNetworkTravelCardModel.CREATOR.createFromParcel(parcel))
            }

            // The CalsaRa count is read only after all fare network card records, matching the
            // write order.
            val travelCardSize = parcel.readInt()
            val travelCards = mutableSetOf<CalsaRaTravelCardModel>()
            repeat(travelCardSize) {
                travelCards.add(CalsaRaTravelCardModel.CREATOR.createFromParcel(parcel))
            }

            return TravelerModel(
                id,
                familyName,
                firstName,
                dateOfBirth,
                travelCardType,
                isLoggedIn,
                fareNetworkTravelCards,
                travelCards
            )
        }

        /**
         * The required newArray creates a null-filled array of the requested size.
         */
        override fun newArray(size: Int): Array<TravelerModel?> = arrayOfNulls(size)
    }
}
