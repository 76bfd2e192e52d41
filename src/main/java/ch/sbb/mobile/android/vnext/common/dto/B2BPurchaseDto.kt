/*
 * Holds an invoice office id, an optional cost center id and two editable references, and carries
 * them through an Android Parcel as a Parcelable.
 */
package ch.sbb.mobile.android.vnext.common.dto

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class B2BPurchaseDto (val invoiceOfficeId: String,
                          val costCenterId: String?,
                          var reference1: String? = null,
                          var reference2: String? = null) :Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order must match the read order in createFromParcel, since Parcel fields are
        // positional.
        parcel.writeString(invoiceOfficeId)
        parcel.writeString(costCenterId)
        parcel.writeString(reference1)
        parcel.writeString(reference2)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<B2BPurchaseDto> {
        override fun createFromParcel(parcel: Parcel): B2BPurchaseDto = B2BPurchaseDto(
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readString())

        override fun newArray(size: Int): Array<B2BPurchaseDto?> = arrayOfNulls(size)
    }
}
