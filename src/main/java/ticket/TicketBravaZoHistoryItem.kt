/*
 * Single history row; the EASY_RIDE_HISTORY ordinal is 2, so its one ID is 2 shl 48.
 */
package ticket

object TicketBravaZoHistoryItem : TicketListItem {
    override val itemType: TicketListItem.ItemType = TicketListItem.ItemType.EASY_RIDE_HISTORY
    override val itemId: Long = computeItemId()

    fun computeItemId(): Long = TicketListItem.ItemIdHelper.defaultItemId(this)
}
