/*
 * Carries one real-time message: optional texts, a sort order, an icon flag and a list of links.
 * It is flattened to a Parcel by hand. The parcel stores no field names, so writeToParcel and
 * createFromParcel must keep the exact same order. The links are stored inline after the scalar
 * fields, as a count followed by each link's own url and title.
 */
package ch.sbb.mobile.android.vnext.uicomponents.model

import android.os.Parcel
import android.os.Parcelable

data class RealTimeMessage(
    val type: String?,
    val title: String?,
    val summaryText: String?,
    val description: String?,
    val descriptionAccessibility: String?,
    val sortOrder: Int,
    val displayIcon: Boolean,
    val realTimeMessageLinks: List<RealTimeMessageLink>
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(title)
        dest.writeString(summaryText)
        dest.writeString(description)
        dest.writeString(descriptionAccessibility)
        dest.writeInt(sortOrder)
        // The flag is stored as an int, 1 for true and 0 for false; reading treats any non-zero
        // value as true.
        dest.writeInt(if (displayIcon) 1 else 0)
        // The count goes first so createFromParcel knows how many link records follow; with two
        // links the parcel holds 2, url1, title1, url2, title2.
        dest.writeInt(realTimeMessageLinks.size)
        realTimeMessageLinks.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<RealTimeMessage> {
        override fun createFromParcel(parcel: Parcel): RealTimeMessage {
            val type = parcel.readString()
            val title = parcel.readString()
            val summaryText = parcel.readString()
            val description = parcel.readString()
            val descriptionAccessibility = parcel.readString()
            val sortOrder = parcel.readInt()
            val displayIcon = parcel.readInt() != 0
            val size = parcel.readInt()
            // Preallocates from the stored count; a count of 0 leaves the list empty and reads no
            // link.
            val realTimeMessageLinks = ArrayList<RealTimeMessageLink>(size)
            for (i in 0 until size)
                realTimeMessageLinks.add(RealTimeMessageLink.CREATOR.createFromParcel(parcel))
            return RealTimeMessage(
                type,
                title,
                summaryText,
                description,
                descriptionAccessibility,
                sortOrder,
                displayIcon,
                realTimeMessageLinks
            )
        }

        override fun newArray(size: Int): Array<RealTimeMessage?> {
            return arrayOfNulls(size)
        }
    }
}
