/*
 * Describes one traveler row in the selection list, with its selection state, fare-network travel
 * cards, card type, traveler data and login flag, and flattens it to a Parcel and back.
 * writeToParcel and the Parcel constructor must keep the same field order, because the Parcel
 * stores no field names. The companion CREATOR is what Android calls to rebuild the row.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing.travelers.selection

import android.os.Parcel
import android.os.Parcelable

import app.pass.TicketType
import app.travelers2.ItemType
import ch.sbb.mobile.android.vnext.common.dto.TravelerDto
import ch.sbb.mobile.android.vnext.common.model.traveler.FareNetworkTravelCardModel

/**
 * Represents a selectable traveler profile in the traveler list.
 *
 * @param travelerDto The [TravelerDto] object for the traveler profile.
 */
data class SelectableTravelerListItem(
    override val id: Long,
    val name: String,
    val isSelected: Boolean,
    val fareNetworkTravelCards: Set<FareNetworkTravelCardModel>,
    val travelCardType: TicketType,
    val travelerDto: TravelerDto,
    val isLoggedIn: Boolean
) : TravelerListItem() {

    override val itemType = ItemType.SELECTABLE_TRAVELER_LIST_ITEM

    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readInt() != 0,
        mutableSetOf<FareNetworkTravelCardModel>().apply {
            // The count written first says how many card entries follow; a count of zero leaves
            // the set empty.
            val size = parcel.readInt()
            for (i in 0 until size) {
                add(parcel.readParcelable(SelectableTravelerListItem::class.java.classLoader)!!)
            }
        },
        TicketType.valueOf(parcel.readString()!!),
        parcel.readParcelable(SelectableTravelerListItem::class.java.classLoader)!!,
        parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        // Booleans go out as 1 or 0 and are read back as true for any non-zero int.
        parcel.writeInt(if (isSelected) 1 else 0)
        parcel.writeInt(fareNetworkTravelCards.size)
        fareNetworkTravelCards.forEach {
            parcel.writeParcelable(it, flags)
        }
        // The enum is stored by constant name and restored with valueOf, so renaming a TicketType
        // constant stops such a parcel from being read.
        parcel.writeString(travelCardType.name)
        parcel.writeParcelable(travelerDto, flags)
        parcel.writeInt(if (isLoggedIn) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SelectableTravelerListItem> {
        override fun createFromParcel(parcel: Parcel): SelectableTravelerListItem {
            return SelectableTravelerListItem(parcel)
        }

        override fun newArray(size: Int): Array<SelectableTravelerListItem?> {
            return arrayOfNulls(size)
        }
    }


}
