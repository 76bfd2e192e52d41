/*
 * Loads the planned trips for one direction of a commuting route and lets the user mark single
 * connections as blocked within a chosen time window. loadData builds a copy of the route carrying
 * the current start and end time and the blocked hashes, fetches trips on the IO dispatcher and
 * publishes a header plus trip items to result. A generation counter drops answers from loads that
 * a newer call has replaced. toggleTrip flips a hash in the shared _blockedTrips list and
 * republishes the items, setTimeRange stores new times in the SavedStateHandle and reloads, and
 * the blocked hashes are saved into a bundle on state saving.
 */
package restrict

import android.os.Bundle

import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dto.BlockedTripDto
import ch.sbb.mobile.android.vnext.common.dto.CommutingRouteDto
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.main.trips.commute.NoCommuteTripsFoundException

import app.commuting2.CommutingRoutesManager
import app.data.MobservRepository
import app.dates.DateFormats
import app.common.types.DatePattern
import app.journey.items.HeaderItem
import app.journey.items.JourneyItem
import app.journey.items.RestrictableConnectionItem
import app.model.Direction
import app.notification.NotificationHelper
import app.preferences.PushPreferences
import app.tabs.ViewModelFactory
import commute.CommuteCreateBaseViewModel
import androidx.savedstate.SavedStateRegistryOwner
import state.ViewState2

import java.time.LocalTime

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class CommuteRestrictViewModel(
    private val commutingRoute: CommutingRouteDto,
    val direction: Direction,
    commutingRoutesManager: CommutingRoutesManager,
    private val mobservRepository: MobservRepository,
    private val pushPreferences: PushPreferences,
    notificationHelper: NotificationHelper,
    private val savedStateHandle: SavedStateHandle,
) : CommuteCreateBaseViewModel(commutingRoutesManager, notificationHelper) {

    @Volatile
    private var loadGeneration = 0

    private val _result = MutableStateFlow<ViewState2<List<JourneyItem>>>(ViewState2.Empty)
    val result: StateFlow<ViewState2<List<JourneyItem>>> = _result.asStateFlow()
    /**
     * Empty and Failure states map to false; only loaded data with at least one unblocked
     * connection gives true.
     */
    val hasUnblockedTrips: Flow<Boolean> = result.map {
        (it as? ViewState2.WithData)?.data.orEmpty().any { item -> item is RestrictableConnectionItem && !item.isBlocked }
    }

    /**
     * Restored from the bundle written by the provider in init after recreation, otherwise empty;
     * toMutableList gives a new list that the rest of the class edits in place.
     */
    private val _blockedTrips = (savedStateHandle.get<Bundle>(KEY_SAVED_STATE)?.getStringArrayList(KEY_BLOCKED_TRIPS)
        ?: mutableListOf()).toMutableList()

    /**
     * Start and end time strings live in the SavedStateHandle so the chosen window persists; they
     * default to the route's earliest and latest for this direction.
     */
    val startTime =
        savedStateHandle.getStateFlow(KEY_START_TIME, initialValue = startTimeString(commutingRoute))
    val endTime = savedStateHandle.getStateFlow(KEY_END_TIME, initialValue = endTimeString(commutingRoute))
    val startAndEndTime: Flow<Pair<String, String>> = combine(startTime, endTime) { start, end -> start to end }

    init {
        loadData()
        // The provider is called only when state is saved, so it always reads the list as it is at
        // that moment.
        savedStateHandle.setSavedStateProvider(KEY_SAVED_STATE) {
            bundleOf(KEY_BLOCKED_TRIPS to _blockedTrips)
        }
    }

    /**
     * Rebuilds isBlocked from _blockedTrips, e.g. with {"a"} the items [header, a(false), b(true)]
     * become [header, a(true), b(false)].
     */
    private fun withBlockedFlags(items: List<JourneyItem>) = items.map {
        if (it is RestrictableConnectionItem) {
            it.copy(isBlocked = _blockedTrips.contains(it.hash))
        } else {
            it
        }
    }

    /**
     * Hashes of connections that the loaded data already marks as blocked.
     */
    private fun selectedTripHashes(items: List<JourneyItem>) = items.filterIsInstance<RestrictableConnectionItem>()
        .filter { it.isBlocked }
        .map { it.hash }

    fun loadData() {
        // Empty also makes toggleTrip return false until the new data arrives.
        _result.value = ViewState2.Empty
        val generation = ++loadGeneration
        viewModelScope.launch(Dispatchers.IO) {
            val state = try {
                // A missing registration id throws here and ends as Failure below.
                val registrationId = requireNotNull(pushPreferences.getRegistrationId())
                val commutingRouteDto = createRouteWithBlockedTrips()
                val isBackwards = direction == Direction.BACKWARDS
                val commutingRoutePlannedTripsDto =
                    mobservRepository.loadCommutingRoutePlannedTrips(
                        commutingRouteDto,
                        isBackwards,
                        registrationId,
                        commutingRoute.id
                    )
                // Stops the superseded load without publishing anything.
                if (generation != loadGeneration) return@launch

                if (commutingRoutePlannedTripsDto.trips.isEmpty()) {
                    ViewState2.Failure(NoCommuteTripsFoundException())
                } else {
                    val tripItems = listOf(HeaderItem(R.string.commuting_info_deselect_connections)) +
                            commutingRoutePlannedTripsDto.trips.map { dto -> dto.toDomainModel() }

                    // The server's flags replace the local list, so later toggles start from what
                    // was actually loaded.
                    tripItems.also {
                        _blockedTrips.clear()
                        _blockedTrips.addAll(selectedTripHashes(it))
                    }.let { ViewState2.WithData(it) }
                }
            } catch (ex: Exception) {
                ViewState2.Failure(UserFacingException.fromThrowable(ex))
            }
            // Checked again because the early return above only covers the success path; a failure
            // from a stale load is dropped here.
            if (generation == loadGeneration) _result.value = state
        }
    }

    /**
     * Returns true when the hash is now blocked, and false when it was unblocked or no data is
     * loaded, in which case nothing changes.
     */
    fun toggleTrip(hash: String): Boolean {
        val data = (result.value as? ViewState2.WithData)?.data ?: return false
        val hasBlocked = _blockedTrips.contains(hash)
        if (hasBlocked) {
            _blockedTrips.remove(hash)
        } else {
            _blockedTrips.add(hash)
        }
        // Only the flags are recalculated; no request is made.
        _result.value = ViewState2.WithData(withBlockedFlags(data))
        return !hasBlocked
    }

    /**
     * The times must be written before loadData, which reads startTime and endTime when it builds
     * the request route.
     */
    fun setTimeRange(startTime: LocalTime, endTime: LocalTime) {
        savedStateHandle[KEY_START_TIME] = DateFormats.formatTime(startTime, DatePattern.PATTERN_HOUR_MINUTE)
        savedStateHandle[KEY_END_TIME] = DateFormats.formatTime(endTime, DatePattern.PATTERN_HOUR_MINUTE)
        loadData()
    }

    /**
     * Only the leg for the current direction is replaced; if the backwards leg is null the safe
     * call keeps it null and the window and hashes are not applied.
     */
    fun createRouteWithBlockedTrips() =
        if (direction == Direction.OUTWARDS) {
            commutingRoute.copy(
                outwards = commutingRoute.outwards.copy(
                    earliest = startTime.value,
                    latest = endTime.value,
                    blockedTrips = _blockedTrips.map { BlockedTripDto(it) }
                )
            )
        } else {
            commutingRoute.copy(
                backwards = commutingRoute.backwards?.copy(
                    earliest = startTime.value,
                    latest = endTime.value,
                    blockedTrips = _blockedTrips.map { BlockedTripDto(it) }
                )
            )
        }

    /**
     * For any direction other than OUTWARDS the route must have a backwards leg, or !! throws
     * while the view model is constructed.
     */
    private fun startTimeString(route: CommutingRouteDto) =
        (if (direction == Direction.OUTWARDS) route.outwards else route.backwards!!).earliest

    private fun endTimeString(route: CommutingRouteDto) =
        (if (direction == Direction.OUTWARDS) route.outwards else route.backwards!!).latest

    private fun isRestrictable() = pushPreferences.isCommuteDisruptionPushEnabled() && isCommuteAvailable()

    fun hasBackwardsRoute(): Boolean = commutingRoute.backwards != null
    /**
     * && binds tighter than ||, so blocking shows for OUTWARDS only without a backwards leg,
     * always for BACKWARDS, and in both cases only when restrictable.
     */
    fun isBlockingVisible(): Boolean =
        (direction == Direction.OUTWARDS && !hasBackwardsRoute() || direction == Direction.BACKWARDS) && isRestrictable()

    class Factory(
        private val commutingRoute: CommutingRouteDto,
        private val direction: Direction,
        private val commutingRoutesManager: CommutingRoutesManager,
        private val mobservRepository: MobservRepository,
        private val pushPreferences: PushPreferences,
        private val notificationHelper: NotificationHelper,
        savedStateRegistryOwner: SavedStateRegistryOwner
    ) : ViewModelFactory<CommuteRestrictViewModel>(savedStateRegistryOwner) {

        override fun createViewModel(savedStateHandle: SavedStateHandle): CommuteRestrictViewModel {
            return CommuteRestrictViewModel(
                commutingRoute,
                direction,
                commutingRoutesManager,
                mobservRepository,
                pushPreferences,
                notificationHelper,
                savedStateHandle
            )
        }
    }

    /**
     * KEY_SAVED_STATE names the bundle provider and KEY_BLOCKED_TRIPS the list inside it; the time
     * keys are plain handle entries.
     */
    companion object {
        private const val KEY_SAVED_STATE = "KEY_SAVED_STATE"
        private const val KEY_BLOCKED_TRIPS = "KEY_BLOCKED_TRIPS"
        private const val KEY_START_TIME = "KEY_START_TIME"
        private const val KEY_END_TIME = "KEY_END_TIME"
    }
}
