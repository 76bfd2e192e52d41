/*
 * Turns journey-tracking state from the manager into screen states and keeps a header describing
 * the current traveler. The screenState flow combines the journey and station flows and maps each
 * JourneyState either to an error screen or to a controls-visibility state; NotReady states go
 * through a priority filter first. Two collectors started in init reload the profile into the
 * header flow whenever the tracker state or the user-profile sync emits. Station selection depends
 * on call order: getStationNames caches the nearby stations, and selectStation can only match
 * names from that cache. The noNearbyStation flag is written while mapping ReadyState and read
 * while mapping NotReadyState, so its value comes from the last ReadyState seen.
 */
package bravazo

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.commuting2.AuthManager
import app.connection.mapper.SingleEvent
import app.coroutines.ApplicationScope
import app.db.tables.TravelersDbTable
import app.weldario.PassInfoSummary
import app.bralevia.BravaZoHeaderInfo
import app.journey.JourneyState
import app.journey.RecoveryAction
import app.journey.ScreenState
import app.preferences.PaymentPrefs
import app.preferences.UserAccountStore
import app.tabs.BaseViewModelFactory
import ch.sbb.mobile.android.vnext.common.atinternet.screens.BravaZoTrackingIdleScreen
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodDto
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.model.PaymentMethodInfo
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelClass
import ch.sbb.mobile.android.vnext.featureeasyride.BravaZoManager
import ch.sbb.mobile.android.vnext.featureeasyride.R
import com.zalririx.sdk.api.domains.Station
import com.zalririx.sdk.api.services.tracking.JourneyTracking
import com.zalririx.sdk.api.services.tracking.Tracker
import com.zalririx.sdk.api.services.tracking.domain.NovaDVTicketData
import java.util.EnumSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class BravaZoViewModel(
    private val travelersDb: TravelersDbTable,
    private val bravaZoManager: BravaZoManager,
    private val accountPreferences: UserAccountStore,
    private val bravaZoPreferences: PaymentPrefs,
    private val authManager: AuthManager,
    private val context: Context
) : ViewModel() {

    /**
     * Header state starts blank (empty name and summary, no unsupported-card text, flag false)
     * until loadProfile writes a value.
     */
    private val mutableViewState = MutableStateFlow<BravaZoHeaderInfo>(BravaZoHeaderInfo("", "", null, false))
    private val viewState = mutableViewState.asStateFlow()

    /**
     * One-shot loading signal; in this class it is emitted only while mapping CheckingOutState.
     */
    private val mutableLoading = SingleEvent<Boolean>()
    val loading: Flow<Boolean> = mutableLoading.flow

    /**
     * One-shot error signal whose emitted flag suppresses repeats until dismissError clears it.
     */
    private val mutableError = SingleEvent<UserFacingException>()
    private val error = mutableError.flow

    /**
     * Empty until getStationNames runs while the journey is in ReadyState.
     */
    private var stations: List<Station> = listOf()

    /**
     * True when the last ReadyState listed at least one nearby station; it decides how
     * NO_NEARBY_STATION is shown.
     */
    private var noNearbyStation = false

    /**
     * combine re-runs the mapping whenever either source emits, and stateIn with Eagerly starts
     * collecting at once in viewModelScope. The value is null before the first mapping and also
     * during onboarding.
     */
    val screenState: StateFlow<ScreenState?> = bravaZoManager.journeyState
        .combine(bravaZoManager.stationState) { state, station ->
            val selectedStation = station?.name()
            when (state) {
                is JourneyState.AuthIssueState -> ScreenState.Error(
                    titleRes = R.string.easy_ride_authentication_failed_alert_title,
                    messageRes = R.string.easy_ride_authentication_failed_alert_message,
                    buttonRes = R.string.label_retry_retry,
                    errorActionType = RecoveryAction.RETRY_AUTH
                )
                is JourneyState.UserBlockedState -> ScreenState.Error(
                    titleRes = R.string.bravazo_blocked_user_error_title,
                    messageRes = R.string.bravazo_blocked_user_error_text,
                    buttonRes = R.string.bravazo_blocked_user_error_contact_form,
                    errorActionType = RecoveryAction.OPEN_CONTACT_FORM
                )
                is JourneyState.UserHasGAState -> ScreenState.Error(
                    titleRes = R.string.easy_ride_start_ride_traveller_has_ga_error_alert_title,
                    messageRes = R.string.easy_ride_start_ride_traveller_has_ga_error_alert_message
                )
                is JourneyState.SyncState,
                is JourneyState.CheckingInState -> ScreenState.ControlsState.AllVisibleAndDisabled(selectedStation)
                is JourneyState.OnboardingState -> null
                is JourneyState.CheckingOutState -> {
                    // Side effect inside the mapping, so it fires again each time the combine
                    // re-evaluates during checkout, for example after a station change.
                    mutableLoading.emit(true)
                    ScreenState.ControlsState.AllHidden(selectedStation)
                }
                is JourneyState.ClosingState -> ScreenState.ControlsState.AllHidden(selectedStation)
                is JourneyState.ClosedState -> ScreenState.ControlsState.AllVisibleAndChangeDepartureDisabled(selectedStation)
                is JourneyState.NotReadyState -> mapNotReadyState(selectedStation, state)
                is JourneyState.ReadyState -> {
                    // Recorded here so that a later NotReadyState with NO_NEARBY_STATION can
                    // choose between a one-time error and a coverage error screen.
                    noNearbyStation = state.nearbyStations.isNotEmpty()
                    ScreenState.ControlsState.AllVisibleAndEnabled(selectedStation)
                }
                is JourneyState.TrackingIdleState -> ScreenState.Error(
                    titleRes = R.string.easy_ride_idletracking_info_title,
                    messageRes = R.string.easy_ride_idletracking_info_description_redesign,
                    buttonRes = R.string.easy_ride_idletracking_info_button_title,
                    errorActionType = RecoveryAction.LOCATION_OR_CONNECTIVITY_INSUFFICIENT,
                    atiTrackingScreen = BravaZoTrackingIdleScreen
                )
                is JourneyState.TrackingState -> ScreenState.ControlsState.AllHidden(selectedStation)
                is JourneyState.WarningsChangedState -> ScreenState.ControlsState.AllVisibleAndChangeDepartureDisabled(selectedStation)
            }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Read from preferences once at construction; setTravelClass keeps this field and the
     * preference in step.
     */
    var travelClass: TravelClass = bravaZoPreferences.travelClass
        private set

    /**
     * Fallback header used when loading the profile throws.
     */
    private val emptyViewState = BravaZoHeaderInfo("", "", null, false)

    init {
        // trackerState exposes a value, so collecting it delivers the current value first; the
        // profile therefore loads right after construction and again on each tracker change.
        viewModelScope.launch(Dispatchers.IO) {
            bravaZoManager.trackerState.collect(TrackerCollector())
        }
        viewModelScope.launch(Dispatchers.IO) {
            // Each profile sync reloads the header as well.
            authManager.userProfileSyncFlow.collect(RefreshCollector())
        }
    }

    /**
     * Works in two phases. Loading stations or disabled station lookup returns early. Otherwise
     * the reasons are narrowed to the first present of five priority reasons, and the if/else
     * chain below then checks its own order. Example: {CONNECTIVITY, AIRPLANE_MODE_ENABLED}
     * narrows to {AIRPLANE_MODE_ENABLED} and shows the flight-mode error. {NOT_IN_COVERAGE_AREA,
     * CONNECTIVITY} has none of the five, so the full set is kept and the coverage error wins.
     */
    private fun mapNotReadyState(selectedStation: String?, state: JourneyState.NotReadyState): ScreenState {
        // Narrow the reasons down to the one with the highest priority
        val collection = when {
            // This return leaves the whole function, so the early case never reaches the chain
            // below.
            state.isFirstReasonLoadingStations || state.isFirstReasonStationLookupDisabled -> return ScreenState.ControlsState.OnlyChangeDepartureHidden(
                selectedStation
            )
            else -> {
                when {
                    // When a priority reason is present, the other reasons are dropped.
                    // {USER_INSOLVENT, NOT_IN_COVERAGE_AREA} therefore shows the payment error
                    // rather than the coverage error.
                    state.reasons.contains(JourneyTracking.NotReadyReason.USER_INSOLVENT) -> EnumSet.of(JourneyTracking.NotReadyReason.USER_INSOLVENT)
                    state.reasons.contains(JourneyTracking.NotReadyReason.AIRPLANE_MODE_ENABLED) -> EnumSet.of(JourneyTracking.NotReadyReason.AIRPLANE_MODE_ENABLED)
                    state.reasons.contains(JourneyTracking.NotReadyReason.LOCATION_SERVICE_NOT_AVAILABLE) -> EnumSet.of(
                        JourneyTracking.NotReadyReason.LOCATION_SERVICE_NOT_AVAILABLE
                    )
                    state.reasons.contains(JourneyTracking.NotReadyReason.LOCATION_SERVICES_WRONG_ACCURACY) -> EnumSet.of(
                        JourneyTracking.NotReadyReason.LOCATION_SERVICES_WRONG_ACCURACY
                    )
                    state.reasons.contains(JourneyTracking.NotReadyReason.TRACKING_ELSEWHERE) -> EnumSet.of(
                        JourneyTracking.NotReadyReason.TRACKING_ELSEWHERE
                    )
                    else -> state.reasons
                }
            }
        }
        // The checks run top to bottom, and the first match decides the screen.
        return if (collection.contains(JourneyTracking.NotReadyReason.NOT_IN_COVERAGE_AREA)) {
            ScreenState.Error(
                titleRes = R.string.easy_ride_unsupported_location_alert_title,
                messageRes = R.string.easy_ride_unsupported_location_alert_message
            )
        } else if (collection.contains(JourneyTracking.NotReadyReason.NO_NEARBY_STATION)) {
            // With nearby stations known, the user gets a single error event and the controls stay
            // visible with departure change disabled.
            if (noNearbyStation) {
                // Keeps repeated re-mappings from emitting the same error again until dismissError
                // resets the flag.
                if (!mutableError.emitted) {
                    mutableError.emit(UserFacingException.FACTORY.createWithCode("VXA-7023", false))
                }
                ScreenState.ControlsState.AllVisibleAndChangeDepartureDisabled(selectedStation)
            } else {
                ScreenState.Error(
                    titleRes = R.string.easy_ride_unsupported_location_alert_title,
                    messageRes = R.string.easy_ride_unsupported_location_alert_message
                )
            }
        } else if (collection.contains(JourneyTracking.NotReadyReason.USER_INSOLVENT)) {
            ScreenState.Error(
                titleRes = R.string.easy_ride_missing_payment_method_alert_title,
                messageRes = R.string.easy_ride_missing_payment_method_alert_message,
                buttonRes = R.string.bravazo_change_payment,
                errorActionType = RecoveryAction.SELECT_PAYMENT_METHOD
            )
        } else if (collection.contains(JourneyTracking.NotReadyReason.LOCATION_SERVICE_NOT_AVAILABLE) ||
            collection.contains(JourneyTracking.NotReadyReason.LOCATION_SERVICES_WRONG_ACCURACY) ||
            collection.contains(JourneyTracking.NotReadyReason.LOCATION_SERVICE_INSUFFICIENT_ACCURACY_PERMISSION)
        ) {
            ScreenState.Error(
                titleRes = R.string.easy_ride_wrong_location_accuracy_alert_title,
                messageRes = R.string.easy_ride_wrong_location_accuracy_alert_message,
                buttonRes = R.string.label_change_location_permission,
                errorActionType = RecoveryAction.LOCATION_OR_CONNECTIVITY_INSUFFICIENT
            )
        } else if (collection.contains(JourneyTracking.NotReadyReason.AIRPLANE_MODE_ENABLED)) {
            ScreenState.Error(
                titleRes = R.string.easy_ride_flightmode_enabled_alert_title,
                messageRes = R.string.easy_ride_flightmode_enabled_alert_message,
                buttonRes = R.string.easy_ride_idletracking_info_button_title,
                errorActionType = RecoveryAction.LOCATION_OR_CONNECTIVITY_INSUFFICIENT
            )
        } else if (collection.contains(JourneyTracking.NotReadyReason.CONNECTIVITY)) {
            ScreenState.Error(
                titleRes = R.string.error_connection_cannotconnect_title,
                messageRes = R.string.error_connection_cannotconnect_message,
                buttonRes = R.string.easy_ride_idletracking_info_button_title,
                errorActionType = RecoveryAction.LOCATION_OR_CONNECTIVITY_INSUFFICIENT
            )
        } else if (collection.contains(JourneyTracking.NotReadyReason.SERVER_FAILURE)) {
            ScreenState.Error(
                titleRes = R.string.easy_ride_unreachable_service_alert_title,
                messageRes = R.string.easy_ride_unreachable_service_alert_message
            )
        } else if (collection.contains(JourneyTracking.NotReadyReason.MISSING_USER_DATA)) {
            ScreenState.Error(
                titleRes = R.string.easy_ride_incomplete_profile_alert_title,
                messageRes = R.string.easy_ride_incomplete_profile_alert_message,
                buttonRes = R.string.easy_ride_incomplete_profile_alert_button,
                errorActionType = RecoveryAction.OPEN_PROFILE
            )
        } else if (collection.contains(JourneyTracking.NotReadyReason.EXPIRED_CLIENT)) {
            ScreenState.Error(
                titleRes = R.string.easy_ride_client_issue_alert_title,
                messageRes = R.string.easy_ride_client_issue_alert_message
            )
        } else if (collection.contains(JourneyTracking.NotReadyReason.UNABLE_TO_DISPLAY_TICKET)) {
            ScreenState.Error(
                titleRes = R.string.easy_ride_ticket_issue_alert_title,
                messageRes = R.string.easy_ride_ticket_issue_alert_message
            )
        } else if (collection.contains(JourneyTracking.NotReadyReason.TRACKING_ELSEWHERE)) {
            ScreenState.Error(
                titleRes = R.string.bravazo_tracking_elsewhere_title,
                messageRes = R.string.bravazo_tracking_elsewhere_message,
                buttonRes = R.string.bravazo_tracking_elsewhere_checkout,
                errorActionType = RecoveryAction.CHECK_OUT_ELSEWHERE
            )
        } else {
            // Covers any remaining reasons, and also an empty reason set.
            ScreenState.Error(
                titleRes = R.string.easy_ride_start_ride_general_error_alert_title,
                messageRes = R.string.easy_ride_start_ride_general_error_alert_message
            )
        }
    }

    /**
     * The emitted tracker is ignored; loadProfile reads the current tracker state itself.
     */
    private inner class TrackerCollector : FlowCollector<Tracker?> {
        override suspend fun emit(value: Tracker?) {
            loadProfile()
        }
    }

    /**
     * Profile sync emissions carry no data and only trigger a reload.
     */
    private inner class RefreshCollector : FlowCollector<Unit> {
        override suspend fun emit(value: Unit) {
            loadProfile()
        }
    }

    /**
     * singleOrNull yields null when no cached station or more than one cached station has this
     * name, and the manager is then left unchanged.
     */
    fun selectStation(stationName: String) {
        stations.singleOrNull { it.name() == stationName }
            ?.let { bravaZoManager.setStation(it) }
    }

    /**
     * Writes the in-memory value and the persisted preference together.
     */
    fun setTravelClass(value: TravelClass) {
        this.travelClass = value
        bravaZoPreferences.travelClass = value
    }

    /**
     * Runs only when no payment method is stored yet. Only a B2C default account method is
     * converted, and it is stored only if its type is supported, marked as incomplete.
     */
    fun preselectPaymentMethod() {
        if (bravaZoPreferences.paymentMethod != null) return

        val paymentMethodInfo = (accountPreferences.defaultPaymentMethod as? PaymentMethodInfo.B2C)?.let {
            PaymentMethodDto(it.sbbId, it.acquirer)
        }
        // A null conversion (non-B2C or no default method) makes the comparison false, so nothing
        // is stored.
        if (paymentMethodInfo?.paymentMethodType?.isSupportedByBravaZo() == true) {
            bravaZoPreferences.isPaymentMethodIncomplete = true
            bravaZoPreferences.paymentMethod = paymentMethodInfo
        }
    }

    /**
     * Also refreshes the station cache used by selectStation as a side effect. Outside ReadyState
     * it returns an empty list and leaves the old cache in place.
     */
    fun getStationNames(): List<String> {
        return when (val internalState = bravaZoManager.journeyState.value) {
            is JourneyState.ReadyState -> {
                this.stations = internalState.nearbyStations
                return stations.map { it.name() }
            }
            else -> listOf()
        }
    }

    /**
     * Builds the header from the logged-in traveler. With no tracker, it tells the manager the
     * profile is loaded and uses the stored name and supported summary. With a tracker, it uses
     * the first ticket: the name comes from the ticket's user data for NovaDV tickets and from the
     * stored traveler otherwise, and the summary is built from the ticket's passes.
     */
    private suspend fun loadProfile() = withContext(Dispatchers.IO) {
        try {
            val travelerModel = travelersDb.queryLoggedIn()
            val isOevGAEnabled = accountPreferences.isOevGuthabenEnabled
            val unsupportedCard = BravaZoTextHelper.getUnsupportedTravelCardsText(travelerModel, context)
            val trackerState = bravaZoManager.trackerState.value
            if (trackerState == null) {
                bravaZoManager.onProfileLoaded(travelerModel)
                mutableViewState.value = BravaZoHeaderInfo(
                    travelerModel.fullName,
                    BravaZoTextHelper.getSupportedSummary(travelerModel, context),
                    unsupportedCard,
                    isOevGAEnabled
                )
            } else {
                // Throws when tickets is null or empty; the catch below turns that into the empty
                // header.
                val firstTicket = requireNotNull(trackerState.tickets?.firstOrNull())
                (firstTicket.ticketData() as? NovaDVTicketData)?.let {
                    val userData = it.userData()
                    mutableViewState.value = BravaZoHeaderInfo(
                        "${userData.firstName()} ${userData.lastName()}",
                        PassInfoSummary(context, travelerModel).summarize(firstTicket.passes() ?: listOf()),
                        unsupportedCard,
                        isOevGAEnabled
                    )
                } ?: run {
                    mutableViewState.value = BravaZoHeaderInfo(
                        travelerModel.fullName,
                        PassInfoSummary(context, travelerModel).summarize(firstTicket.passes() ?: listOf()),
                        unsupportedCard,
                        isOevGAEnabled
                    )
                }
            }
        } catch (e: Exception) {
            // Any failure, including the traveler query, resets the header rather than leaving
            // stale data.
            mutableViewState.value = emptyViewState
        }
    }

    fun loadTravelerProfile() {
        // Launched on the scope's default dispatcher; loadProfile switches to IO itself.
        viewModelScope.launch {
            loadProfile()
        }
    }

    /**
     * Launched in ApplicationScope instead of viewModelScope, so clearing this view model does not
     * cancel the acceptance; the function returns the Job.
     */
    fun onOnboardingCompleted() = ApplicationScope.scope.launch {
        bravaZoManager.onAgbAccepted(context)
    }

    fun dismissError() {
        // Allows the next NO_NEARBY_STATION mapping to emit the error again.
        mutableError.emitted = false
    }

    fun observeError(): Flow<UserFacingException> {
        return this.error
    }

    /**
     * Exposes the header read-only; only loadProfile writes it.
     */
    fun observeViewState(): StateFlow<BravaZoHeaderInfo> {
        return this.viewState
    }

    fun getSelectedStationName(): String? {
        // Reads the manager's current station directly, independent of the local station cache.
        return bravaZoManager.stationState.value?.name()
    }

    class BravaZoViewModelFactory(
        private val travelersDb: TravelersDbTable,
        private val bravaZoManager: BravaZoManager,
        private val accountPreferences: UserAccountStore,
        private val bravaZoPreferences: PaymentPrefs,
        private val authManager: AuthManager,
        private val context: Context
    ) : BaseViewModelFactory<BravaZoViewModel>() {
        /**
         * Passes its dependencies unchanged into a new view model on each call.
         */
        override fun createViewModel() = BravaZoViewModel(
            travelersDb,
            bravaZoManager,
            accountPreferences,
            bravaZoPreferences,
            authManager,
            context
        )
    }
}
