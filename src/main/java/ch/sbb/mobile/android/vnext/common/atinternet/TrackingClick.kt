/*
 * TrackingClick pairs a click label with the TrackingScreen it happened on and optional string
 * properties, and is Parcelable so it can travel between Android components. writeToParcel writes
 * the label, then the screen as a nested Parcelable, then the properties. ClickCreator reads the
 * fields back in exactly that order, so the two must change together.
 */
package ch.sbb.mobile.android.vnext.common.atinternet

import android.os.Parcel
import android.os.Parcelable

open class TrackingClick(
        val click: String,
        val screen: TrackingScreen,
        val customProps: Map<String, String>? = null,
) : Parcelable {
    // The form some clicks are declared in: identifier is the click, trackingScreen the screen.
    constructor(identifier: String, trackingScreen: TrackingScreen) : this(identifier, trackingScreen, null)

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(click)
        out.writeParcelable(screen, flags)
        // A presence flag comes first, so null writes only 0, while an empty map writes 1 then
        // size 0 and reads back as empty. For example, {"a" to "b"} writes 1, 1, "a", "b".
        customProps?.let {
            out.writeInt(1)
            out.writeInt(it.size)
            customProps.forEach { entry ->
                out.writeString(entry.key)
                out.writeString(entry.value)
            }
        } ?: out.writeInt(0)
    }

    class ClickCreator : Parcelable.Creator<TrackingClick> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel) =
                TrackingClick(
                        parcel.readString()!!,
                        parcel.readParcelable(TrackingClick::class.java.classLoader)!!,
                        if (parcel.readInt() == 0) null else {
                            val size = parcel.readInt()
                            val map = LinkedHashMap<String?, String?>(size)
                            repeat(size) {
                                // The key is read before the value, which matches the order in
                                // which writeToParcel wrote each pair.
                                map[parcel.readString()] = parcel.readString()
                            }
                            map as Map<String, String>
                        }
                )

        override fun newArray(size: Int): Array<TrackingClick?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrackingClick> = ClickCreator()
    }
}
