/*
 * Holds a chosen travel date plus an optional from/to range around it, and carries them across
 * Android Parcel boundaries by writing and reading the three dates as Serializable values in one
 * fixed order.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing.traveldate

import android.os.Parcel
import android.os.Parcelable

import java.time.LocalDate

data class TravelDateRanged(
    val travelDate: LocalDate,
    val rangeFrom: LocalDate? = null,
    val rangeTo: LocalDate? = null
) : Parcelable {
    /**
     * Reads the fields back in the order writeToParcel wrote them; either range date may come back
     * null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readSerializable() as LocalDate,
        parcel.readSerializable() as LocalDate?,
        parcel.readSerializable() as LocalDate?
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(travelDate)
        parcel.writeSerializable(rangeFrom)
        parcel.writeSerializable(rangeTo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TravelDateRanged> {
        override fun createFromParcel(parcel: Parcel): TravelDateRanged {
            return TravelDateRanged(parcel)
        }

        override fun newArray(size: Int): Array<TravelDateRanged?> {
            return arrayOfNulls(size)
        }
    }
}
