/*
 * Finishes a confirmed ticket purchase for subclasses and lets the UI hear about confirmations
 * through `confirmationEvents`. `onTicketConfirmation` runs on the IO dispatcher and does four
 * things in order. It records the last bought ticket and writes the tickets to the database. It
 * links a stored purchase connection to a trip when no trip exists for its reconstruction context.
 * It reports the end of payment to tracking. It returns a `PurchaseResult` only when the ticket
 * write succeeded.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess

import androidx.lifecycle.ViewModel
import app.commuting2.TripManager
import app.connection.mapper.SingleEvent
import app.db.tables.ConnectionsDbTable
import app.db.tables.TicketsDbTable
import app.preferences.AppPreferences
import app.preferences.UserAccountStore
import ch.sbb.mobile.android.vnext.common.dto.ProductOfferDto
import ch.sbb.mobile.android.vnext.common.dto.TicketConfirmationDto
import ch.sbb.mobile.android.vnext.common.dto.TripDto
import ch.sbb.mobile.android.vnext.common.exceptions.NoResultException
import ch.sbb.mobile.android.vnext.common.model.PaymentMethod2
import ch.sbb.mobile.android.vnext.uicomponents.model.PurchaseInfo
import tracking.AtiTrackingHelper
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

@Suppress("LongParameterList")
abstract class BasePurchaseProcessViewModel(
    private val ticketsDbTable: TicketsDbTable,
    private val connectionDbTable: ConnectionsDbTable,
    private val tripManager: TripManager,
    private val accountPreferences: UserAccountStore,
    private val appPreferences: AppPreferences,
    private val atiTrackingHelper: AtiTrackingHelper
) : ViewModel() {

    /**
     * `emitConfirmation` pushes `Unit` into this `SingleEvent`, and the event's flow is exposed as
     * `confirmationEvents`.
     */
    private val confirmationState = SingleEvent<Unit>()
    val confirmationEvents: Flow<Unit> = confirmationState.flow

    fun emitConfirmation() {
        confirmationState.emit(Unit)
    }

    /**
     * The result is a `PurchaseResult` with the first ticket's dossier id, or null when
     * `storeAllTickets` returns false.
     */
    protected suspend fun onTicketConfirmation(
        purchaseInfo: PurchaseInfo?,
        productOffer: ProductOfferDto,
        paymentTrackingName: String,
        ticketConfirmation: TicketConfirmationDto,
        isPurchase: Boolean,
        isRestore: Boolean,
        sectionIdSuffix: String,
        processId: String
    ) = withContext(Dispatchers.IO) {
        // `last()` here and `first()` further down throw on an empty ticket list, so the
        // confirmation must carry at least one ticket.
        appPreferences.setLastBoughtTicket(ticketConfirmation.tickets.last().ticketId)
        val accountId = accountPreferences.calsaRaIdOrFallback
        // Write tickets
        val isWritten = ticketsDbTable.storeAllTickets(ticketConfirmation, accountId, isRestore)
        var isConnectionPassed = false
        // The key is the fixed prefix plus the suffix. For example, the suffix "_2" gives
        // "passing_for_purchase_2".
        val connectionKey =
            "passing_for_purchase" + sectionIdSuffix
        // a failing lookup is treated like a missing connection
        runCatching { connectionDbTable.queryOne(connectionKey) }.getOrNull()?.also { connection ->
            connection.reconstructionContext?.let { context ->
                // query to see if the context is stored, if not, create trip manually
                try {
                    // When this lookup succeeds, a trip already exists, and `isConnectionPassed`
                    // stays false.
                    tripManager.queryWithReconstructionContext(context)
                } catch (noResultException: NoResultException) {
                    // The new trip gets a random UUID as id, the reconstruction context, and the
                    // ticket ids as a set, so duplicate ids collapse.
                    val trip =
                        TripDto(
                            UUID.randomUUID().toString(),
                            context,
                            null,
                            ticketConfirmation.tickets.map { it.ticketId }.toSet(),
                            null,
                            false,
                            null
                        ).apply {
                            externalState = TripDto.ExternalState.REGULAR
                            this.connection = connection
                        }
                    tripManager.storeTrip(trip)
                    // This is the only place that sets the flag, so it is true only when this call
                    // created the trip.
                    isConnectionPassed = true
                }
            }
        }
        // Tracking runs before the write result is checked, so a failed write is still tracked.
        trackPurchase(
            purchaseInfo,
            productOffer,
            paymentTrackingName,
            ticketConfirmation,
            isPurchase
        )
        if (isWritten) PurchaseResult(
            ticketConfirmation.tickets.first().dossierId,
            processId,
            isConnectionPassed
        ) else null
    }

    private fun trackPurchase(
        purchaseInfo: PurchaseInfo?,
        productOffer: ProductOfferDto,
        paymentTrackingName: String,
        ticketConfirmation: TicketConfirmationDto,
        isPurchase: Boolean
    ) {
        // The payment method and dossier id are read before the `purchaseInfo` check, so an empty
        // ticket list throws here even when nothing is tracked.
        val paymentMethod = PaymentMethod2.fromIdentifier(
            ticketConfirmation.tickets.first().datatransPaymentMethodType
        )
        val dossierId = ticketConfirmation.tickets.first().dossierId
        // Tracked only with the purchase's summary; the tracker needs its lines.
        purchaseInfo ?: return
        atiTrackingHelper.trackEndPaymentProcess(
            purchaseInfo,
            productOffer,
            paymentTrackingName,
            paymentMethod,
            isB2B = isPurchase,
            dossierId
        )
    }
}
