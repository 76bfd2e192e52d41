/*
 * Describes a reason entry that Moshi can serialize and that also implements Parcelable by hand.
 * It writes its six fields in declaration order, and the CREATOR reads them back in that same
 * order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RefundReasonDto(
    val id: String,
    val title: String,
    val description: String,
    val showTicketSelector: Boolean = false,
    val attachmentsLabel: String?,
    val attachmentRequired: Boolean = false
) : Parcelable {

    override fun describeContents(): Int = 0


    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(title)
        out.writeString(description)
        // Booleans are written as ints, 1 for true and 0 for false; reading treats any non-zero
        // value as true.
        out.writeInt(if (showTicketSelector) 1 else 0)
        out.writeString(attachmentsLabel)
        out.writeInt(if (attachmentRequired) 1 else 0)
    }

    companion object {

        class ParcelCreator : Parcelable.Creator<RefundReasonDto> {
            /**
             * Reads must follow writeToParcel's order exactly; the first three strings are
             * asserted non-null, while attachmentsLabel stays nullable.
             */
            override fun createFromParcel(parcel: Parcel) = RefundReasonDto(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<RefundReasonDto?> {
                return arrayOfNulls(size)
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<RefundReasonDto> = ParcelCreator()
    }
}
