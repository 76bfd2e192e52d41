/*
 * Supplies the ticket screen's state and a checked-in signal. The logged-in traveler is combined
 * with the manager's journey state. In either tracking state, the view state also takes the
 * tracker's first ticket and its check-in station name; any other state yields the traveler alone.
 * A coroutine started at construction maps every journey state to a checked-in Boolean and emits
 * it through a single-event holder. The factory builds the view model from the same two
 * dependencies.
 */
package bravazo.ticket

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.connection.mapper.SingleEvent
import app.db.tables.TravelersDbTable
import app.journey.JourneyState
import app.tabs.BaseViewModelFactory
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel
import ch.sbb.mobile.android.vnext.featureeasyride.BravaZoManager
import com.zalririx.sdk.api.services.tracking.Tracker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import state.ViewState2

class BravaZoTicketViewModel(
    private val bravaZoManager: BravaZoManager,
    private val travelersDbTable: TravelersDbTable,
) : ViewModel() {

    /**
     * Cold flow: the database query runs on each collection, so it runs again whenever stateIn
     * restarts the upstream after subscribers return.
     */
    private val loggedInProfile: Flow<TravelerModel> = flow {
        emit(travelersDbTable.queryLoggedIn())
    }

    /**
     * combine emits only after both sources have produced a value, so until then collectors see
     * ViewState2.Empty. The upstream stays active for 5000 ms after the last subscriber leaves.
     */
    val viewState: StateFlow<ViewState2<BravaZoTicketViewState>> =
        loggedInProfile.combine(bravaZoManager.journeyState) { profile, journeyState ->
            ViewState2.WithData(
                when (journeyState) {
                    is JourneyState.TrackingState -> journeyState.tracker.mapToViewState(profile)
                    is JourneyState.TrackingIdleState -> journeyState.tracker.mapToViewState(profile)
                    else -> BravaZoTicketViewState(checkedInUserDetails = profile, ticket = null, checkinStationName = null)
                }
            )
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000L),
            initialValue = ViewState2.Empty,
        )

    private val checkedInState = SingleEvent<Boolean>()
    val checkedIn: Flow<Boolean> = checkedInState.flow

    init {
        viewModelScope.launch {
            // SyncState counts as checked in here, even though viewState maps it to a null ticket.
            bravaZoManager.journeyState.collect { state ->
                val isCheckedIn = state is JourneyState.SyncState ||
                    state is JourneyState.TrackingIdleState ||
                    state is JourneyState.TrackingState
                checkedInState.emit(isCheckedIn)
            }
        }
    }

    private fun Tracker.mapToViewState(
        loggedInProfile: TravelerModel,
    ): BravaZoTicketViewState = BravaZoTicketViewState(
        checkedInUserDetails = loggedInProfile,
        ticket = tickets?.firstOrNull(),
        checkinStationName = checkInStationName,
    )

    /**
     * The check-in time in milliseconds serves as the id; the result is null when checkState holds
     * no value.
     */
    fun getTicketId(): Long? = bravaZoManager.checkState.value?.checkInTimeInMillis

    class ViewModelFactory(
        private val bravaZoManager: BravaZoManager,
        private val travelersDbTable: TravelersDbTable,
    ) : BaseViewModelFactory<BravaZoTicketViewModel>() {
        override fun createViewModel(): BravaZoTicketViewModel = BravaZoTicketViewModel(
            bravaZoManager = bravaZoManager,
            travelersDbTable = travelersDbTable,
        )
    }
}
