/*
 * Easy-ride ticket row, keyed by check-in time.
 */
package ticket

data class TicketBravaZoItem(
    val checkInTime: Long,
) : TicketListItem {
    override val itemType: TicketListItem.ItemType = TicketListItem.ItemType.EASY_RIDE_TICKET
    /**
     * Long.hashCode folds the high and low 32 bits into an Int, so checkInTime 1000 gives 2^48 +
     * 1000; itemType must be declared above this line.
     */
    override val itemId: Long = computeItemId() + checkInTime.hashCode()

    fun computeItemId(): Long = TicketListItem.ItemIdHelper.defaultItemId(this)
}
