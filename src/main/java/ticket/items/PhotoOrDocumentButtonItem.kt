/*
 * Ticket list entry for the photo-or-document button, with a fixed id.
 */
package ticket.items

internal class PhotoOrDocumentButtonItem : TicketListItem {
    override val type: TicketListItem.TicketType = TicketListItem.TicketType.PHOTO_OR_DOCUMENT_BUTTON
    private val id: Long = Long.MAX_VALUE
}
