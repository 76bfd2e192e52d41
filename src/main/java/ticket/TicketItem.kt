/*
 * Regular ticket row that carries display, validity and refund data for one dossier.
 */
package ticket

import java.time.LocalDateTime
import app.common.types.RefundState

data class TicketItem(
    val dossierId: String,
    val ticketType: String?,
    val title: String?,
    val accessibilityTitle: String?,
    val additionalInfoLine: String?,
    val isMultipleTickets: Boolean,
    val isExpired: Boolean,
    val refundState: RefundState,
    val validFrom: LocalDateTime?,
    val validUntil: LocalDateTime?,
) : TicketListItem {
    override val itemType: TicketListItem.ItemType = TicketListItem.ItemType.TICKET
    /**
     * The ID depends only on dossierId: TICKET's ordinal is 3, so the ID is 3·2^48 plus the
     * string's Int hash, which may be negative. Tickets with equal dossierIds get the same ID even
     * if their other fields differ.
     */
    override val itemId: Long = computeItemId() + dossierId.hashCode()

    fun computeItemId(): Long = TicketListItem.ItemIdHelper.defaultItemId(this)
}
