/*
 * Add-subscription button row; with the default type, its ID is 6 shl 48 plus 1.
 */
package ticket

data class TicketAddAboButtonItem(
    override val itemType: TicketListItem.ItemType = TicketListItem.ItemType.ADD_ABO_BUTTON,
) : TicketListItem {
    /**
     * itemType is a constructor property, so it is already set when this line reads it.
     */
    override val itemId: Long = computeItemId() + 1

    fun computeItemId(): Long = TicketListItem.ItemIdHelper.defaultItemId(this)
}
