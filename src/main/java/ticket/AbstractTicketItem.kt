/*
 * Base for ABO rows: itemType is set here, before any subclass computes its itemId, so every
 * subclass ID starts from 5 shl 48.
 */
package ticket

sealed class AbstractTicketItem(
    open val title: String,
    open val details: String?
) : TicketListItem {
    override val itemType: TicketListItem.ItemType = TicketListItem.ItemType.ABO

    fun computeItemId(): Long {
        return TicketListItem.ItemIdHelper.defaultItemId(this)
    }
}
