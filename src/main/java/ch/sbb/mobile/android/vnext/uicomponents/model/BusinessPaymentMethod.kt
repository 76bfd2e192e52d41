/*
 * Carries a role id, an organization name and a list of payment method strings across a Parcel as
 * two strings followed by a string list.
 */
package ch.sbb.mobile.android.vnext.uicomponents.model

import android.os.Parcel
import android.os.Parcelable

class BusinessPaymentMethod(val roleId: String, val organizationName: String, val allowedPaymentMethods: List<String?>) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(roleId)
        dest.writeString(organizationName)
        // writeStringList writes the size and then each entry, so null entries in the list
        // round-trip.
        dest.writeStringList((allowedPaymentMethods))
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BusinessPaymentMethod> {
        override fun createFromParcel(parcel: Parcel): BusinessPaymentMethod {
            val roleId = parcel.readString()
            val organizationName = parcel.readString()
            val allowedPaymentMethods = parcel.createStringArrayList()
            // The !! on both strings throws NullPointerException if either read returns null; the
            // reads follow writeToParcel's order.
            return BusinessPaymentMethod(roleId!!, organizationName!!, allowedPaymentMethods)
        }

        override fun newArray(size: Int): Array<BusinessPaymentMethod?> {
            return arrayOfNulls(size)
        }
    }

}
