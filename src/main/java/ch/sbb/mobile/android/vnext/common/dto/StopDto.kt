/*
 * Holds a stop's id, name and type string. Moshi fills it from JSON through a generated adapter,
 * and it passes between Android components as a Parcelable, so writeToParcel and the creator must
 * keep the same field order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StopDto(
    val id: String,
    val name: String,
    val type: String
) : Parcelable {

    /**
     * Recomputed from the type string on every read, not stored.
     */
    val placeType: PlaceDto.PlaceType
        get() = PlaceDto.PlaceType.fromTypeOrName(type)

    /**
     * Lets callers pass the enum, which is kept as its toString() text.
     */
    constructor(id: String, name: String, type: PlaceDto.PlaceType) : this(
        id, name, type.toString()
    )

    fun asPlace(): PlaceDto {
        return PlaceDto(name, id, type)
    }

    // Parcelable
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeString(type)
    }

    class StopDtoCreator : Parcelable.Creator<StopDto> {
        override fun createFromParcel(parcel: Parcel): StopDto {
            // Reads id, name and type in the order written; each !! throws on a null string.
            return StopDto(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<StopDto?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StopDto> = StopDtoCreator()
    }
}
