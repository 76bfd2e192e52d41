/*
 * Bundles the nullable strings and the optional drawable resource id that describe a transport's
 * label, colours, name, direction and icon, and makes them Parcelable. The strings are written
 * directly, while the nullable Int is preceded by a presence flag. writeToParcel and
 * createFromParcel must match field for field in the same order.
 */
package ch.sbb.mobile.android.vnext.uicomponents.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes

data class TransportIdentifier(
    val iconString: String?,
    val iconSuffix: String?,
    val label: String?,
    val transportLabelBgColor: String?,
    val transportLabelTextColor: String?,
    val transportText: String?,
    val transportName: String?,
    val transportDirection: String?,
    @DrawableRes
    val oevIconResource: Int?,
    val oevIcon: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(iconString)
        dest.writeString(iconSuffix)
        dest.writeString(label)
        dest.writeString(transportLabelBgColor)
        dest.writeString(transportLabelTextColor)
        dest.writeString(transportText)
        dest.writeString(transportName)
        dest.writeString(transportDirection)
        // presence flag, followed by the value only when present
        if (oevIconResource == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // oevIconResource smart-casts to Int here; a resource id of 7 is written as 1 then 7,
            // while null is a single 0.
            dest.writeInt(oevIconResource)
        }
        dest.writeString(oevIcon)
    }

    companion object CREATOR : Parcelable.Creator<TransportIdentifier> {
        override fun createFromParcel(parcel: Parcel): TransportIdentifier {
            // Arguments are evaluated in order: eight strings, then the flag. A flag of 0 gives
            // null without reading another int, and any other value reads the next int as the
            // resource id. oevIcon comes last.
            return TransportIdentifier(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TransportIdentifier?> {
            return arrayOfNulls(size)
        }
    }
}
