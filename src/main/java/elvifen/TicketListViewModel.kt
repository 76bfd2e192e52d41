/*
 * Builds the two sections of a ticket list, currently valid and expired, from tickets stored in
 * the database, the subscription items of the base view model, and the BravaZo check-in and
 * payment state. Every load goes through loadAsync: it sets a loading state, reads the logged-in
 * traveler and first publishes the database tickets, then, only when a CalsaRa id is stored, runs
 * a caller-supplied step that uploads local tickets, saves the returned set and publishes again.
 * publishTickets splits the tickets by validity into two state flows, which are combined with the
 * BravaZo and subscription flows into validItems and expiredItems. A failure ends up both as an
 * Error view state and as a one-shot event on errors.
 */
package elvifen

import android.content.Context
import androidx.lifecycle.viewModelScope
import app.commuting2.AuthManager
import app.connection.mapper.SingleEvent
import app.data.MobservRepository
import app.db.tables.FareNetworkTravelCardsDbTable
import app.db.tables.TicketsDbTable
import app.db.tables.TravelersDbTable
import app.preferences.UserAccountStore
import app.tabs.BaseViewModelFactory
import app.traveler.LoggedInTravelerAbosViewModel
import app.ui.helpers.replaceArrowSymbols
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dto.TicketDto
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.featureeasyride.BravaZoManager
import app.common.types.RefundState
import java.time.LocalDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ticket.TicketBravaZoHistoryItem
import ticket.TicketBravaZoItem
import ticket.TicketEmptyItem
import ticket.TicketHeaderItem
import ticket.TicketItem
import ticket.TicketListItem

/**
 * View model of the ticket list with its valid and expired ticket items.
 */
class TicketListViewModel internal constructor(
    private val ticketsTable: TicketsDbTable,
    private val mobservRepository: MobservRepository,
    private val travelersTable: TravelersDbTable,
    private val bravaZoManager: BravaZoManager,
    authManager: AuthManager,
    private val accountPreferences: UserAccountStore,
    fareNetworkTravelCardsDbTable: FareNetworkTravelCardsDbTable,
    private val context: Context
) :
    LoggedInTravelerAbosViewModel(
        mobservRepository,
        travelersTable,
        authManager,
        accountPreferences,
        fareNetworkTravelCardsDbTable,
        context,
    ) {

    /**
     * Starts as Loading(true) before any load is started; only loadAsync writes it afterwards,
     * with Loading, Success or Error.
     */
    private val mutableViewState: MutableStateFlow<ViewState> =
        MutableStateFlow(ViewState.Loading(true))

    val viewState: StateFlow<ViewState> = mutableViewState.asStateFlow()

    /**
     * Each failure caught in loadAsync is emitted here as well as stored in viewState, so
     * collectors of errors get it as an event while viewState keeps it as the current state.
     */
    private val errorChannel = SingleEvent<UserFacingException>()
    val errors: Flow<UserFacingException> = errorChannel.flow

    /**
     * Written only by publishTickets, each item standing for one dossier; valid items are ordered
     * by earliest validFromTime, expired ones by latest validUntilTime first.
     */
    private val mutableValidTickets = MutableStateFlow<List<TicketItem>>(emptyList())
    private val mutableExpiredTickets = MutableStateFlow<List<TicketItem>>(emptyList())

    /**
     * An BravaZo item exists only while the check state holds a check-in time; otherwise null
     * hides it.
     */
    private val validityFlow: Flow<TicketBravaZoItem?> =
        bravaZoManager.checkState.map { state ->
            state?.checkInTimeInMillis?.let {
                TicketBravaZoItem(it)
            }
        }

    /**
     * combine emits only once all three flows have a value, and stateIn keeps the upstream alive
     * for 5 seconds after the last subscriber leaves; example: no check-in, no tickets and two
     * subscriptions give header, empty item, subscription, subscription.
     */
    val validItems: StateFlow<List<TicketListItem>> =
        combine(
            validityFlow,
            mutableValidTickets,
            abos
        ) { bravaZoItem, items, aboItems ->
            buildList {
                add(TicketHeaderItem(R.string.label_nowvalid))
                if (bravaZoItem != null)
                    add(bravaZoItem)

                // The empty placeholder appears only when there is neither an BravaZo check-in
                // nor a ticket; subscriptions are appended after it regardless.
                if (bravaZoItem == null && items.isEmpty()) {
                    add(
                        TicketEmptyItem(R.string.ticketsAndAbos_no_valid_tickets)
                    )
                } else {
                    addAll(items)
                }
                addAll(aboItems)
            }
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * Example: with no payment and no expired tickets the result is an empty list, with no header
     * at all.
     */
    val expiredItems: StateFlow<List<TicketListItem>> =
        combine(
            mutableExpiredTickets,
            bravaZoManager.getHasPaymentState()
        ) { items, hasPayment ->
            buildList {
                // The BravaZo history entry is shown whenever a payment is registered, even with
                // no expired tickets and without a header.
                if (hasPayment) {
                    add(TicketBravaZoHistoryItem)
                }
                if (items.isNotEmpty()) {
                    add(TicketHeaderItem(R.string.ticketsAndAbos_expired_tickets_section_title))
                    addAll(items)
                }
            }
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())


    /**
     * Builds one row per dossier; the texts and validity times come from the first DTO, while the
     * group size sets only isMultipleTickets and the refund status is combined over all DTOs. The
     * list must not be empty, since first() throws; groupBy never produces empty groups.
     */
    private fun createGroupItem(
        dossierId: String,
        groupedTicketDtos: List<TicketDto>,
        isExpired: Boolean
    ): TicketItem {
        val dto = groupedTicketDtos.first()
        val displayInfo = dto.displayInfo

        // displayInfo wins when present; otherwise the subtitle gets replaceArrowSymbols for
        // display, while the accessibility label uses the unchanged title.
        val title = if (displayInfo != null) displayInfo.ticketTypeLine else dto.articleTitle
        val subtitle =
            if (displayInfo != null) displayInfo.titleLine?.toString() else dto.title?.replaceArrowSymbols()
        val titleAccessibilityLabel =
            if (displayInfo != null) displayInfo.titleLine?.formatAccessibilityLabel(context) else dto.title
        val additional = displayInfo?.additionalInfoLine
        val multiple = groupedTicketDtos.size > 1
        val status = groupedTicketDtos.combinedStatus()
        return TicketItem(
            dossierId = dossierId,
            ticketType = title,
            title = subtitle,
            accessibilityTitle = titleAccessibilityLabel,
            additionalInfoLine = additional,
            isMultipleTickets = multiple,
            isExpired = isExpired,
            refundState = status,
            validFrom = dto.validFromTime,
            validUntil = dto.validUntilTime
        )
    }

    /**
     * Loads the traveler and the tickets from the database, then the additional data if a
     * CalsaRa is logged in, and posts the result on the view state flow.
     *
     * @param silent loading flag passed to the loading view state
     * @param additionalDataGetter add loading of further data
     */
    private fun loadAsync(silent: Boolean, additionalDataGetter: (suspend () -> Unit)? = null) {
        // Set on the calling thread before the coroutine starts, so observers see the loading
        // state at once.
        mutableViewState.value = ViewState.Loading(silent)
        viewModelScope.launch(Dispatchers.IO) {
            // Any Exception from the database, the traveler query or the additional step lands in
            // the catch; flows already published before the failure keep their values.
            try {
                // get Traveler
                travelerMutable.value =
                    if (accountPreferences.hasCalsaRaId()) {
                        travelersTable.queryLoggedIn()
                    } else {
                        null
                    }

                // first publish the tickets from the DB
                publishTickets(ticketsTable.queryAll())

                // Called with the traveler just read and before the additional step, so the
                // DB-based list is complete even if the upload later fails.
                updateAboListItems(travelerMutable.value)
                // if a swiss pass is logged in, get further data
                if (accountPreferences.hasCalsaRaId()) {
                    // load additional data
                    additionalDataGetter?.invoke()
                }
                // Reached only after the additional step has finished, so the loading state covers
                // the upload as well.
                mutableViewState.value = ViewState.Success
            } catch (t: Exception) {
                val exception = UserFacingException.FACTORY.fromThrowable(t)
                mutableViewState.value = ViewState.Error(exception)
                errorChannel.emit(exception)
            }
        }
    }

    /**
     * Uploads the stored tickets and replaces the database content with the returned list, keyed
     * by calsaRaIdOrFallback; it publishes nothing, so callers re-query and call publishTickets
     * afterwards.
     */
    private suspend fun loadTicketsInternal() {
        val ticketsDbDtos = ticketsTable.queryAll()
        val tickets = mobservRepository.uploadLocalTickets(ticketsDbDtos)
        ticketsTable.deleteOldTicketsAndSaveNew(
            tickets,
            accountPreferences.calsaRaIdOrFallback
        )
    }

    private suspend fun refreshBravaZoJourneys() {
        bravaZoManager.refreshJourneys(failSilently = true)
    }

    /**
     * Priority PENDING over PARTIALLY over COMPLETE over NORMAL; example: [COMPLETE, PENDING]
     * gives PENDING, and an empty list or any other states give NORMAL.
     */
    private fun List<TicketDto>.combinedStatus(): RefundState {
        val statuses = this.map { it.parsedRefundState }
        return when {
            statuses.any { it == RefundState.PENDING } -> RefundState.PENDING
            statuses.any { it == RefundState.PARTIALLY } -> RefundState.PARTIALLY
            statuses.any { it == RefundState.COMPLETE } -> RefundState.COMPLETE
            else -> RefundState.NORMAL

        }
    }


    private fun publishTickets(tickets: List<TicketDto>) {
        val onDate = LocalDateTime.now()
        // One timestamp for the whole list, so every ticket is judged against the same instant.
        val (valid, expired) = tickets.partition { it.isValidAt(onDate) }
        // groupBy keeps the query order inside each group, so first() is the dossier's first
        // queried ticket and the sort uses its validFromTime; example: dossier A from 10:00 and B
        // from 08:00 give B, A.
        val validItems = valid.groupBy { it.dossierId }
            .toList()
            .sortedBy { it.second.first().validFromTime }
            .map { (dossierId, groupedTicketDtos) ->
                createGroupItem(
                    dossierId = dossierId,
                    groupedTicketDtos = groupedTicketDtos,
                    isExpired = false,
                )
            }
        mutableValidTickets.value = validItems

        // Sorted descending, so the dossier whose first ticket ended most recently comes first.
        val expiredItems = expired.groupBy { it.dossierId }
            .toList()
            .sortedByDescending { it.second.first().validUntilTime }
            .map { (dossierId, groupedTicketDtos) ->
                createGroupItem(
                    dossierId = dossierId,
                    groupedTicketDtos = groupedTicketDtos,
                    isExpired = true,
                )
            }
        mutableExpiredTickets.value = expiredItems
    }

    /**
     * Uploads and reloads the tickets, refreshes the BravaZo journeys if [failSilently] is set,
     * and publishes the tickets from the database.
     */
    fun loadExpiredTickets(failSilently: Boolean) {
        // The view state is loud when failSilently is false; BravaZo journeys are refreshed only
        // when failSilently is true, and the ticket upload always runs in parallel with it.
        loadAsync(!failSilently) {
            // Both jobs run at the same time on IO; awaitAll waits for both and rethrows a
            // failure, which reaches the catch in loadAsync.
            withContext(Dispatchers.IO) {
                listOf(
                    async { loadTicketsInternal() },
                    async { if (failSilently) refreshBravaZoJourneys() },
                ).awaitAll()
            }

            // The traveler is read again and the tickets republished after the upload, so the list
            // shows the saved upload result and not the earlier DB-only publish.
            travelerMutable.value =
                if (accountPreferences.hasCalsaRaId()) {
                    travelersTable.queryLoggedIn()
                } else {
                    null
                }

            publishTickets(ticketsTable.queryAll())
        }
    }

    fun loadTicketsAndAbos(silent: Boolean) {
        // Passes !silent as the loading flag; the subscriptions are reloaded alongside the upload
        // only when silent is true.
        loadAsync(!silent) {
            withContext(Dispatchers.IO) {
                listOf(
                    async { loadTicketsInternal() },
                    async { if (silent) loadAbosInternal() },
                ).awaitAll()
            }

            travelerMutable.value =
                if (accountPreferences.hasCalsaRaId()) {
                    travelersTable.queryLoggedIn()
                } else {
                    null
                }

            publishTickets(ticketsTable.queryAll())
        }
    }

    /**
     * Gives loadAsync a loading flag of true and skips loadAbosInternal in the parallel step.
     */
    override fun reloadAbos() {
        loadTicketsAndAbos(false)
    }

    /**
     * No additional step: only the traveler, the database tickets and updateAboListItems run, with
     * no upload.
     */
    override fun reloadAbosOnEvent() {
        loadAsync(silent = true)
    }

    /**
     * This is the view model factory for the ViewModel of this class.
     */
    class Factory(
        private val ticketsDbTable: TicketsDbTable,
        private val mobservRepository: MobservRepository,
        private val travelersDbTable: TravelersDbTable,
        private val bravaZoManager: BravaZoManager,
        private val authManager: AuthManager,
        private val accountPreferences: UserAccountStore,
        private val fareNetworkTravelCardsDbTable: FareNetworkTravelCardsDbTable,
        private val context: Context
    ) : BaseViewModelFactory<TicketListViewModel>() {
        /**
         * Passes the factory's dependencies in the order the internal constructor declares them.
         */
        override fun createViewModel(): TicketListViewModel {
            return TicketListViewModel(
                ticketsDbTable,
                mobservRepository,
                travelersDbTable,
                bravaZoManager,
                authManager,
                accountPreferences,
                fareNetworkTravelCardsDbTable,
                context
            )
        }
    }
}
