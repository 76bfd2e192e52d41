/*
 * Holds one journey's check-in and check-out stations and timestamps plus an optional price, and
 * passes it between Android components as a Parcelable. writeToParcel and
 * JourneyInfoCreator.createFromParcel must use the same field order and types, so changing one
 * means changing the other.
 */
package ch.sbb.mobile.android.vnext.featureeasyride.journey.report

import android.os.Parcel
import android.os.Parcelable

data class JourneyInfo(
    val journeyId: String,
    val checkinStation: String?,
    val checkinTimestamp: Long,
    val checkoutStation: String?,
    val checkoutTimestamp: Long,
    val price: Double?
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JourneyInfo> = JourneyInfoCreator()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(journeyId)
        out.writeString(checkinStation)
        out.writeLong(checkinTimestamp)
        out.writeString(checkoutStation)
        out.writeLong(checkoutTimestamp)
        // A nullable double is written as an int flag, then the value only if present: price 4.5
        // writes 1 and then 4.5, while null writes only 0.
        price?.let {
            out.writeInt(1)
            out.writeDouble(it)
        } ?: run {
            out.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class JourneyInfoCreator : Parcelable.Creator<JourneyInfo> {
        override fun createFromParcel(parcel: Parcel): JourneyInfo {
            // The !! throws on a parcel holding a null first string.
            val journeyId = parcel.readString()!!
            val checkinStation = parcel.readString()
            val checkinTimestamp = parcel.readLong()
            val checkoutStation = parcel.readString()
            val checkoutTimestamp = parcel.readLong()
            val price = if (parcel.readInt() == 0) null else parcel.readDouble()

            return JourneyInfo(
                journeyId,
                checkinStation,
                checkinTimestamp,
                checkoutStation,
                checkoutTimestamp,
                price
            )
        }

        override fun newArray(size: Int): Array<JourneyInfo?> {
            return arrayOfNulls(size)
        }
    }
}
