/*
 * Models a traveler's travel card, checks whether its validity dates cover a trip, and maps it to
 * a TravelerAboDto. The Parcel constructor and writeToParcel form one contract: each nullable
 * field is preceded by an int flag (0 absent, 1 present), and fields must be read in exactly the
 * order they were written. Adding or reordering a property therefore needs the same change in
 * both. Enum fields travel as their names and are restored with valueOf.
 */
package ch.sbb.mobile.android.vnext.common.model.traveler

import android.os.Parcel
import android.os.Parcelable
import app.dates.DateFormats
import app.pass.TicketScope
import app.pass.TicketType
import ch.sbb.mobile.android.vnext.common.dto.TravelerAboDto
import app.common.types.DatePattern
import java.time.LocalDateTime

/**
 * type selects the branch in toTravelerAboDto, and travelCardType only matters for GLOBAL cards.
 * validFrom and validUntil are date strings in the REST year-month-day pattern, and null leaves
 * that side unbounded.
 */
data class CalsaRaTravelCardModel(
        val id: Long?,
        val type: TicketScope,

        val name: String,
        val fareNetworkTravelCard: FareNetworkTravelCardModel?,
        val travelCardType: TicketType?,

        val validFrom: String?,
        val validUntil: String?,
        val subline: String?,
        val bravaZoAllowed: Boolean,

        val blueCard: Boolean,
) : Parcelable {

    /**
     * The nested fare network card is read straight from this parcel after its flag, so it
     * consumes exactly what its own writeToParcel wrote inline.
     */
    constructor(source: Parcel) : this(
            if (source.readInt() == 0) null else source.readLong(),
            TicketScope.valueOf(source.readString()!!),
            source.readString()!!,
            if (source.readInt() == 0) null else FareNetworkTravelCardModel.CREATOR.createFromParcel(source),
            if (source.readInt() == 0) null else TicketType.valueOf(source.readString()!!),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt() != 0,
            source.readInt() != 0,
    )


    /**
     * Example: a card valid until day D accepts an arrival at D+1 05:00, because isBefore is
     * strict, but rejects one at D+1 05:01. A card valid from day D rejects a departure at D 04:59
     * and accepts one at D 05:00.
     */
    fun isValidForTrip(departureTime: LocalDateTime, destinationTime: LocalDateTime): Boolean {
        val travelCardValidFrom = validFrom?.let { DateFormats.parseDate(it, DatePattern.PATTERN_REST_YEAR_MONTH_DAY) }
        val travelCardValidUntil = validUntil?.let { DateFormats.parseDate(it, DatePattern.PATTERN_REST_YEAR_MONTH_DAY) }

        // A validity day runs from 05:00 until 05:00 of the following day
        if (travelCardValidFrom != null && travelCardValidFrom.atTime(5, 0).isAfter(departureTime)) return false
        if (travelCardValidUntil != null && travelCardValidUntil.plusDays(1).atTime(5, 0).isBefore(destinationTime)) return false
        return true
    }


    /**
     * Returns null for GLOBAL cards other than Halbtax or GA, and for fare network cards without
     * fareNetworkTravelCard. id and blueCard are not carried into the DTO.
     */
    fun toTravelerAboDto(): TravelerAboDto? {
        var travelCardType: TravelerAboDto.TravelCardType? = null
        var fareNetworkStations: List<String> = listOf()
        var fareNetworkStationsFullNetwork = false
        var fareTravelClass: String? = null

        when (type) {
            // Other global ticket types return null.
            TicketScope.GLOBAL -> when (this.travelCardType) {
                TicketType.HALBTAX -> travelCardType = TravelerAboDto.TravelCardType.HALBTAX
                TicketType.GA_FIRST, TicketType.GA_SECOND -> travelCardType = TravelerAboDto.TravelCardType.GA
                TicketType.NONE, null -> return null
                else -> return null
            }
            TicketScope.FARE_NETWORK -> {
                travelCardType = TravelerAboDto.TravelCardType.REGIONAL
                // The elvis return only fires when the card itself is null, since also returns its
                // receiver. Missing zones become an empty list.
                this.fareNetworkTravelCard?.also {
                    fareNetworkStations = (it.zones ?: setOf()).toList()
                    fareNetworkStationsFullNetwork = it.allZones
                    fareTravelClass = it.travelClass.toString()
                } ?: return null
            }
            TicketScope.GENERIC -> {
                // Generic cards keep the defaults: no stations, no full network and no travel
                // class.
                travelCardType = TravelerAboDto.TravelCardType.GENERIC
            }
            else -> travelCardType = null
        }

        return TravelerAboDto(
                this.name,
                travelCardType!!.type,
                this.subline,
                fareNetworkStations,
                fareNetworkStationsFullNetwork,
                this.fareNetworkTravelCard?.toFareNetworkDto(),
                fareTravelClass,
                this.validFrom,
                this.validUntil,
                this.bravaZoAllowed,
        )
    }


    override fun describeContents(): Int = 0

    /**
     * The order here must match the Parcel constructor exactly. Booleans are stored as 1 or 0
     * ints.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        when (id) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeLong(id)
            }
        }
        writeString(type.name)
        writeString(name)
        when (fareNetworkTravelCard) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                fareNetworkTravelCard.writeToParcel(this, flags)
            }
        }
        when (travelCardType) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeString(travelCardType.name)
            }
        }
        writeString(validFrom)
        writeString(validUntil)
        writeString(subline)
        writeInt(if (bravaZoAllowed) 1 else 0)
        writeInt(if (blueCard) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CalsaRaTravelCardModel> = object : Parcelable.Creator<CalsaRaTravelCardModel> {
            override fun createFromParcel(source: Parcel): CalsaRaTravelCardModel = CalsaRaTravelCardModel(source)
            override fun newArray(size: Int): Array<CalsaRaTravelCardModel?> = arrayOfNulls(size)
        }
    }
}
