/*
 * Section header row; the HEADER ordinal is 0, so titleRes 42 gives ID 42.
 */
package ticket

data class TicketHeaderItem(
    val titleRes: Int,
) : TicketListItem {
    override val itemType: TicketListItem.ItemType = TicketListItem.ItemType.HEADER
    override val itemId: Long = computeItemId() + titleRes

    fun computeItemId(): Long = TicketListItem.ItemIdHelper.defaultItemId(this)
}
