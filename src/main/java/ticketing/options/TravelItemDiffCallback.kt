/*
 * Tells DiffUtil how two snapshots of ticket-option list items differ. Items are matched by id,
 * their contents are compared per item type, and a Bundle of change flags lets a bound view update
 * only what changed. Items of different types never count as equal in content. DiffUtil asks for a
 * payload only for pairs that share an id but differ in content.
 */
package ticketing.options

import android.os.Bundle

import androidx.recyclerview.widget.DiffUtil

import app.items.list.ListItem
import app.items.list.MoreItem
import app.items.list.ProductGroupItem
import app.items.list.PromoItem
import app.items.list.SwitchesItem
import app.items.list.TravelDateItem
import app.items.list.TravelerItem
import app.items.list.WarningItem

class TravelItemDiffCallback(private val oldList: List<ListItem>, private val newList: List<ListItem>) : DiffUtil.Callback() {


    override fun getOldListSize() = oldList.size
    override fun getNewListSize() = newList.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        // Each type compares only the fields named here, so a change in any other field goes
        // unnoticed and causes no rebind.
        if (oldItem is ProductGroupItem && newItem is ProductGroupItem) {
            return oldItem.group == newItem.group
        }

        if (oldItem is TravelerItem && newItem is TravelerItem) {
            return oldItem.travelers == newItem.travelers
        }

        if (oldItem is TravelDateItem && newItem is TravelDateItem) {
            return oldItem.date == newItem.date
        }

        if (oldItem is MoreItem && newItem is MoreItem) {
            return oldItem.isLoading == newItem.isLoading
        }

        if (oldItem is WarningItem && newItem is WarningItem) {
            return oldItem.text == newItem.text && oldItem.textRes == newItem.textRes
        }

        // Switches and promo items always count as unchanged, so the diff never rebinds them once
        // their ids match.
        if (oldItem is SwitchesItem && newItem is SwitchesItem) return true

        if (oldItem is PromoItem && newItem is PromoItem) return true

        return false
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        return oldItem.id == newItem.id
    }

    /**
     * Flags are keyed by the companion constants, and the view holders that read the payload must
     * check those same keys.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val diff = Bundle()
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        if (oldItem is ProductGroupItem && newItem is ProductGroupItem) {
            // Set whenever both versions are unselected, whatever else changed; a group going from
            // selected to unselected gets CHANGE_SELECTED instead.
            if (!oldItem.group.selected && !newItem.group.selected) diff.putBoolean(CHANGE_NOT_SELECTED_PRICE, true)
            if (oldItem.group.selected != newItem.group.selected) diff.putBoolean(CHANGE_SELECTED, true)
            if (oldItem.group.travelerLinesList != newItem.group.travelerLinesList || oldItem.group.mainLineOfOffer != newItem.group.mainLineOfOffer || oldItem.group.selectedOptionIndex != newItem.group.selectedOptionIndex) diff.putBoolean(
                CHANGE_SELECTED_OPTIONS,
                true
            )


        } else if (oldItem is TravelerItem && newItem is TravelerItem) {
            // The other types set their flag unconditionally, because this method runs only for
            // pairs whose contents already differ.
            diff.putBoolean(CHANGE_TRAVELERS, true)
        } else if (oldItem is TravelDateItem && newItem is TravelDateItem) {
            diff.putBoolean(CHANGE_TRAVEL_DATE, true)
        } else if (oldItem is MoreItem && newItem is MoreItem) {
            diff.putBoolean(CHANGE_MORE_TICKETS, true)
        }

        // An empty Bundle, as for a changed WarningItem, becomes null, which makes RecyclerView do
        // a full bind without payloads.
        return diff.takeIf { !it.isEmpty }
    }

    companion object {
        const val CHANGE_NOT_SELECTED_PRICE = "CHANGE_NOT_SELECTED_PRICE"
        const val CHANGE_SELECTED = "CHANGE_SELECTED"
        const val CHANGE_SELECTED_OPTIONS = "CHANGE_SELECTED_OPTIONS"
        const val CHANGE_TRAVELERS = "CHANGE_TRAVELERS"
        const val CHANGE_TRAVEL_DATE = "CHANGE_TRAVEL_DATE"
        const val CHANGE_MORE_TICKETS = "CHANGE_MORE_TICKETS"
    }
}
