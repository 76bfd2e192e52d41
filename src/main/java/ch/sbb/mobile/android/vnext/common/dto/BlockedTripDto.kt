/*
 * Wraps a single hash string that is parsed from JSON and passed between Android components as a
 * Parcelable, which writes and reads just that string.
 */
package ch.sbb.mobile.android.vnext.common.dto

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BlockedTripDto(
    val hash: String
) : Parcelable {

    /**
     * Writes only hash, the same single string that createFromParcel reads back.
     */
    override fun writeToParcel(out: Parcel, flag: Int) {
        out.writeString(hash)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BlockedTripDto> = BlockedTripDtoCreator()
    }

    class BlockedTripDtoCreator : Parcelable.Creator<BlockedTripDto> {
        /**
         * !! throws if the parcel yields null, since hash is non-null.
         */
        override fun createFromParcel(parcel: Parcel) = BlockedTripDto(parcel.readString()!!)

        override fun newArray(size: Int): Array<BlockedTripDto?> = arrayOfNulls(size)
    }
}
