/*
 * Holds a guest's first name, last name, email and birthdate as strings and parcels them in that
 * fixed order. The creator reads them back in the same order and asserts each one is non-null, so
 * writeToParcel and createFromParcel must change together.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing.solneza

import android.os.Parcel
import android.os.Parcelable

data class GuestUserData(
        val firstName: String,
        val lastName: String,
        val email: String,
        val birthdate: String
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(firstName)
        writeString(lastName)
        writeString(email)
        writeString(birthdate)
    }

    companion object {
        @JvmField
        final val CREATOR = GuestUserDataCreator()
    }

    class GuestUserDataCreator : Parcelable.Creator<GuestUserData> {
        override fun createFromParcel(parcel: Parcel): GuestUserData {
            return GuestUserData(
                    firstName = parcel.readString()!!,
                    lastName = parcel.readString()!!,
                    email = parcel.readString()!!,
                    birthdate = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<GuestUserData?> {
            return arrayOfNulls(size)
        }
    }
}
