/*
 * Carries one trip reference both as JSON and through Android Parcels. Moshi maps three properties
 * to renamed JSON keys. writeToParcel and ConnectionReferenceCreator write and read the fields in
 * one fixed order, which both must keep.
 */
package ch.sbb.mobile.android.vnext.common.dto

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The JSON keys origin, arrivalDate and arrivalTime map to departure, destinationDate and
 * destinationTime.
 */
@JsonClass(generateAdapter = true)
data class ConnectionReferenceDto(
    val tripId: String?,
    val surcharge: Boolean?,
    @Json(name = "origin")
    val departure: String?,
    val departureDate: String?,
    val departureTime: String?,
    val destination: String?,
    @Json(name = "arrivalDate")
    val destinationDate: String?,
    @Json(name = "arrivalTime")
    val destinationTime: String?,
    val vias: List<String>?,
    val reconstructionContext: String?
) : Parcelable {


    override fun describeContents(): Int = 0

    /**
     * Each write must match the read in createFromParcel in position and kind, so a new field goes
     * in at the same place in both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(tripId)
            // Presence flag followed by the value, matching createFromParcel
            if (surcharge == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // So true is written as 1 then 1, false as 1 then 0, and null as the single 0
                // above.
                writeInt(if (surcharge) 1 else 0)
            }
            writeString(departure)
            writeString(departureDate)
            writeString(departureTime)
            writeString(destination)
            writeString(destinationDate)
            writeString(destinationTime)
            writeStringList(vias)
            writeString(reconstructionContext)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConnectionReferenceDto> = ConnectionReferenceCreator()
    }

    class ConnectionReferenceCreator : Parcelable.Creator<ConnectionReferenceDto> {
        override fun createFromParcel(parcel: Parcel) = ConnectionReferenceDto(
            tripId = parcel.readString(),
            surcharge = when (parcel.readInt()) {
                0 -> null
                else -> parcel.readInt() != 0
            },
            departure = parcel.readString(),
            departureDate = parcel.readString(),
            departureTime = parcel.readString(),
            destination = parcel.readString(),
            destinationDate = parcel.readString(),
            destinationTime = parcel.readString(),
            vias = parcel.createStringArrayList(),
            reconstructionContext = parcel.readString()
        )

        /**
         * Required by Parcelable.Creator for typed arrays; every slot starts null.
         */
        override fun newArray(size: Int): Array<ConnectionReferenceDto?> {
            return arrayOfNulls(size)
        }
    }

}
