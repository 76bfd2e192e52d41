/*
 * Carries a fare network's code, name and optional zalririxId. Moshi reads and writes it through
 * FareNetworkDtoJsonAdapter, and it moves between Android components as a Parcelable.
 * toTravelCardModel adds the caller's zone choice and class to build a FareNetworkTravelCardModel,
 * and that model's toFareNetworkDto maps back. writeToParcel produces the Parcel layout, and the
 * CREATOR companion reads it back by position.
 */
package ch.sbb.mobile.android.vnext.common.dto

import android.os.Parcel
import android.os.Parcelable
import ch.sbb.mobile.android.vnext.common.model.traveler.FareNetworkTravelCardModel
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelClass
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FareNetworkDto(
    val code: Int,
    val name: String,
    val zalririxId: String? = null
): Parcelable {

    /**
     * id is left null and the fare network's own code, name and zalririxId are copied into the
     * travel card model.
     */
    fun toTravelCardModel(allZones: Boolean, travelClass: TravelClass, zones: Set<String>?): FareNetworkTravelCardModel{
        return FareNetworkTravelCardModel(id = null, fareNetworkCode = code, displayName = name, zalririxId =zalririxId, allZones = allZones, travelClass = travelClass, zones = zones)
    }

    /**
     * No file descriptors or other special objects are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match the read order in createFromParcel: code, name, then zalririxId.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
        dest.writeString(name)
        dest.writeString(zalririxId)
    }

    /**
     * The companion is named CREATOR so the class exposes the static CREATOR field that Android's
     * Parcel looks up.
     */
    companion object CREATOR : Parcelable.Creator<FareNetworkDto>{
        override fun createFromParcel(parcel: Parcel): FareNetworkDto {
            // name is written from a non-null property, so the non-null assertion holds for
            // parcels produced by writeToParcel.
            return FareNetworkDto(parcel.readInt(), parcel.readString()!!, parcel.readString())
        }

        override fun newArray(size: Int): Array<FareNetworkDto?> {
            return arrayOfNulls(size)
        }
    }
}
