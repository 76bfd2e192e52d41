/*
 * Ticket list row wrapping one TicketDto, with segment-position and enabled flags.
 */
package ticket.items

import ch.sbb.mobile.android.vnext.common.dto.TicketDto

internal data class TicketItem(
    val ticketDto: TicketDto,
    val isFirstInSegment: Boolean,
    val isLastInSegment: Boolean,
    val isEnabled: Boolean,
) : TicketListItem {
    override val type: TicketListItem.TicketType = TicketListItem.TicketType.TICKET
    /**
     * Derived from the hashCode of ticketId, so equal ticket ids give equal ids.
     */
    private val id = ticketDto.ticketId.hashCode().toLong()
}
