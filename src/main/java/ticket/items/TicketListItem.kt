/*
 * Sealed type for ticket list rows, each reporting its kind through type.
 */
package ticket.items

sealed interface TicketListItem {
    enum class TicketType {
        TICKET,
        TICKET_TYPE_HEADER,
        PHOTO_OR_DOCUMENT_BUTTON,
    }

    val type: TicketType
}
