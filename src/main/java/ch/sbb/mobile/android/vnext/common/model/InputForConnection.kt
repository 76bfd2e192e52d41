/*
 * Holds the places of a connection search as mutable nullable fields: a departure, up to three
 * vias and a destination. It can be passed between Android components as a Parcelable. reverse
 * swaps the two ends and flips the via order through setVias, and merge overlays a newer input on
 * this one. Writing and reading a parcel must keep the same order: for each place, a 0/1 presence
 * flag, followed by the place's own parcel data only when the flag is 1.
 */
package ch.sbb.mobile.android.vnext.common.model

import android.os.Parcel
import android.os.Parcelable
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto

class InputForConnection(
        var departure: PlaceDto? = null,
        var via1: PlaceDto? = null,
        var via2: PlaceDto? = null,
        var via3: PlaceDto? = null,
        var destination: PlaceDto? = null,
) : Parcelable {

    /**
     * This list always has three entries, with nulls kept in place, so a gap between vias survives
     * as a null.
     */
    val vias: List<PlaceDto?>
        get() = listOf(via1, via2, via3)

    /**
     * Builds a new input with departure and destination swapped and the vias reversed, leaving
     * this input unchanged. For example, vias A, null, B become B, null, A.
     */
    fun reverse(): InputForConnection {
        return InputForConnection(destination, null, null, null, departure)
                .also { inputMutable -> inputMutable.setVias(vias, true) }
    }

    /**
     * Each end falls back to this input's value when the update has null there. Vias are taken
     * from the update as they are, so a null via in the update clears that slot.
     */
    fun merge(updated: InputForConnection): InputForConnection {
        return InputForConnection(
                updated.departure ?: departure,
                updated.via1,
                updated.via2,
                updated.via3,
                updated.destination ?: destination
        )
    }

    /**
     * All three slots are cleared first so nothing from an earlier call stays. They are then
     * filled by index: entries past the third are ignored, and a shorter list leaves the remaining
     * slots null.
     */
    fun setVias(vias: List<PlaceDto?>, reverse: Boolean = false) {
        via1 = null
        via2 = null
        via3 = null
        val viasMaybeReversed = if (reverse) vias.reversed() else vias
        viasMaybeReversed.forEachIndexed { index, place ->
            when (index) {
                0 -> via1 = place
                1 -> via2 = place
                2 -> via3 = place
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InputForConnection) return false
        return departure == other.departure &&
                via1 == other.via1 &&
                via2 == other.via2 &&
                via3 == other.via3 &&
                destination == other.destination
    }

    override fun hashCode(): Int {
        var result = departure?.hashCode() ?: 0
        result = 31 * result + (via1?.hashCode() ?: 0)
        result = 31 * result + (via2?.hashCode() ?: 0)
        result = 31 * result + (via3?.hashCode() ?: 0)
        result = 31 * result + (destination?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "InputForConnection(departure=$departure, via1=$via1, via2=$via2, via3=$via3, destination=$destination)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            departure.let {
                writeInt(if (it == null) 0 else 1)
                it?.writeToParcel(parcel, flags)
            }
            via1.let {
                writeInt(if (it == null) 0 else 1)
                it?.writeToParcel(parcel, flags)
            }
            via2.let {
                writeInt(if (it == null) 0 else 1)
                it?.writeToParcel(parcel, flags)
            }
            via3.let {
                writeInt(if (it == null) 0 else 1)
                it?.writeToParcel(parcel, flags)
            }
            destination.let {
                writeInt(if (it == null) 0 else 1)
                it?.writeToParcel(parcel, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InputForConnection> = object : Parcelable.Creator<InputForConnection> {
            override fun createFromParcel(parcel: Parcel): InputForConnection {
                return InputForConnection(
                        departure = if (parcel.readInt() == 0) null else PlaceDto.CREATOR.createFromParcel(parcel),
                        via1 = if (parcel.readInt() == 0) null else PlaceDto.CREATOR.createFromParcel(parcel),
                        via2 = if (parcel.readInt() == 0) null else PlaceDto.CREATOR.createFromParcel(parcel),
                        via3 = if (parcel.readInt() == 0) null else PlaceDto.CREATOR.createFromParcel(parcel),
                        destination = if (parcel.readInt() == 0) null else PlaceDto.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<InputForConnection?> {
                return arrayOfNulls(size)
            }
        }
    }
}
