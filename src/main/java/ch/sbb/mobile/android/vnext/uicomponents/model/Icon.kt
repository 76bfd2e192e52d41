/*
 * Pairs a drawable resource id with a string resource id for its accessibility text, compared by
 * value and written to a Parcel as two ints.
 */
package ch.sbb.mobile.android.vnext.uicomponents.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class Icon(
    @DrawableRes var iconResourceId: Int,
    @StringRes val accessibilityTextResourceId: Int
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Icon) return false

        if (iconResourceId != other.iconResourceId) return false
        if (accessibilityTextResourceId != other.accessibilityTextResourceId) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the ids as iconResourceId * 31 + accessibilityTextResourceId; for ids 2 and 5
        // the hash is 62 + 5 = 67.
        var result = iconResourceId
        result = 31 * result + accessibilityTextResourceId
        return result
    }

    override fun toString(): String {
        return "Icon(iconResourceId=$iconResourceId, accessibilityTextResourceId=$accessibilityTextResourceId)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(iconResourceId)
        parcel.writeInt(accessibilityTextResourceId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Icon> {
        override fun createFromParcel(parcel: Parcel): Icon {
            // Ids are read in the order writeToParcel wrote them; swapping either the two writes
            // or the two reads would silently exchange the icon and text ids.
            val iconResourceId = parcel.readInt()
            val accessibilityTextResourceId = parcel.readInt()
            return Icon(iconResourceId, accessibilityTextResourceId)
        }

        override fun newArray(size: Int): Array<Icon?> {
            return arrayOfNulls(size)
        }
    }
}
