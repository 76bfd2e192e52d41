/*
 * Loads the stored tickets once for refund ticket selection and splits them into valid and expired
 * lists. Construction starts the load on Dispatchers.IO. It keeps only tickets in NORMAL refund
 * state of the SUPERSAVER, SAVER_DAY_PASS or DEFAULT types and splits them by isValidAt at one
 * shared time. It then stores both lists and sets viewState to Success, or to Error on any
 * exception. Callers read validTickets and expiredTickets after Success; attachment handling comes
 * from AttachmentsViewModel, which receives the saved state handle and cache directory.
 */
package selvodor

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.db.tables.TicketsDbTable
import app.state.AttachmentsViewModel
import app.tabs.ViewModelFactory
import app.common.types.RefundState
import ch.sbb.mobile.android.vnext.common.dto.TicketDto
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.model.TicketType
import ch.sbb.mobile.android.vnext.common.state.ViewState
import java.io.File
import java.time.LocalDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import androidx.savedstate.SavedStateRegistryOwner

internal class TicketSelectionViewModel(
    private val savedStateHandle: SavedStateHandle,
    refundFormCacheDir: File,
    private val imageCaptureFileName: String,
    private val ticketId: String,
    private val ticketsDbTable: TicketsDbTable,
) : AttachmentsViewModel(savedStateHandle, refundFormCacheDir) {
    /**
     * Stays null until the first load finishes; afterwards holds tickets valid at load time, in
     * query order.
     */
    var validTickets: List<TicketDto>? = null
    /**
     * Holds the same filtered tickets as validTickets but those not valid at load time; the two
     * lists never share a ticket.
     */
    var expiredTickets: List<TicketDto>? = null

    /**
     * Starts in Loading so observers never see Success before the first query has run.
     */
    private val mutableViewState: MutableStateFlow<ViewState> = MutableStateFlow(ViewState.Loading())
    /**
     * Read-only view for the dialog; only fetchAllTickets writes the state.
     */
    val viewState: StateFlow<ViewState> = mutableViewState.asStateFlow()

    init {
        // Running from init starts the load as soon as the view model exists, and because a view
        // model instance outlives the views observing it, the load runs once per instance.
        fetchAllTickets()
    }

    @SuppressWarnings("TooGenericExceptionCaught")
    private fun fetchAllTickets() {
        // Skips reloading once both lists are set, so a second call keeps the earlier split
        // instead of re-querying.
        if (validTickets != null && expiredTickets != null) {
            // Returning here leaves viewState unchanged, so observers keep the Success they
            // already saw.
            return
        }

        // Loading is set again here even though it is the initial value, so the state reads
        // Loading for the whole query.
        mutableViewState.value = ViewState.Loading()

        // The table query runs on the IO dispatcher, off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val tickets = ticketsDbTable.queryAll()
                // One timestamp is used for both splits, so a ticket cannot land in both lists or
                // in neither when the clock ticks between them.
                val now = LocalDateTime.now()

                // Only tickets in normal state of a refundable type are listed, split by validity at "now"
                buildList {
                    // Both passes apply the same state and type filter; a change to the allowed
                    // types has to be made in both blocks or the lists will disagree.
                    buildList {
                        // Example: ticket A in NORMAL state of DEFAULT type and valid now, B in
                        // NORMAL state of SUPERSAVER type and no longer valid, and C in another
                        // refund state give validTickets [A] and expiredTickets [B]; C is in
                        // neither list.
                        tickets.forEach { ticket ->
                            if (ticket.parsedRefundState == RefundState.NORMAL &&
                                (ticket.parsedTicketType == TicketType.SUPERSAVER ||
                                        ticket.parsedTicketType == TicketType.SAVER_DAY_PASS ||
                                        ticket.parsedTicketType == TicketType.DEFAULT)
                            ) {
                                add(ticket)
                            }
                        }
                    }.let { displayableTickets ->
                        displayableTickets.forEach { displayableTicket ->
                            if (displayableTicket.isValidAt(now)) {
                                // This add goes to the outer buildList, whose result becomes
                                // validFilteredTickets, because the inner list is already finished
                                // when let runs.
                                add(displayableTicket)
                            }
                        }
                    }
                }.also { validFilteredTickets ->
                    buildList {
                        // The same filter pass as above; its result feeds the negated validity
                        // check below, whose adds go to the enclosing builder that yields
                        // invalidFilteredTickets.
                        buildList {
                            tickets.forEach { ticket ->
                                if (ticket.parsedRefundState == RefundState.NORMAL &&
                                    (ticket.parsedTicketType == TicketType.SUPERSAVER ||
                                            ticket.parsedTicketType == TicketType.SAVER_DAY_PASS ||
                                            ticket.parsedTicketType == TicketType.DEFAULT)
                                ) {
                                    add(ticket)
                                }
                            }
                        }.let { displayableTickets ->
                            displayableTickets.forEach { displayableTicket ->
                                if (!displayableTicket.isValidAt(now)) {
                                    add(displayableTicket)
                                }
                            }
                        }
                    }.also { invalidFilteredTickets ->
                        validTickets = validFilteredTickets
                        // Both lists are assigned only after both are built, so a failure part way
                        // leaves them null and a later fetch will run again.
                        expiredTickets = invalidFilteredTickets
                    }
                }

                // Success is set only after the lists are assigned, so observers reacting to it
                // can read them.
                mutableViewState.value = ViewState.Success
            } catch (e: Exception) {
                // Any failure from the query or filtering becomes an Error state rather than
                // leaving Loading in place.
                mutableViewState.value = ViewState.Error(UserFacingException.FACTORY.fromThrowable(e))
            }
        }
    }

    /**
     * Supplies the base class with the capture file name passed to the factory, which the dialog
     * reads from a string resource.
     */
    override fun photoFileName() = imageCaptureFileName

    /**
     * The saved state registry owner is handed to the ViewModelFactory base; createViewModel then
     * receives a SavedStateHandle and passes it on.
     */
    class Factory(
        savedStateRegistryOwner: SavedStateRegistryOwner,
        private val refundFormCacheDir: File,
        private val imageCaptureFileName: String,
        private val ticketId: String,
        private val ticketsDbTable: TicketsDbTable,
    ) : ViewModelFactory<TicketSelectionViewModel>(savedStateRegistryOwner) {
        /**
         * Each created view model reuses the same cache directory, file name, ticket id and table
         * given to the factory.
         */
        override fun createViewModel(savedStateHandle: SavedStateHandle) = TicketSelectionViewModel(
            savedStateHandle = savedStateHandle,
            refundFormCacheDir = refundFormCacheDir,
            imageCaptureFileName = imageCaptureFileName,
            ticketId = ticketId,
            ticketsDbTable = ticketsDbTable
        )
    }
}
