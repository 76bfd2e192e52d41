/*
 * Holds a route window from earliest to latest with its blocked trips, mapped to JSON by Moshi and
 * passed between Android components as a Parcelable. The parcel layout is positional:
 * writeToParcel and the CREATOR companion must keep the same order of two strings, a count and the
 * trip entries.
 */
package ch.sbb.mobile.android.vnext.common.dto

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RouteDto(
    val earliest: String,
    val latest: String,
    val blockedTrips: List<BlockedTripDto> = emptyList(),
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: two blocked trips write earliest, latest, the int 2, then each trip's own fields,
     * which createFromParcel reads back in that sequence.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(earliest)
        dest.writeString(latest)
        dest.writeInt(blockedTrips.size)
        blockedTrips.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<RouteDto> {
        override fun createFromParcel(parcel: Parcel): RouteDto {
            // Both strings are asserted non-null, so a parcel holding null for either throws
            // instead of building a route.
            return RouteDto(
                earliest = parcel.readString()!!,
                latest = parcel.readString()!!,
                blockedTrips = mutableListOf<BlockedTripDto>().apply {
                    // The count read first tells repeat how many entries to read; zero or a
                    // negative count yields an empty list.
                    repeat(parcel.readInt()) {
                        add(BlockedTripDto.CREATOR.createFromParcel(parcel))
                    }
                },
            )
        }

        override fun newArray(size: Int): Array<RouteDto?> {
            return arrayOfNulls(size)
        }
    }
}
