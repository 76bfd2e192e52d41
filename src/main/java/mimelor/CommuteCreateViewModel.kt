/*
 * Holds the in-progress input for creating or editing a commute route: stops, weekdays, an
 * outbound-only flag and up to two time ranges. Each value sits in a private MutableStateFlow and
 * is exposed read-only. init seeds every value from the saved-state bundle, else from the route
 * being edited, else an empty default, and registers a provider that writes the current values
 * back under the same key. The setters change single values, isInputComplete combines them to gate
 * completion, and toCommutingRouteDto builds the route DTO from the current values, which only
 * works once the required fields are set.
 */
package mimelor

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import app.dates.DateFormats
import app.common.types.DatePattern
import app.model.Direction
import app.tabs.ViewModelFactory
import ch.sbb.mobile.android.vnext.common.dto.CommutingRouteDto
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import ch.sbb.mobile.android.vnext.common.dto.RouteDto
import ch.sbb.mobile.android.vnext.common.dto.StopDto
import ch.sbb.mobile.android.vnext.common.model.InputForConnection
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalTime
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update

class CommuteCreateViewModel(
    commutingRouteDto: CommutingRouteDto?,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * SAVED_STATE_COMMUTE_SETUP names the single bundle kept in the SavedStateHandle. The other
     * keys name entries inside that bundle and must match between init and the saved-state
     * provider.
     */
    companion object {
        private const val SAVED_STATE_COMMUTE_SETUP = "SAVED_STATE_COMMUTE_SETUP"
        private const val KEY_CONNECTION_STOPS = "KEY_CONNECTION_STOPS"
        private const val KEY_SELECTED_WEEKDAYS = "KEY_SELECTED_WEEKDAYS"
        private const val KEY_TIMERANGE_OUTBOUND = "KEY_TIMERANGE_OUTBOUND"
        private const val KEY_TIMERANGE_BACKWARDS = "KEY_TIMERANGE_BACKWARDS"
        private const val KEY_OUTBOUND_ONLY = "KEY_OUTBOUND_ONLY"
    }

    /**
     * createViewModel receives the SavedStateHandle from the base factory and passes it on
     * together with the optional route.
     */
    class Factory(private val commutingRouteDto: CommutingRouteDto?, savedStateRegistryOwner: SavedStateRegistryOwner) : ViewModelFactory<CommuteCreateViewModel>(savedStateRegistryOwner) {
        override fun createViewModel(savedStateHandle: SavedStateHandle) = CommuteCreateViewModel(commutingRouteDto, savedStateHandle)
    }

    /**
     * Null for a new route, so toCommutingRouteDto produces a route with no id; an existing route
     * keeps its id.
     */
    private val routeName = commutingRouteDto?.id

    private val connectionStopsState: MutableStateFlow<InputForConnection>
    val connectionStopsFlow: StateFlow<InputForConnection>
    /**
     * A Set holds each weekday at most once. Its iteration order becomes the list order in
     * toCommutingRouteDto.
     */
    private val selectedWeekdaysState: MutableStateFlow<Set<DayOfWeek>>
    val selectedWeekdaysFlow: StateFlow<Set<DayOfWeek>>
    private val outboundOnlyState: MutableStateFlow<Boolean>
    val outboundOnlyFlow: StateFlow<Boolean>

    // Pair.first = startTime, Pair.second = endTime
    private val outboundTimeRangeState: MutableStateFlow<Pair<LocalTime, LocalTime>?>
    val outboundTimeRangeFlow: StateFlow<Pair<LocalTime, LocalTime>?>

    // Pair.first = startTime, Pair.second = endTime
    private val backwardsTimeRangeState: MutableStateFlow<Pair<LocalTime, LocalTime>?>
    val backwardsTimeRangeFlow: StateFlow<Pair<LocalTime, LocalTime>?>
    private val isTimeRangeInputCompleted: Flow<Boolean>

    /**
     * combine emits once every source has a value. StateFlows always have one, so this emits as
     * soon as it is collected, and again on every change.
     */
    val isInputComplete: Flow<Boolean>

    private fun getSavedStateBundle() =
        savedStateHandle.get<Bundle?>(SAVED_STATE_COMMUTE_SETUP)

    /**
     * Both ends are formatted with the hour-minute pattern, with the start going into the first
     * RouteDto argument and the end into the second.
     */
    private fun toRouteDto(timeRange: Pair<LocalTime, LocalTime>) =
        RouteDto(
            DateFormats.formatTime(timeRange.first, DatePattern.PATTERN_HOUR_MINUTE),
            DateFormats.formatTime(timeRange.second, DatePattern.PATTERN_HOUR_MINUTE)
        )

    /**
     * A missing externalId does not fail here, and the external type is stored by its enum name.
     */
    private fun toStopDto(place: PlaceDto) =
        StopDto(place.externalId ?: "", place.displayName, place.externalType.name)

    init {
        val savedState = getSavedStateBundle()
        // Restored process state wins over the passed route, which wins over an empty input; the
        // same order applies to every field below.
        connectionStopsState = MutableStateFlow(savedState?.getParcelable<InputForConnection>(KEY_CONNECTION_STOPS) ?: commutingRouteDto?.toInputForConnection() ?: InputForConnection())
        connectionStopsFlow = connectionStopsState.asStateFlow()
        // The as? cast checks only that the value is a Set, not its element type. A value of any
        // other type gives null and falls back to the route's days.
        selectedWeekdaysState =
            MutableStateFlow(savedState?.getSerializable(KEY_SELECTED_WEEKDAYS) as? Set<DayOfWeek> ?: commutingRouteDto?.daysOfWeek?.toSet() ?: setOf())
        selectedWeekdaysFlow = selectedWeekdaysState.asStateFlow()
        // With no saved state, an existing route without a backwards leg starts as outbound only;
        // a new route starts as round trip.
        outboundOnlyState = MutableStateFlow(savedState?.getBoolean(KEY_OUTBOUND_ONLY) ?: (commutingRouteDto != null && commutingRouteDto.backwards == null))
        outboundOnlyFlow = outboundOnlyState.asStateFlow()

        // Stays null when neither the bundle nor the route has a range, which keeps
        // isTimeRangeInputCompleted false.
        outboundTimeRangeState =
            MutableStateFlow(savedState?.getSerializable(KEY_TIMERANGE_OUTBOUND) as? Pair<LocalTime, LocalTime> ?: commutingRouteDto?.getTimeRange(Direction.OUTWARDS))
        outboundTimeRangeFlow = outboundTimeRangeState.asStateFlow()
        backwardsTimeRangeState =
            MutableStateFlow(savedState?.getSerializable(KEY_TIMERANGE_BACKWARDS) as? Pair<LocalTime, LocalTime> ?: commutingRouteDto?.getTimeRange(Direction.BACKWARDS))
        backwardsTimeRangeFlow = backwardsTimeRangeState.asStateFlow()

        // Complete once the outbound range is set, and the backwards range is also set unless the
        // commute is outbound only.
        isTimeRangeInputCompleted =
            combine(outboundOnlyFlow, outboundTimeRangeFlow, backwardsTimeRangeFlow) { isOutboundOnly, outboundTimeRange, backwardsTimerange ->
                outboundTimeRange != null && (isOutboundOnly || backwardsTimerange != null)
            }

        // Requires both departure and destination plus at least one weekday; via stops are
        // optional.
        isInputComplete = combine(connectionStopsFlow, selectedWeekdaysFlow, isTimeRangeInputCompleted) { connectionStopsInput, selectedWeekdays, timeRangeInputCompleted ->
            connectionStopsInput.departure != null && connectionStopsInput.destination != null && selectedWeekdays.isNotEmpty() && timeRangeInputCompleted
        }
        // The provider reads the current state values each time state is saved, so the bundle
        // always holds the latest input under the key read back in init.
        savedStateHandle.setSavedStateProvider(SAVED_STATE_COMMUTE_SETUP) {
            // The Pair and Set values go into the bundle as Serializable, which is why init reads
            // them back with getSerializable.
            bundleOf(
                KEY_CONNECTION_STOPS to connectionStopsState.value,
                KEY_SELECTED_WEEKDAYS to selectedWeekdaysState.value,
                KEY_OUTBOUND_ONLY to outboundOnlyState.value,
                KEY_TIMERANGE_OUTBOUND to outboundTimeRangeState.value,
                KEY_TIMERANGE_BACKWARDS to backwardsTimeRangeState.value
            )
        }
    }

    fun setOutboundOnly(isOutboundOnly: Boolean) {
        outboundOnlyState.value = isOutboundOnly
    }

    fun setOutboundTimeRange(startTime: LocalTime, endTime: LocalTime) {
        outboundTimeRangeState.value = Pair(startTime, endTime)
    }

    fun setBackwardsTimeRange(startTime: LocalTime, endTime: LocalTime) {
        backwardsTimeRangeState.value = Pair(startTime, endTime)
    }

    fun updateConnectionInput(updatedInput: InputForConnection) {
        // update applies merge against the latest value atomically, so concurrent calls do not
        // overwrite each other's result.
        connectionStopsState.update { current -> current.merge(updatedInput) }
    }

    fun clearStops() {
        // Clears by resetting the current input to an empty one.
        connectionStopsState.value = InputForConnection()
    }

    fun toggleWeekday(weekDay: DayOfWeek, isEnabled: Boolean) {
        // Sets ignore duplicates, so enabling an already selected day or disabling an unselected
        // one changes nothing.
        selectedWeekdaysState.update { if (isEnabled) it + weekDay else it - weekDay }
    }

    /**
     * Throws if the outbound range, departure or destination is missing; call only once
     * isInputComplete has emitted true.
     */
    fun toCommutingRouteDto(): CommutingRouteDto {
        // A stored backwards range is dropped while outbound only is set, so switching the flag
        // back restores it.
        val backwards = if (outboundOnlyFlow.value) null else backwardsTimeRangeFlow.value
        val connectionInput = connectionStopsFlow.value
        // Every call sets a fresh createdAt and a null version; only the id carries over from an
        // edited route. The input's via1 to via3 map onto the DTO's via0 to via2.
        return CommutingRouteDto(
            id = routeName,
            version = null,
            createdAt = Instant.now(),
            outwards = requireNotNull(outboundTimeRangeFlow.value).let { toRouteDto(it) },
            backwards = backwards?.let { toRouteDto(it) },
            from = connectionInput.departure.let { toStopDto(requireNotNull(it)) },
            to = connectionInput.destination.let { toStopDto(requireNotNull(it)) },
            via0 = connectionInput.via1?.let { toStopDto(it) },
            via1 = connectionInput.via2?.let { toStopDto(it) },
            via2 = connectionInput.via3?.let { toStopDto(it) },
            daysOfWeek = selectedWeekdaysFlow.value.toList()
        )
    }
}
