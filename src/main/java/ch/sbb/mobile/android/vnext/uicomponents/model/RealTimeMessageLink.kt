/*
 * Holds a link url and title as a Parcelable, written and read in that order; RealTimeMessage
 * embeds these records inline in its own parcel.
 */
package ch.sbb.mobile.android.vnext.uicomponents.model

import android.os.Parcel
import android.os.Parcelable

data class RealTimeMessageLink(val url: String, val title: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(title)
    }

    companion object CREATOR : Parcelable.Creator<RealTimeMessageLink> {
        override fun createFromParcel(parcel: Parcel): RealTimeMessageLink {
            // Both reads must return non-null strings; !! throws otherwise.
            return RealTimeMessageLink(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<RealTimeMessageLink?> {
            return arrayOfNulls(size)
        }
    }
}
