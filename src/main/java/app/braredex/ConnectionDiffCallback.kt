/*
 * Tells DiffUtil how two OverviewItem lists differ, matching entries by id and comparing contents
 * by equality. When a connection changed only in its price tag, it returns a partial-update
 * payload, so the adapter can refresh just the price instead of rebinding the row.
 */
package app.braredex

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DiffUtil
import app.connections.model.ConnectionItem
import app.connections.model.OverviewItem

class ConnectionDiffCallback(
    private val oldItems: List<OverviewItem>,
    private val newItems: List<OverviewItem>
) :
    DiffUtil.Callback() {

    /**
     * Example: two ConnectionItems equal except priceTag yield a bundle holding the new tag. If
     * highlighted also differs, or either item is not a ConnectionItem, null makes the row rebind
     * fully.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val old = oldItems[oldItemPosition]
        val new = newItems[newItemPosition]
        return if (old is ConnectionItem && new is ConnectionItem &&
            old.isPurchaseAvailable == new.isPurchaseAvailable &&
            old.noPurchaseTitle == new.noPurchaseTitle &&
            old.noPurchaseDescription == new.noPurchaseDescription &&
            old.highlighted == new.highlighted &&
            old.copy(priceTag = new.priceTag) == new &&
            old.priceTag != new.priceTag
        ) {
            bundleOf(ConnectionListAdapter.TICKET_PRICE_MODEL to new.priceTag)
        } else {
            null
        }
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldItems[oldItemPosition].id == newItems[newItemPosition].id

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldItems[oldItemPosition] == newItems[newItemPosition]
}
