/*
 * Holds a departure table entry: an optional id, whether it starts from the current location,
 * optional departure and direction places, and an optional set of SearchFilter values. It moves
 * between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel share one
 * positional layout, and each PlaceDto is embedded through its own Parcelable code.
 */
package ch.sbb.mobile.android.vnext.common.model

import android.os.Parcel
import android.os.Parcelable
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto

data class DepartureTableModel (
    val id: Long?,
    val isFromCurrentLocation: Boolean,
    val departureStation: PlaceDto?,
    val directionStation: PlaceDto?,
    val filter: Set<SearchFilter>?) : Parcelable {

    override fun describeContents() = 0

    /**
     * Each nullable field is prefixed by a 0/1 presence flag, and the value follows only when the
     * flag is 1. The reader checks the same flags in the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (id == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(id)
        }
        // A Boolean has no null case, so it is written as 1 or 0 with no presence flag.
        dest.writeInt(if (isFromCurrentLocation) 1 else 0)
        if (departureStation == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The place writes itself inline right after its flag, and reading calls
            // PlaceDto.CREATOR at the same position; the two stay in step only while PlaceDto
            // reads back exactly what it writes.
            departureStation.writeToParcel(dest, flags)
        }
        if (directionStation == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            directionStation.writeToParcel(dest, flags)
        }
        if (filter == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(filter.size)
            // Filters are written by enum name, so renaming a SearchFilter constant breaks reading
            // parcels written before the rename.
            filter.forEach { dest.writeString(it.name) }
        }

    }

    companion object CREATOR : Parcelable.Creator<DepartureTableModel> {
        /**
         * Named arguments are evaluated in the order written here, which is what lines the
         * positional reads up with the write order.
         */
        override fun createFromParcel(parcel: Parcel): DepartureTableModel {
            return DepartureTableModel(
                id = if (parcel.readInt() == 0) null else parcel.readLong(),
                isFromCurrentLocation = parcel.readInt() != 0,
                departureStation = if (parcel.readInt() == 0) null else PlaceDto.CREATOR.createFromParcel(parcel),
                directionStation = if (parcel.readInt() == 0) null else PlaceDto.CREATOR.createFromParcel(parcel),
                filter = if( parcel.readInt() == 0) null else mutableSetOf<SearchFilter>().let{
                    // Reads the size written after the presence flag, then that many names.
                    // valueOf throws on an unknown name.
                    val size = parcel.readInt()
                    for (i in 0 until size)
                        // For two filters the parcel holds 1, 2 and then the two names;
                        // mutableSetOf keeps insertion order, so the filters come back in the
                        // order they were written.
                        it.add(SearchFilter.valueOf(parcel.readString()!!))
                    return@let it
                },
            )
        }

        override fun newArray(size: Int): Array<DepartureTableModel?> {
            return arrayOfNulls(size)
        }
    }
}
