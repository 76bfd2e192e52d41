/*
 * Ticket list header row, keyed by its title string resource id.
 */
package ticket.items

internal data class HeaderItem(
    val titleResId: Int,
) : TicketListItem {

    override val type: TicketListItem.TicketType = TicketListItem.TicketType.TICKET_TYPE_HEADER
    private val id: Long = titleResId.toLong()
}
