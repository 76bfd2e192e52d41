package ch.sbb.mobile.android.vnext.main.plan.ticketing.travelers.selection

import android.os.Parcel
import android.os.Parcelable

import app.travelers2.ItemType

/**
 * Represents the button that lets the user add a new traveler.
 *
 * @param id The [Long] that identifies the item in the traveler list.
 */
data class AddTravelerButtonItem(override val id: Long) : TravelerListItem() {

    /**
     * Fixed per class, so it is not parcelled and every instance reports the same row kind.
     */
    override val itemType = ItemType.ADD_TRAVELER_BUTTON_ITEM

    /**
     * Restores only the id, the single value writeToParcel writes.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion by the name CREATOR when it rebuilds the item from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<AddTravelerButtonItem> {
        override fun createFromParcel(parcel: Parcel): AddTravelerButtonItem {
            return AddTravelerButtonItem(parcel)
        }

        override fun newArray(size: Int): Array<AddTravelerButtonItem?> {
            return arrayOfNulls(size)
        }
    }

}
