/*
 * Holds the content for a ticket options header in one of two forms. Connection has a departure, a
 * destination, an optional date and time, and via stops; Other has up to three free lines and an
 * icon resource. Both forms write themselves to a Parcel by hand and are read back through their
 * CREATOR in the same field order. getHeaderText and getViaText turn either form into the header's
 * first and second lines.
 */
package ch.sbb.mobile.android.vnext.uicomponents.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import ch.sbb.mobile.android.vnext.uicomponents.R
import java.time.LocalDateTime

sealed class TicketOptionsHeaderData {
    data class Connection(
        val departure: String,
        val destination: String,
        val departureDateTime: LocalDateTime?,
        val vias: List<String>
    ) : TicketOptionsHeaderData(), Parcelable {
        override fun describeContents(): Int = 0
        /**
         * Fields are read back in this same order; departure and destination must be non-null on
         * read, while departureDateTime may be null.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(departure)
            parcel.writeString(destination)
            // LocalDateTime is stored via Java serialization, so a null departureDateTime
            // round-trips as null.
            parcel.writeSerializable(departureDateTime)
            // Paired with createStringArrayList on read; an empty vias list comes back empty, not
            // null.
            parcel.writeStringList(vias)
        }

        /**
         * The companion is named CREATOR so that it appears as the static CREATOR field that
         * Android's Parcelable reading looks up.
         */
        companion object CREATOR : Parcelable.Creator<Connection> {
            override fun createFromParcel(parcel: Parcel): Connection {
                // The !! on the two strings throws if the parcel holds null there; writeToParcel
                // never writes null there, because both fields are non-null.
                return Connection(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readSerializable() as LocalDateTime?,
                    parcel.createStringArrayList()!!
                )
            }

            override fun newArray(size: Int): Array<Connection?> = arrayOfNulls(size)
        }
    }

    data class Other(
        val mainLine: String,
        val subLine: String?,
        val extraLine: String?,
        @DrawableRes val iconRes: Int = 0,
    ) : TicketOptionsHeaderData(), Parcelable {
        override fun describeContents(): Int = 0
        /**
         * The order must match createFromParcel: mainLine, subLine, extraLine, then iconRes. The
         * two optional lines may be written as null.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(mainLine)
            parcel.writeString(subLine)
            parcel.writeString(extraLine)
            parcel.writeInt(iconRes)
        }

        companion object CREATOR : Parcelable.Creator<Other> {
            override fun createFromParcel(parcel: Parcel): Other {
                // Only mainLine is asserted non-null. A null subLine or extraLine comes back as
                // null, and iconRes comes back as it was written, including 0.
                return Other(
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<Other?> = arrayOfNulls(size)
        }
    }

    /**
     * Connection text is formatted from departure and destination; Other returns mainLine
     * unchanged.
     */
    fun getHeaderText(context: Context) : String {
        // The when needs no else because the class is sealed; adding a subclass makes this fail to
        // compile until it gets a branch.
        return when (this) {
            is Connection -> context.getString(R.string.label_departure_destination, departure, destination)
            is Other -> mainLine
        }
    }

    fun getViaText(context: Context) : String? {
        return when (this) {
            is Connection -> {
                // Example: vias ["Bern", "Olten"] gives the lowercased via label, a space, then
                // "Bern · Olten"; an empty list gives null, so callers can hide the line.
                if (vias.isEmpty()) null else "${context.getString(R.string.label_via).lowercase()} ${vias.joinToString(separator = " · ")}"
            }
            is Other -> subLine
        }
    }
}
