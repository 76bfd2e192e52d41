/*
 * Builds the item list for the trip list screen and tracks the loading state of its trip
 * operations. The list combines three inputs: an optional cockpit item, the loaded trips, and a
 * flag computed from the notification channel and push preferences. The cockpit item comes from
 * the cockpit feature's state flow combined with preconditions that only refreshCockpit sets.
 * loadTrips and deleteTrip run on the IO dispatcher and write both the view state and the trip
 * list. updateCockpitVisible is the only way to recompute the flag after construction.
 */
package app.trips.triplist

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.commuting2.TripManager
import ch.sbb.mobile.android.vnext.common.features.FeatureAwareApplication
import app.feature.control.FragmentProvider
import app.notification.NotificationHelper
import app.preferences.AppPreferences
import app.preferences.PushPreferences
import app.tabs.BaseViewModelFactory
import app.zendalix.cockpit.CockpitItem
import app.zendalix.cockpit.CockpitOnboardingItem
import app.zendalix.cockpit.CockpitPreconditionsItem
import app.zendalix.cockpit.NoJourneysItem
import app.zendalix.cockpit.NotificationSettingsItem
import app.zendalix.cockpit.SpacerItem
import app.zendalix.cockpit.TripCompanionItem
import app.zendalix.cockpit.TripItem
import app.zendalix.cockpit.TripsTitleItem
import cockpit.CockpitPreconditions
import app.cockpit.CockpitState
import app.feature.cockpit.Companion2
import ch.sbb.mobile.android.vnext.common.dto.JourneyInformationDto
import ch.sbb.mobile.android.vnext.common.dto.TripDto
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.state.ViewState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TripListViewModel(
    context: Context,
    cockpitFeature: FragmentProvider?,
    appPreferences: AppPreferences,
    private val pushPreferences: PushPreferences,
    private val notificationHelper: NotificationHelper,
    private val tripManager: TripManager
) : ViewModel() {

    /**
     * Tracks only the status of load and delete calls; an error does not clear tripsMutable, so
     * previously listed trips stay in tripListItems.
     */
    private val viewStateMutable: MutableStateFlow<ViewState> = MutableStateFlow(ViewState.Loading())
    val viewStateFlow: StateFlow<ViewState> = viewStateMutable.asStateFlow()


    /**
     * Stays null until refreshCockpit runs, and while it is null cockpitItemFlow emits only null.
     */
    private val cockpitStateMutable: MutableStateFlow<CockpitPreconditions?> = MutableStateFlow(null)

    /**
     * With no feature provider, flowOf(null) still emits once, so combine can produce values
     * without a cockpit state.
     */
    private val cockpitFeatureFlow: Flow<CockpitState?> =
        cockpitFeature?.observeStates(context) ?: flowOf(null)

    /**
     * The when branches are checked in order. For example, enabled preconditions with
     * showCockpitOnboarding true give the onboarding item even if the feature state is a
     * ProcessorStartReason. WhileSubscribed(5_000) keeps the upstream combine running for five
     * seconds after the last collector stops.
     */
    private val cockpitItemFlow: StateFlow<TripCompanionItem?> =
        cockpitFeatureFlow.combine(cockpitStateMutable) { cockpitFeatureState, cockpitPreconditions ->
            when {
                !appPreferences.isCockpitFeatureEnabled -> null // If cockpit is not enabled, cockpit cannot start
                cockpitPreconditions == null -> null
                !cockpitPreconditions.isCockpitEnabledByUser -> null // If cockpit is not enabled, cockpit cannot start
                cockpitPreconditions.showCockpitOnboarding -> CockpitOnboardingItem()
                !cockpitPreconditions.allMet() -> CockpitPreconditionsItem(cockpitPreconditions)
                // Only a ProcessorStartReason state yields a CockpitItem, and it carries that
                // state's journey information for the in-progress check.
                cockpitFeatureState is Companion2.ProcessorStartReason -> CockpitItem(journeyInfo = cockpitFeatureState.journeyInformation)
                else -> null
            }
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = null,
        )

    /**
     * Null means not loaded yet. It differs from an empty list for deleteTrip, but both make
     * tripListItems add NoJourneysItem.
     */
    private val tripsMutable: MutableStateFlow<List<TripDto>?> = MutableStateFlow(null)

    /**
     * Computed once at construction; it is not observed, so it changes only through
     * updateCockpitVisible.
     */
    private val cockpitVisibleMutable: MutableStateFlow<Boolean> = MutableStateFlow(isCockpitAllowed())

    /**
     * All three inputs are StateFlows with initial values, so a collector gets a list right away,
     * even before trips are loaded.
     */
    val tripListItems: Flow<List<TripCompanionItem>> =
        combine(cockpitItemFlow, tripsMutable, cockpitVisibleMutable) { cockpitItem, trips, cockpitVisible ->
            buildList<TripCompanionItem> {
                if (cockpitItem == null) {
                    if (trips != null) {
                        // No cockpit item. Show only the trips
                        addAll(trips.mapNotNull { toTripItem(it, null) })
                    }

                } else if (cockpitItem is CockpitPreconditionsItem || cockpitItem is CockpitOnboardingItem || cockpitItem is SpacerItem) {
                    // Cockpit item is onboarding or preconditions. Show essentials and add trips items
                    add(cockpitItem)
                    // A null or empty trip list gives only the cockpit item here, with no title.
                    if (!trips.isNullOrEmpty()) {
                        add(TripsTitleItem) // Only add title if trips are available
                        addAll(trips.mapNotNull { toTripItem(it, null) })
                    }

                } else if (cockpitItem is CockpitItem) {
                    // Cockpit item is cockpit
                    val allTripItems: List<TripItem> = trips?.mapNotNull { tripDto ->
                        toTripItem(tripDto, cockpitItem.journeyInfo)
                    } ?: emptyList()
                    // When any trip is in progress according to the cockpit journey information,
                    // the trip list replaces the cockpit card. With no journey match, the card
                    // comes first, followed by the title and the trips.
                    if (allTripItems.any { tripItem -> tripItem.isOnBoardOfTrip }) {
                        // Current trip item is shown separately, so we don't show the cockpit item
                        addAll(allTripItems)
                    } else {
                        // No trip is in progress, so show the cockpit item followed by the trips
                        add(cockpitItem)
                        if (allTripItems.isNotEmpty()) {
                            add(TripsTitleItem) // Only add title if trips are available
                            addAll(allTripItems)
                        }
                    }
                }

                // Also add no journeys item or notification setting item
                if (trips.isNullOrEmpty()) {
                    // Added whenever trips is null or empty, whatever cockpit item is shown above
                    // it.
                    add(NoJourneysItem)

                } else if (!cockpitVisible) {
                    // Example: two trips with the channel enabled but both push types off give the
                    // trips followed by NotificationSettingsItem.
                    add(NotificationSettingsItem)
                }
            }
        }

    // Only trips with a connection, ordered by departure
    private suspend fun fetchTrips(): List<TripDto> {
        // Every exception from getTripsAndDrafts is passed on to loadTrips, so a failed fetch is
        // reported as an error rather than as "no trips".
        val result = tripManager.getTripsAndDrafts(includeExpired = false)
        // After this filter every trip has a connection, so toTripItem returns a non-null item for
        // each trip in tripsMutable.
        return result.filter { trip -> trip.connection != null }.sortedBy { trip -> trip.connection?.actualDepartureDateTime }
    }

    private fun isCockpitAllowed(): Boolean {
        val channelEnabled = notificationHelper.isChannelEnabled(NotificationHelper.ChannelType.TRIPS_AND_TICKETS)
        val disruptionPushEnabled = pushPreferences.isDisruptionPushEnabled()
        val changeAssistantPushEnabled = pushPreferences.isChangeAssistantPushEnabled()
        // Example: channel on, disruption push off, change-assistant push on gives true; channel
        // off gives false whatever the push settings are.
        return channelEnabled && (disruptionPushEnabled || changeAssistantPushEnabled)
    }

    /**
     * Returns null only when the trip has no connection, and the mapNotNull calls drop such trips.
     */
    private fun toTripItem(trip: TripDto, journeyInformation: JourneyInformationDto?): TripItem? {
        val connection = trip.connection
        return if (connection != null) {
            val isOnBoardOfTrip = journeyInformation?.let {
                connection.isInProgress(it)
            } ?: false
            TripItem(
                appId = trip.appId,
                departureDisplayName = connection.departure,
                destinationDisplayName = connection.destination,
                departureDateTime = connection.actualDepartureDateTime,
                destinationDateTime = connection.actualDestinationDateTime,
                isTripActive = trip.isWithinConnection,
                wasRecentlyActive = trip.isRefreshDue,
                isOnBoardOfTrip = isOnBoardOfTrip
            )
        } else {
            null
        }
    }

    fun refreshCockpit(context: Context) {
        // The cast throws if the application is not a FeatureAwareApplication. A null provider or
        // null settings resets the preconditions to null, which hides the cockpit item.
        val fragmentProvider = (context.applicationContext as FeatureAwareApplication).getFragmentProvider()
        cockpitStateMutable.value = fragmentProvider?.createSettings(context)
    }

    fun deleteTrip(tripAppId: String) {
        // Set synchronously before the coroutine starts, so observers see loading at once.
        viewStateMutable.value = ViewState.Loading(true)
        viewModelScope.launch(Dispatchers.IO) {
            try {
                tripManager.delete(tripAppId)
                // If trips were never loaded, this leaves an empty list rather than null.
                tripsMutable.update { trips -> trips?.filter { it.appId != tripAppId } ?: emptyList() }
                viewStateMutable.value = ViewState.Success
            } catch (exception: Exception) {
                // A failed delete leaves tripsMutable unchanged and reports a silent error.
                viewStateMutable.value = ViewState.Error(UserFacingException.fromThrowable(exception), isSilent = true)
            }
        }
    }

    fun loadTrips() {
        // The Loading flag is true only when the previous state was Success.
        viewStateMutable.value = ViewState.Loading(viewStateFlow.value is ViewState.Success)
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val trips = fetchTrips()

                // Success is published before the new trips, so an observer of both can briefly
                // see Success next to the old list.
                viewStateMutable.value = ViewState.Success
                tripsMutable.value = trips
            } catch (exception: Exception) {
                viewStateMutable.value = ViewState.Error(UserFacingException.fromThrowable(exception))
            }
        }
    }

    fun updateCockpitVisible() {
        // Re-reads the channel and push settings; tripListItems re-emits only when the value
        // changes.
        cockpitVisibleMutable.value = isCockpitAllowed()
    }

    class Factory(
        private val context: Context,
        private val tripManager: TripManager,
        private val cockpitFeature: FragmentProvider?,
        private val appPreferences: AppPreferences,
        private val pushPreferences: PushPreferences,
        private val notificationHelper: NotificationHelper
    ) : BaseViewModelFactory<TripListViewModel>() {
        /**
         * The factory passes its fields in constructor order, so tripManager comes last here even
         * though it is the factory's second parameter.
         */
        override fun createViewModel() = TripListViewModel(
            context,
            cockpitFeature,
            appPreferences,
            pushPreferences,
            notificationHelper,
            tripManager
        )
    }
}
