/*
 * Decides how a purchase error reaches the user. Errors without a duplicate-tickets body are
 * emitted unchanged. Otherwise local tickets are synced with the account and the stored tickets
 * matching the reported ids are collected. A DuplicateTicketsUserFacingException holding them and
 * the selected offer's formatted total price is then emitted on purchaseErrorEvents.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess

import app.extensions.formatWithCurrency
import ch.sbb.mobile.android.vnext.common.dto.TicketDto
import ch.sbb.mobile.android.vnext.common.exceptions.ConsumableErrorBodyHttpException
import ch.sbb.mobile.android.vnext.common.exceptions.DuplicateTicketsUserFacingException
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException

class DuplicateTicketsErrorHandler(
    private val error: UserFacingException,
    private val model: LoggedInPurchaseProcessViewModel,
) {

    suspend fun handle() {
        // A missing throwable, a different exception type or an absent duplicate body all lead to
        // the early return with the original error.
        val httpException = error.throwable as? ConsumableErrorBodyHttpException
        val duplicateTicketsErrorDto = httpException?.getDuplicateTicketsError()
        if (duplicateTicketsErrorDto == null) {
            model.purchaseErrorEvents.emit(error)
            return
        }

        // Upload and replacement failures are swallowed so the error is still shown. It is then
        // built from whatever tickets are stored at that point.
        try {
            val localTickets = model.ticketsDbTable.queryAllValid()
            val accountTickets = model.mobservRepository.uploadLocalTickets(localTickets)
            // Replaces the stored tickets with the account's list, keyed by the account id or its
            // fallback.
            model.ticketsDbTable.deleteOldTicketsAndSaveNew(accountTickets, model.accountPreferences.calsaRaIdOrFallback)
        } catch (e: Exception) {
            // nothing to do here
        }
        // re-read the stored tickets and pick the ones matching the possible
        // duplicate ticket ids reported by the backend.
        val storedTickets = model.ticketsDbTable.queryAllValid()
        // A null id list gives an empty ticket list, but the duplicate exception is still emitted.
        val ticketIds = duplicateTicketsErrorDto.possibleDuplicateTicketIds ?: listOf()
        val tickets = mutableListOf<TicketDto>()
        // The result keeps the backend's id order. Ids without a stored ticket are skipped, and a
        // repeated id adds the same ticket twice.
        for (ticketId in ticketIds) {
            val ticket = storedTickets.firstOrNull { it.ticketId == ticketId } ?: continue
            tickets.add(ticket)
        }
        model.purchaseErrorEvents.emit(
            DuplicateTicketsUserFacingException(
                tickets,
                model.getSelectedOffer().totalPrice.formatWithCurrency(),
                httpException,
                duplicateTicketsErrorDto
            )
        )
    }

}
