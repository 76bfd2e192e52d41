/*
 * Holds five optional strings (name, title, textMobileApp, linkTitle, linkMobileApp) and two
 * optional Long values (onTime, offTime). All of them are mutable and default to null. Moshi reads
 * and writes it through GhettoBoxDtoJsonAdapter, and it moves between Android components as a
 * Parcelable. writeToParcel and GhettoBoxCreator must agree on field order and on the presence
 * flags in front of the Longs.
 */
package ch.sbb.mobile.android.vnext.common.dto

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GhettoBoxDto(
    var name: String? = null,
    var title: String? = null,
    var textMobileApp: String? = null,
    var linkTitle: String? = null,
    var linkMobileApp: String? = null,
    var onTime: Long? = null,
    var offTime: Long? = null
) : Parcelable {

    /**
     * Nothing beyond strings, ints and longs is written, so no content flags are reported.
     */
    override fun describeContents() = 0

    /**
     * The field order here must match createFromParcel exactly, since Parcel reads positionally.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(name)
        writeString(title)
        writeString(textMobileApp)
        writeString(linkTitle)
        writeString(linkMobileApp)
        // A 0/1 int flag precedes each nullable Long because a Parcel has no null Long; a 1 means
        // a long follows.
        if (onTime == null) writeInt(0) else {
            writeInt(1)
            writeLong(onTime!!)
        }
        if (offTime == null) writeInt(0) else {
            writeInt(1)
            writeLong(offTime!!)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<GhettoBoxDto> = GhettoBoxCreator()
    }

    class GhettoBoxCreator : Parcelable.Creator<GhettoBoxDto> {

        /**
         * Reads five strings, then reads each Long as a flag followed by a value only when the
         * flag is nonzero, which mirrors writeToParcel argument by argument.
         */
        override fun createFromParcel(parcel: Parcel): GhettoBoxDto = GhettoBoxDto(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readLong(),
            if (parcel.readInt() == 0) null else parcel.readLong()
        )

        /**
         * Array elements start as null, as the Parcelable contract allows.
         */
        override fun newArray(size: Int): Array<GhettoBoxDto?> = arrayOfNulls(size)
    }
}
