/*
 * Placeholder row for an empty list; the EMPTY ordinal is 4, so its ID is 4·2^48 plus
 * emptyTextRes.
 */
package ticket

data class TicketEmptyItem(
    val emptyTextRes: Int,
) : TicketListItem {
    override val itemType: TicketListItem.ItemType = TicketListItem.ItemType.EMPTY
    override val itemId: Long = computeItemId() + emptyTextRes

    fun computeItemId(): Long = TicketListItem.ItemIdHelper.defaultItemId(this)
}
