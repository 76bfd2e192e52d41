/*
 * Holds a fare network travel card: an optional id, the network code, a display name, an optional
 * zalririxId, whether all zones are covered, the travel class and an optional set of zones. It
 * turns the zones into display text with Android string resources, and it converts to
 * FareNetworkDto and to TravelerAboDto. It moves between components as a Parcelable whose
 * secondary constructor reads exactly what writeToParcel writes. FareNetworkDto.toTravelCardModel
 * builds it from a DTO.
 */
package ch.sbb.mobile.android.vnext.common.model.traveler

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import ch.sbb.mobile.android.vnext.common.R
import ch.sbb.mobile.android.vnext.common.dto.FareNetworkDto
import ch.sbb.mobile.android.vnext.common.dto.TravelerAboDto
import java.util.LinkedHashSet

data class FareNetworkTravelCardModel(
        var id: Long?,
        val fareNetworkCode: Int,
        var displayName: String,
        var zalririxId: String?,
        val allZones: Boolean,
        val travelClass: TravelClass,
        val zones: Set<String>?,
) : Parcelable {

    /**
     * Nullable fields are preceded by a 0/1 presence flag, matching writeToParcel; each read must
     * consume exactly what was written.
     */
    constructor(source: Parcel) : this(
            if (source.readInt() == 0) null else source.readLong(),
            source.readInt(),
            source.readString()!!,
            source.readString(),
            source.readInt() != 0,
            TravelClass.CREATOR.createFromParcel(source),
            if (source.readInt() == 0) null else source.run {
                // The zone count is written before the zones, so the set is presized and insertion
                // order is kept by LinkedHashSet.
                val capacity = readInt()
                // For zones {"10","11"} the parcel holds 1, 2, "10", "11", and this reads them
                // back into a two-element set in that order.
                LinkedHashSet<String>(capacity).apply { repeat(capacity) { add(source.readString()!!) } }
            })


    /**
     * allZones wins over any listed zones; a null zone set gives an empty string.
     */
    fun zonesSummary(context: Context): String {
        val zones = zones ?: setOf()
        // Zones are joined with a slash followed by a zero-width space (U+200B), so {"10","11"}
        // becomes "10/" + U+200B + "11" and long lists can wrap after each slash.
        return when {
            allZones -> context.getString(R.string.fare_network_travelcard_all_zones)
            else -> zones.joinToString("/\u200B")
        }
    }

    /**
     * Unlike zonesSummary, this wraps the zones in a one-zone or many-zone string resource instead
     * of returning the bare joined text.
     */
    fun zonesDescription(context: Context): String {
        val zones = zones ?: setOf()
        return when {
            allZones -> context.getString(R.string.fare_network_travelcard_all_zones)
            // One zone and several zones use different strings; no zones and not allZones yields
            // "".
            zones.size == 1 -> context.getString(R.string.fare_network_travelcard_one_zone, zones.first())
            zones.size > 1 -> context.getString(R.string.fare_network_travelcard_multiple_zones, zones.joinToString("/\u200B"))
            else -> ""
        }
    }


    /**
     * Only the network fields are copied back; id, allZones, travelClass and zones are dropped.
     */
    fun toFareNetworkDto(): FareNetworkDto = FareNetworkDto(fareNetworkCode, displayName, zalririxId)

    /**
     * Always typed REGIONAL; null zones become an empty list.
     */
    fun toTravelerAboDto(): TravelerAboDto = TravelerAboDto(
            displayName,
            TravelerAboDto.TravelCardType.REGIONAL.type,
            null,
            (this.zones ?: setOf()).toList(),
            allZones,
            toFareNetworkDto(),
            travelClass.toString(),
            null,
            null,
            false,
    )


    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // id is a var, so it is read as id!! after the null check rather than smart-cast.
        when (id) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeLong(id!!)
            }
        }
        // An Int, a String and a nullable String follow in the order the constructor reads them;
        // writeString and readString carry a null zalririxId themselves.
        writeInt(fareNetworkCode)
        writeString(displayName)
        writeString(zalririxId)
        writeInt(if (allZones) 1 else 0)
        // TravelClass writes its own name; the constructor reads it back with TravelClass.CREATOR
        // at the same position.
        travelClass.writeToParcel(dest, flags)
        when (zones) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeInt(zones.size)
                // Zones are written in the set's iteration order, and the LinkedHashSet built on
                // reading keeps that order.
                zones.forEach { writeString(it) }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FareNetworkTravelCardModel> = object : Parcelable.Creator<FareNetworkTravelCardModel> {
            // Delegates to the Parcel constructor, which holds the read order.
            override fun createFromParcel(source: Parcel): FareNetworkTravelCardModel = FareNetworkTravelCardModel(source)
            override fun newArray(size: Int): Array<FareNetworkTravelCardModel?> = arrayOfNulls(size)
        }
    }
}
