/*
 * Defines travel classes, each with an optional display string resource and a wire string that
 * toString returns. Wire strings are parsed back, with legacy first-class spellings accepted, and
 * each value is parceled by its enum name.
 */
package ch.sbb.mobile.android.vnext.common.model.traveler

import android.os.Parcel
import android.os.Parcelable
import ch.sbb.mobile.android.vnext.common.R

enum class TravelClass(val stringRes: Int?, private val stringRepresentation: String) : Parcelable {
    FIRST(R.string.erste, "FIRST_CLASS"),
    SECOND(R.string.zweite, "SECOND_CLASS"),
    FIRST_SECOND(null, "FIRST_SECOND_CLASS"),
    ;

    override fun describeContents() = 0

    /**
     * Writes name rather than the wire string, because CREATOR restores the value with valueOf.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(name)

    companion object {
        private val oldStringRepresentationsFirstClass = listOf("1", "ERSTE", "FIRST")

        // Null or unknown input falls back to SECOND, so "SECOND_CLASS", "2" and null all yield
        // SECOND.
        fun fromStringRepresentation(str: String?): TravelClass = when {
            FIRST.stringRepresentation == str || oldStringRepresentationsFirstClass.contains(str) -> FIRST
            FIRST_SECOND.stringRepresentation == str -> FIRST_SECOND
            else -> SECOND
        }

        @JvmField
        val CREATOR: Parcelable.Creator<TravelClass> = object : Parcelable.Creator<TravelClass> {
            override fun createFromParcel(source: Parcel): TravelClass = TravelClass.valueOf(source.readString()!!)
            override fun newArray(size: Int): Array<TravelClass?> = arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return stringRepresentation
    }
}
