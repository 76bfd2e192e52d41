/*
 * Compares two snapshots of search results for DiffUtil. Items match by id. Location items compare
 * their contents by state, and all other items by runtime class alone, so other field changes
 * count as unchanged. For changed pairs a Bundle payload flags a location-state update, a
 * station-to-stop move or a stop/address-to-station move, under keys the companion exposes to
 * readers.
 */
package app.location

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DiffUtil
import app.search.item.AddressItem
import app.search.item.LocationItem
import app.search.item.SearchItem
import app.search.item.StationItem
import app.search.item.StopItem

class RouteDiffCallback(oldItems: List<SearchItem>, newItems: List<SearchItem>) : DiffUtil.Callback() {
    private val oldItems: List<SearchItem>
    private val newItems: List<SearchItem>
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        // Example: a location item going from UNKNOWN to FOUND differs; two station items with the
        // same id but different names count as the same.
        return if (oldItem is LocationItem && newItem is LocationItem) {
            oldItem.state == newItem.state
        } else {
            oldItem.javaClass == newItem.javaClass
        }
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        // Identity rests on the id alone, so a same-id item whose type changed is reported as a
        // change, not a remove and insert.
        return oldItem.id == newItem.id
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val payloadBundle = bundleOf()

        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]

        // Location state has been updated for the oldItem
        if (oldItem is LocationItem && newItem is LocationItem && oldItem.state != newItem.state) {
            // The new state is carried in the payload, so a reader can apply it without looking up
            // the item.
            payloadBundle.putSerializable(sLocationStateKey, newItem.state)
        }

        // When an item from the "stations" group is moved to "recent" it changes it's id,
        // this check it's to detect those changes even if they are not favorites
        if (oldItem is StationItem && newItem is StopItem) {
            // Only this station-to-stop direction sets the history flag.
            payloadBundle.putBoolean(sHistoryKey, true)
        }

        // Both a stop and an address that become a station set the favorite flag; a station
        // staying a station sets nothing here.
        if (oldItem is StopItem || oldItem is AddressItem) {
            if (newItem is StationItem) {
                payloadBundle.putBoolean(sFavoriteKey, true)
            }
        }

        // With no flags set, null is returned, so the adapter gets no payload for this change and
        // does a full bind.
        return if (payloadBundle.isEmpty) {
            null
        } else payloadBundle
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    override fun getOldListSize(): Int {
        return oldItems.size
    }

    companion object {
        private val sLocationStateKey = "CHANGE_CURRENT_LOCATION_STATE"
        private val sHistoryKey = "CHANGE_TO_HISTORY"
        private val sFavoriteKey = "CHANGE_TO_FAVORITE"
        /**
         * These read-only accessors let payload readers use the same key strings as the writer
         * above.
         */
        val locationStateKey: String
            get() = sLocationStateKey
        val favoriteKey: String
            get() = sFavoriteKey
        val historyKey: String
            get() = sHistoryKey
    }

    init {
        this.oldItems = oldItems
        this.newItems = newItems
    }
}
