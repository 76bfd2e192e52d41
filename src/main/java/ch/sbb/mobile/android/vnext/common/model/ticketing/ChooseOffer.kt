/*
 * Carries an offer's optional price text and its required main line between Android components as
 * a Parcelable. Both strings are written in declaration order and read back through CREATOR in
 * that same order.
 */
package ch.sbb.mobile.android.vnext.common.model.ticketing

import android.os.Parcel
import android.os.Parcelable

data class ChooseOffer(
        val price: String?,
        val mainLine: String
) : Parcelable {

    /**
     * Reads in the write order. A null main line makes the !! throw here.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(price)
        writeString(mainLine)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChooseOffer> = object : Parcelable.Creator<ChooseOffer> {
            override fun createFromParcel(source: Parcel): ChooseOffer = ChooseOffer(source)
            override fun newArray(size: Int): Array<ChooseOffer?> = arrayOfNulls(size)
        }
    }
}
