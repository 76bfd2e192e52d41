/*
 * Holds route data plus a bright and a dark map style string, and picks the style to use from the
 * dark-mode flag. As a Parcelable it writes the three strings in order, and CREATOR reads them
 * back in that same order.
 */
package ch.sbb.mobile.android.vnext.uicomponents.model

import android.os.Parcel
import android.os.Parcelable

data class GalravikMapData(val routeData: String, val mapStyleBright: String, val mapStyleDark: String) : Parcelable {
    fun getMapStyle(isDarkMode: Boolean) : String {
        return if (isDarkMode) { mapStyleDark } else { mapStyleBright }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(routeData)
        dest.writeString(mapStyleBright)
        dest.writeString(mapStyleDark)
    }

    companion object CREATOR : Parcelable.Creator<GalravikMapData> {
        override fun createFromParcel(parcel: Parcel): GalravikMapData {
            // Reads the strings in the order writeToParcel wrote them; each !! throws if a read
            // yields null, because all three fields are non-null.
            return GalravikMapData(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<GalravikMapData?> = arrayOfNulls(size)
    }
}
