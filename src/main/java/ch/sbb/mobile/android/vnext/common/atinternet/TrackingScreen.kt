/*
 * TrackingScreen describes a tracked screen: a name, whether it should be ignored as a referrer,
 * and optional string properties. It is Parcelable, and ScreenCreator reads the fields back in the
 * order writeToParcel writes them: name, flag, then properties. TrackingClick embeds it as a
 * nested Parcelable.
 */
package ch.sbb.mobile.android.vnext.common.atinternet

import android.os.Parcel
import android.os.Parcelable

open class TrackingScreen(
        val screen: String,
        val ignoreAsReferrer: Boolean = false,
        val customProps: Map<String, String>? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(screen)
        // The boolean is stored as 1 or 0, and createFromParcel treats any nonzero int as true.
        out.writeInt(if (ignoreAsReferrer) 1 else 0)
        // A 0 flag stands for a null map, so a null map and an empty map survive the round trip as
        // different values.
        customProps?.let {
            out.writeInt(1)
            out.writeInt(it.size)
            customProps.forEach { entry ->
                out.writeString(entry.key)
                out.writeString(entry.value)
            }
        } ?: out.writeInt(0)
    }

    class ScreenCreator : Parcelable.Creator<TrackingScreen> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel) =
                TrackingScreen(
                        parcel.readString()!!,
                        parcel.readInt() != 0,
                        if (parcel.readInt() == 0) null else {
                            val size = parcel.readInt()
                            val map = LinkedHashMap<String?, String?>(size)
                            repeat(size) {
                                // Keys and values are read in pairs, matching the write order,
                                // into an insertion-ordered map.
                                map[parcel.readString()] = parcel.readString()
                            }
                            map as Map<String, String>
                        }
                )

        override fun newArray(size: Int): Array<TrackingScreen?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrackingScreen> = ScreenCreator()
    }
}
