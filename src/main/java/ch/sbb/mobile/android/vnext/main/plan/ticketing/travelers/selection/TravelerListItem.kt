/*
 * Common base for traveler list rows: each row exposes an id and an item type.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing.travelers.selection

import android.os.Parcelable

import app.travelers2.ItemType

abstract class TravelerListItem : Parcelable {
    abstract val id: Long
    abstract val itemType: ItemType
}
