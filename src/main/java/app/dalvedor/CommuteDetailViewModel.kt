/*
 * Drives a screen that shows one stored commuting route and the trips found for it. loadData reads
 * the route from the local table, asks MobservRepository for the trips in the chosen direction,
 * and publishes the list. It then fills the trip header and route state, and headerViewStateFlow
 * combines these into the header. The list state, the two paging cursors and the id-to-DTO map are
 * shared by loadData, the earlier and later paging calls and applyTrips. Every reload resets them
 * before anything else is written. Pausing, deleting and storing a connection work on the same
 * route and report through their own flows.
 */
package app.dalvedor

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.commuting2.CommutingRoutesManager
import app.connection.mapper.ConnectionMapper.toOverviewItem
import app.connection.mapper.SingleEvent
import app.connections.model.ConnectionItem
import app.connections.model.ErrorItem
import app.connections.model.LoadingItem
import app.connections.model.OverviewItem
import app.connections.model.ShowInTimetableButtonItem
import app.data.MobservRepository
import app.db.tables.CommutingRoutesDbTable
import app.db.tables.ConnectionsDbTable
import app.dates.DateFormats
import app.common.types.DatePattern
import app.model.Direction
import app.notification.NotificationHelper
import app.connections.paging.LoadPosition
import app.preferences.PushPreferences
import app.tabs.BaseViewModelFactory
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dto.CommutingRouteDto
import ch.sbb.mobile.android.vnext.common.dto.CommutingRouteStateDto
import ch.sbb.mobile.android.vnext.common.dto.CommutingRouteTripsDto
import ch.sbb.mobile.android.vnext.common.dto.CommutingRouteTripsHeaderDto
import ch.sbb.mobile.android.vnext.common.dto.ConnectionDto
import ch.sbb.mobile.android.vnext.common.exceptions.NoResultException
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.model.InputForConnection
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.main.trips.dalvedor.NoCommutingTripsUserFacingException
import ch.sbb.mobile.android.vnext.uicomponents.model.CommuteHeaderData
import ch.sbb.mobile.android.vnext.uicomponents.model.Severity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.temporal.TemporalAdjusters
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean
import state.ViewState2

/**
 * commutingRouteTripId is a var because loadData clears it after the first load that used it.
 * Later reloads then ask for the route without a specific trip.
 */
class CommuteDetailViewModel(
    private val commutingRouteId: String,
    private var commutingRouteTripId: String?,
    private val commutingRoutesDbTable: CommutingRoutesDbTable,
    private val commutingRoutesManager: CommutingRoutesManager,
    private val mobservRepository: MobservRepository,
    private val pushPreferences: PushPreferences,
    private val connectionsDbTable: ConnectionsDbTable,
    private val notificationHelper: NotificationHelper,
) : ViewModel() {

    /**
     * Null means no direction has been chosen. setDirection sets it, and loadData then overwrites
     * it with the direction the server returns.
     */
    var direction: Direction? = null
        private set

    /**
     * Stays false until loadData has read the route. It is true only when the stored route has a
     * backwards part.
     */
    var hasReturnRoute = false
        private set

    /**
     * The one source of the list. It is written from IO coroutines by loadData, by both paging
     * calls, by applyTrips and by the timer that removes highlighting. It goes back to Empty at
     * the start of every reload.
     */
    private val connectionsState: MutableStateFlow<ViewState2<CommuteDetailData>> =
        MutableStateFlow(ViewState2.Empty)
    val connectionsStateFlow = connectionsState.asStateFlow()

    /**
     * Starts as true so the pause toggle is usable at once. switchPaused sets it to false only
     * while its request runs.
     */
    private val pausedState = MutableStateFlow(true)
    val pausedFlow = pausedState.asStateFlow()

    /**
     * Receives only failures from switchPaused. Failures of the list go into connectionsState
     * instead.
     */
    private val errorChannel = SingleEvent<UserFacingException>()
    val errorFlow = errorChannel.flow

    /**
     * Used only by deleteCommutingRoute, to send Loading followed by Success or Error.
     */
    private val viewStateChannel = SingleEvent<ViewState>()
    val viewStateFlow = viewStateChannel.flow

    /**
     * Null until loadData has read the route from the table. switchPaused replaces it with the
     * route the manager returns.
     */
    private val commutingRouteState = MutableStateFlow<CommutingRouteDto?>(null)
    val commutingRouteFlow = commutingRouteState.asStateFlow()

    /**
     * Both are reset to null on every reload. Whether they are null decides between the Content
     * and WithData stages of the header.
     */
    private val routeStateState = MutableStateFlow<CommutingRouteStateDto?>(null)
    private val headerState = MutableStateFlow<CommutingRouteTripsHeaderDto?>(null)
    /**
     * Computed once when the ViewModel is built. It changes only through refreshFeatureEnabled.
     */
    private val isFeatureEnabled = MutableStateFlow(isCommuteFeatureEnabled())

    /**
     * True only when the commute disruption push setting and the commute notification channel are
     * both on.
     */
    fun isCommuteFeatureEnabled(): Boolean {
        return pushPreferences.isCommuteDisruptionPushEnabled() &&
                notificationHelper.isChannelEnabled(NotificationHelper.ChannelType.COMMUTE)
    }

    /**
     * Combines the list, route, trip header, route state and feature flag into the header shown
     * above the list. It re-emits when any of them changes. direction and hasReturnRoute are plain
     * fields, so a change to them shows up only when one of these flows emits.
     */
    val headerViewStateFlow: StateFlow<ViewState2<CommuteHeaderData>> =
        combine(connectionsState, commutingRouteFlow, headerState, routeStateState, isFeatureEnabled) { list, route, header, routeState, featureEnabled ->

            if (route == null) {
                // There is nothing to show until loadData has published the route, whatever the
                // other flows hold.
                return@combine ViewState2.Empty
            }

            // Header names take precedence over the stored route names, and BACKWARDS swaps the
            // two ends. Example: a route from A to B with no header yet and direction BACKWARDS
            // gives departure B and destination A.
            val departure = when (direction) {
                Direction.BACKWARDS -> header?.toName ?: route.to.name
                else -> header?.fromName ?: route.from.name
            }

            val destination = when (direction) {
                Direction.BACKWARDS -> header?.fromName ?: route.from.name
                else -> header?.toName ?: route.to.name
            }

            // The header's days win, so the server's view of the trip decides which days are
            // shown.
            val daysOfWeek = header?.daysOfWeek ?: route.daysOfWeek

            // A direction can be picked only while none is fixed and a return route exists.
            val canChooseDirection = hasReturnRoute && direction == null

            // paused is shown only while the feature is enabled. Example: a paused route with push
            // turned off gives paused = false in the header.
            val headerData = CommuteHeaderData(
                departure = departure,
                destination = destination,
                isReturnType = canChooseDirection,
                paused = route.paused && featureEnabled,
                daysOfWeek = daysOfWeek,
                message = routeState?.message ?: "",
                severity = (routeState?.severityLevel?.toCommuteHeaderMessageSeverity()
                    ?: Severity.INFO),
                occurrenceDayOfWeek = header?.occurrenceDayOfWeek,
                earliest = when (direction) {
                    // BACKWARDS is only expected when the route has a return route; otherwise this
                    // throws.
                    Direction.BACKWARDS -> route.backwards!!.earliest
                    else -> route.outwards.earliest
                },
                latest = when (direction) {
                    Direction.BACKWARDS -> route.backwards!!.latest
                    else -> route.outwards.latest
                },
            )

            // Content marks the stage where trips loaded but the trip header or route state is
            // still missing. WithData marks a complete header, or one shown next to a failed list.
            if (list is ViewState2.Failure) {
                ViewState2.WithData(headerData)
            } else if (header == null || routeState == null) ViewState2.Content(headerData)
            else ViewState2.WithData(headerData)

        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), ViewState2.Empty)

    /**
     * Reads false before the route has loaded. After a toggle it follows the route returned by the
     * manager.
     */
    val isPaused: Boolean
        get() = commutingRouteState.value?.paused ?: false

    /**
     * Maps each list item id to the DTO it was built from, so storeConnection can save the full
     * connection. loadData clears it and refills it, and applyTrips adds to it. It is written from
     * IO coroutines.
     */
    private val connectionsById = LinkedHashMap<Long, ConnectionDto>()

    /**
     * Passed into every loading and error item created here.
     */
    var isFirstLoad = false

    /**
     * Paging cursors taken from the trips responses. Null before the first load and after each
     * reset. A null laterCursor marks the end of the list, which is where the timetable button is
     * added.
     */
    private var earlierCursor: String? = null
    private var laterCursor: String? = null

    /**
     * Throws IllegalArgumentException if the route has not loaded yet. For BACKWARDS the input is
     * reversed, so the timetable search runs from the route's end back to its start.
     */
    fun getConnectionInput(): InputForConnection {
        return requireNotNull(commutingRouteFlow.value).toInputForConnection()
            .let {
                if (direction == Direction.BACKWARDS) it.reverse() else it
            }
    }

    fun getRouteDateTime(): LocalDateTime {
        var date = LocalDate.now()
        var time = LocalTime.now()
        // Without header data, the current date and time are used. Otherwise this is the next
        // occurrence day on or after today (today itself if it matches), at the earliest time.
        // Example: on a Monday with occurrence day WEDNESDAY, it gives Wednesday of that week.
        headerViewStateFlow.value.dataOrNull()?.let { header ->
            date = date.with(TemporalAdjusters.nextOrSame(header.occurrenceDayOfWeek))
            time = DateFormats.instance.parseTime(header.earliest, DatePattern.PATTERN_HOUR_MINUTE)
        }
        return LocalDateTime.of(date, time)
    }

    /**
     * Reads both settings again. Because isFeatureEnabled is a StateFlow, the header combine
     * re-runs only when the result actually changes.
     */
    fun refreshFeatureEnabled() {
        isFeatureEnabled.value = isCommuteFeatureEnabled()
    }

    /**
     * Changing the direction always triggers a full reload. The list empties first, and the server
     * may still answer with a different direction, which then replaces this one.
     */
    fun setDirection(direction: Direction?) {
        this.direction = direction
        loadData()
    }

    /**
     * The copy is taken on the calling thread before launching, so the request works on the route
     * as it was when the toggle was pressed.
     */
    fun switchPaused() {
        // Does nothing until the route has loaded.
        val commutingRoute: CommutingRouteDto = commutingRouteState.value?.copy() ?: return
        val shallBePaused = !commutingRoute.paused
        // pausedState false means a toggle is in flight. The finally block always sets it back to
        // true, even on failure.
        pausedState.value = false

        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The manager's result replaces the route, so the header reflects what was
                // actually stored.
                commutingRouteState.value =
                    commutingRoutesManager.suspendCommutingRoute(commutingRoute, shallBePaused)
            } catch (e: Exception) {
                errorChannel.emit(UserFacingException.fromThrowable(e))
            } finally {
                pausedState.value = true
            }
        }
    }

    /**
     * Other load positions are ignored.
     */
    fun loadMoreConnectionsAt(loadPosition: LoadPosition) {
        when (loadPosition) {
            LoadPosition.START -> {
                // Loading only starts once list data exists.
                val header = connectionsStateFlow.value.dataOrNull() ?: return
                val oldList = header.connectionItems
                if (oldList.isEmpty()) return
                val firstItem = oldList.first()
                // A trailing error from an earlier attempt is swapped for a loading item before
                // retrying. Long.MIN_VALUE keeps its id distinct from real connection ids.
                if (firstItem is ErrorItem) {
                    val newList = oldList.drop(1).toMutableList().apply {
                        // The loading item's second argument is true for the top edge here and
                        // false for the bottom edge below.
                        add(0, LoadingItem(Long.MIN_VALUE, true, isFirstLoad))
                    }
                    connectionsState.value =
                        ViewState2.WithData(header.copy(connectionItems = newList))
                }
                // Called whether or not an error item was swapped. loadEarlierConnections returns
                // at once when there is no cursor or a request is already running.
                loadEarlierConnections()
            }

            LoadPosition.END -> {
                val header = connectionsStateFlow.value.dataOrNull() ?: return
                val oldList = header.connectionItems
                if (oldList.isEmpty()) return
                val lastItem = oldList.last()
                if (lastItem is ErrorItem) {
                    // Same retry as at the start, with Long.MAX_VALUE as the id of the bottom
                    // loading item.
                    val newList = oldList.dropLast(1) + LoadingItem(Long.MAX_VALUE, false, isFirstLoad)
                    connectionsState.value =
                        ViewState2.WithData(header.copy(connectionItems = newList))
                }
                // Same guards as at the start, applied by loadLaterConnections.
                loadLaterConnections()
            }

            else -> Unit
        }
    }

    /**
     * Returns false when the id is not from the current list. The map is cleared on every reload.
     */
    suspend fun storeConnection(itemId: Long): Boolean = withContext(Dispatchers.IO) {
        // The result is whatever storeOne returns for the DTO found.
        val connectionDto = connectionsById[itemId] ?: return@withContext false
        connectionsDbTable.storeOne(connectionDto)
    }

    /**
     * Runs on the main dispatcher of viewModelScope, while the manager call itself does the
     * delete.
     */
    fun deleteCommutingRoute() {
        viewModelScope.launch {
            try {
                // Loading is sent before the delete, so the UI can block while it runs. Success or
                // Error always follows.
                viewStateChannel.emit(ViewState.Loading())
                commutingRoutesManager.deleteCommutingRoute(commutingRouteId)
                viewStateChannel.emit(ViewState.Success)
            } catch (e: Exception) {
                Log.e(TAG, e.message, e)
                val uiException = UserFacingException.fromThrowable(e)
                viewStateChannel.emit(ViewState.Error(uiException))
            }

        }
    }

    /**
     * Full load of the route, its trips and its state. init calls it, setDirection calls it, and
     * callers can call it again to reload. Each call starts a new coroutine, so two overlapping
     * calls both reset and then both write the shared state.
     */
    fun loadData() {
        viewModelScope.launch(context = Dispatchers.IO) {

            // Everything from the previous load is reset first so cursors and ids from another
            // direction never mix with the new list.
            connectionsState.value = ViewState2.Empty
            headerState.value = null
            routeStateState.value = null
            earlierCursor = null
            laterCursor = null
            connectionsById.clear()

            try {
                // A failing read lands in the outer catch, which turns the whole list into a
                // Failure.
                val commutingRoute = commutingRoutesDbTable.queryOne(commutingRouteId)
                // Must be set before commutingRouteState is published, because the header combine
                // reads hasReturnRoute when the route changes.
                hasReturnRoute = commutingRoute.backwards != null

                commutingRouteState.value = commutingRoute

                // Without a registration id no server request can be made. The resulting
                // NoResultException also ends as a list Failure.
                val regId = pushPreferences.getRegistrationId()
                    ?: throw NoResultException("registrationId not found")

                // The first request sends the requested direction and trip id. Both can be null.
                val commutingRouteTrips = mobservRepository.getMyJourneysTrips(
                    registrationId = regId,
                    commutingRouteId = commutingRouteId,
                    direction = direction,
                    commutingRouteTripId = commutingRouteTripId
                )

                // The server decides the direction and occurrence date. These locals shadow the
                // properties, so the state request below uses the server's values, not the
                // requested ones.
                val (direction, commutingRouteTripId) = Pair(
                    commutingRouteTrips.header.direction,
                    commutingRouteTrips.header.occurrenceDate,
                )

                // Stores the server's direction so the header and getConnectionInput follow it. A
                // null direction means no direction has been picked yet.
                this@CommuteDetailViewModel.direction = direction
                // Setting the header moves the header flow out of Empty once the route is known.
                // It stays at Content until routeStateState is filled too.
                headerState.value = commutingRouteTrips.header
                earlierCursor = commutingRouteTrips.trips.earlierUrl
                laterCursor = commutingRouteTrips.trips.laterUrl

                // Read before it is cleared below, so highlighting only happens on the load that
                // asked for a specific trip.
                val hasRouteTrips = this@CommuteDetailViewModel.commutingRouteTripId != null

                // highlightedTrips holds indexes into trips.connections. Example: with a requested
                // trip and highlightedTrips [0, 2], only the first and third items start
                // highlighted. Without a requested trip, nothing is highlighted.
                val connectionsItems = commutingRouteTrips.trips.connections.mapIndexed { index, connectionDto ->
                    val isHighlighted = hasRouteTrips && commutingRouteTrips.highlightedTrips?.contains(index) == true
                    connectionDto.toOverviewItem(
                        showPrices = false,
                        highlighted = isHighlighted
                    )
                }.toMutableList()

                // Relies on toOverviewItem keeping order and count, so each index maps to the same
                // DTO in trips.connections.
                connectionsItems.forEachIndexed { index, connectionItem ->
                    connectionsById[connectionItem.id] = commutingRouteTrips.trips.connections[index]
                }

                // items is the displayed list and may end with the timetable button.
                // connectionsItems holds only the trips.
                val items = connectionsItems.toMutableList<OverviewItem>()
                // No later cursor means the end of the list, so the timetable button closes it.
                if (laterCursor == null) {
                    items.add(
                        ShowInTimetableButtonItem(
                            titleStringRes = R.string.commuting_button_show_in_timetable,
                        )
                    )
                }

                // An empty trip list is shown as a failure, not as an empty list.
                if (connectionsItems.isEmpty()) {
                    // This Failure is set even when items holds the timetable button. The header
                    // combine then reports WithData because the list failed.
                    connectionsState.value = ViewState2.Failure(
                        NoCommutingTripsUserFacingException()
                    )
                }
                else {
                    connectionsState.value = ViewState2.WithData(
                        CommuteDetailData(
                            connectionItems = items.toList(),
                            isShowAllConnectionsButtonVisible = commutingRouteTrips.state?.showAllConnections ?: false,
                        )
                    )
                }

                if (hasRouteTrips) {
                    // Cleared so that later reloads, such as a direction change, no longer ask for
                    // or highlight the initially requested trip.
                    this@CommuteDetailViewModel.commutingRouteTripId = null
                    // Highlighting of the requested trips is removed again after a few seconds
                    viewModelScope.launch {
                        // The three-second delay runs in its own coroutine, so the state request
                        // below is not held up.
                        delay(3_000L)
                        // The list is rebuilt from the current value each pass because another
                        // coroutine may have changed it since the previous read.
                        while (true) {
                            val currentState = connectionsState.value
                            val updatedState = currentState.map { data ->
                                data.copy(
                                    connectionItems = data.connectionItems.map { item ->
                                        if (item is ConnectionItem && item.highlighted) {
                                            item.copy(highlighted = false)
                                        } else {
                                            item
                                        }
                                    }
                                )
                            }
                            // Retries until the state was not replaced in between, so a page
                            // loaded or a reload finished during the update is never overwritten
                            // with the older list.
                            if (connectionsState.compareAndSet(currentState, updatedState)) {
                                break
                            }
                        }
                    }
                }

                // When the trips response already carries the state, the separate state request is
                // skipped.
                if (commutingRouteTrips.state != null) {
                    // The list was already published with this state's showAllConnections, so
                    // nothing else needs updating.
                    routeStateState.value = commutingRouteTrips.state
                    return@launch
                }

                try {
                    // direction and commutingRouteTripId here are the locals from the server
                    // header, not the requested values.
                    val state = mobservRepository.getMyJourneysTripsState(
                        registrationId = regId,
                        commutingRouteId = commutingRouteId,
                        direction = direction,
                        occurenceDate = commutingRouteTripId
                    )

                    // Overwrites the list set above only to apply showAllConnections from the
                    // separate state. This also turns an earlier Failure for an empty list into
                    // WithData.
                    connectionsState.value = ViewState2.WithData(
                        CommuteDetailData(
                            connectionItems = items.toList(),
                            isShowAllConnectionsButtonVisible = state.showAllConnections,
                        )
                    )

                    // Set after the list, so the header reaches WithData only once the list and
                    // the state are both in place.
                    routeStateState.value = state
                } catch (e: Exception) {
                    Log.e(TAG, e.message, e)
                    // Placeholder state so the header leaves its Content stage even when the state
                    // request fails. Because the message is empty, no warning text is shown.
                    routeStateState.value = CommutingRouteStateDto("", null, false)
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message, e)
                // After this, the header shows WithData with the route's own names if the route
                // loaded, and stays Empty if the route read itself failed.
                connectionsState.value = ViewState2.Failure(
                    exception = UserFacingException.fromThrowable(e)
                )
            }
        }
    }

    /**
     * These flags keep at most one request per list edge in flight. They are reset in finally
     * whatever the outcome.
     */
    private val isLoadingEarlier = AtomicBoolean(false)
    /**
     * They are separate for each edge, so loading earlier and later trips can run at the same
     * time.
     */
    private val isLoadingLater = AtomicBoolean(false)

    /**
     * Loading starts as soon as the ViewModel is created. It runs after the fields above are
     * initialised, since init blocks run in declaration order.
     */
    init {
        loadData()
    }

    /**
     * Fetches the page before the first shown trip through earlierCursor. The cursor check comes
     * before the flag, so a missing cursor never takes the flag.
     */
    fun loadEarlierConnections() {
        val cursor = earlierCursor
        // A null or empty cursor means the server has no more earlier trips.
        if (cursor.isNullOrEmpty()) return

        // Only the caller that switches the flag from false to true goes on. Any call that
        // overlaps it returns without a request.
        if (!isLoadingEarlier.compareAndSet(false, true)) return

        viewModelScope.launch(Dispatchers.IO) {
            try {
                val regId = pushPreferences.getRegistrationId()
                    ?: throw NoResultException("registrationId not found")

                // Only the cursor selects the page. The direction and trip id are not sent again.
                val response = mobservRepository.getMyJourneysEarlierOrLaterTrips(regId, commutingRouteId, cursor)
                // The cursor is updated before applying, so the next scroll continues from the new
                // page.
                earlierCursor = response.trips.earlierUrl

                applyTrips(response, LoadPosition.START)
            } catch (e: Exception) {
                // On failure, an error item replaces the edge item only when that edge still shows
                // a loading or error item. Otherwise the list is left untouched.
                val current = connectionsStateFlow.value.dataOrNull() ?: return@launch
                if (current.connectionItems.isEmpty()) return@launch

                val firstItem = current.connectionItems.first()
                if (firstItem is ErrorItem || firstItem is LoadingItem) {
                    val uiError = UserFacingException.fromThrowable(e)
                    val newList = current.connectionItems.drop(1).toMutableList()
                    // Error item ids sit right next to the loading item ids at the list edges
                    newList.add(0, ErrorItem(-9223372036854775807L, uiError.toUiError(), isFirstLoad))
                    connectionsState.value = ViewState2.WithData(current.copy(connectionItems = newList))
                }
            } finally {
                isLoadingEarlier.set(false)
            }
        }
    }

    /**
     * Mirror of loadEarlierConnections for the bottom edge. It uses laterCursor, isLoadingLater
     * and the last item.
     */
    fun loadLaterConnections() {
        val cursor = laterCursor
        if (cursor.isNullOrEmpty()) return

        if (!isLoadingLater.compareAndSet(false, true)) return

        viewModelScope.launch(Dispatchers.IO) {
            try {
                val regId = pushPreferences.getRegistrationId()
                    ?: throw NoResultException("registrationId not found")

                val response = mobservRepository.getMyJourneysEarlierOrLaterTrips(regId, commutingRouteId, cursor)
                // A null laterUrl here ends paging, and applyTrips then adds the timetable button.
                laterCursor = response.trips.laterUrl

                applyTrips(response, LoadPosition.END)
            } catch (e: Exception) {
                val current = connectionsStateFlow.value.dataOrNull() ?: return@launch
                if (current.connectionItems.isEmpty()) return@launch

                val lastItem = current.connectionItems.last()
                if (lastItem is ErrorItem || lastItem is LoadingItem) {
                    val uiError = UserFacingException.fromThrowable(e)
                    val newList = current.connectionItems.dropLast(1).toMutableList()
                    // Long.MAX_VALUE - 1 keeps this id next to, but distinct from, the bottom
                    // loading item's id.
                    newList.add(ErrorItem(9223372036854775806L, uiError.toUiError(), isFirstLoad))
                    connectionsState.value = ViewState2.WithData(current.copy(connectionItems = newList))
                }
            } finally {
                isLoadingLater.set(false)
            }
        }
    }

    /**
     * Rebuilds the list from connection items only, so edge loading or error items and an old
     * timetable button are dropped. Trips already shown and duplicates within the response are
     * skipped. Example: with known ids {1,2} and a response of 2,3,3, only one item with id 3 is
     * added.
     */
    private fun applyTrips(response: CommutingRouteTripsDto, position: LoadPosition) {
        // Does nothing when the list holds no data, such as after a reload reset it to Empty.
        val current = connectionsState.value.dataOrNull() ?: return
        val existingItems = current.connectionItems.filterIsInstance<ConnectionItem>()
        val knownIds = existingItems.map { it.connectionInfo.connectionId }.toSet()

        val mappedItems = response.trips.connections.map { connectionDto ->
            connectionDto.toOverviewItem(showPrices = false, highlighted = false)
        }

        // distinctBy keeps the first item for each connectionId, and the filter then drops ids
        // already in the list.
        val uniqueItems = mappedItems.distinctBy { it.connectionInfo.connectionId }.filter { it.connectionInfo.connectionId !in knownIds }

        uniqueItems.forEach { item ->
            val connectionDto = response.trips.connections[mappedItems.indexOfFirst { it === item }]
            connectionsById[item.id] = connectionDto
        }

        // Only ConnectionItems are carried over, so any loading or error item at either edge
        // disappears when a page arrives.
        val newList = existingItems.toMutableList<OverviewItem>()
        if (position == LoadPosition.START) {
            // New earlier trips go on top in the order the server sent them. New later trips go at
            // the bottom.
            newList.addAll(0, uniqueItems)
        } else {
            newList.addAll(uniqueItems)
        }

        // laterCursor is already updated by the caller, so the button only reappears once the end
        // has been reached.
        if (laterCursor == null) {
            newList.add(ShowInTimetableButtonItem(R.string.commuting_button_show_in_timetable))
        }

        // The whole list is replaced in one write, so observers never see the edge items removed
        // without the new trips.
        connectionsState.value = ViewState2.WithData(current.copy(connectionItems = newList))
    }

    /**
     * Adds a loading item at each edge that still has a cursor and does not already show a loading
     * item. The list is captured before launching, so changes made in between are overwritten.
     */
    fun insertMissingLoadingItems() {
        // Only a list in the data state with at least one item gets loading items.
        val current = connectionsStateFlow.value.dataOrNull() ?: return
        val items = current.connectionItems
        if (items.isEmpty()) return

        viewModelScope.launch(Dispatchers.IO) {
            val first = items.first()
            val last = items.last()

            // A null cursor means that edge has nothing more to load, so no loading item is added
            // there.
            val needsEarlier = !(first is ErrorItem && first.isMaxIdSentinel) && first !is LoadingItem && earlierCursor != null
            val needsLater = !(last is ErrorItem && last.isMinIdSentinel) && last !is LoadingItem && laterCursor != null

            if (needsEarlier || needsLater) {
                val newList = items.toMutableList()
                if (needsEarlier) {
                    // MIN and MAX ids keep the top and bottom loading items apart from each other
                    // and from connection ids.
                    newList.add(0, LoadingItem(Long.MIN_VALUE, true, isFirstLoad))
                }
                if (needsLater) {
                    newList.add(LoadingItem(Long.MAX_VALUE, false, isFirstLoad))
                }
                // Written from the list captured before the launch, as the comment above the
                // method says.
                connectionsState.value = ViewState2.WithData(current.copy(connectionItems = newList))
            }
        }
    }

    /**
     * Passes its arguments straight to the constructor. commutingRouteTripId becomes the starting
     * value of the ViewModel's var.
     */
    class Factory(
        private val commutingRouteId: String,
        private val commutingRouteTripId: String?,
        private val commutingRoutesDbTable: CommutingRoutesDbTable,
        private val commutingRoutesManager: CommutingRoutesManager,
        private val mobservRepository: MobservRepository,
        private val pushPreferences: PushPreferences,
        private val connectionsDbTable: ConnectionsDbTable,
        private val notificationHelper: NotificationHelper,
    ) : BaseViewModelFactory<CommuteDetailViewModel>() {

        override fun createViewModel(): CommuteDetailViewModel {
            return CommuteDetailViewModel(
                commutingRouteId,
                commutingRouteTripId,
                commutingRoutesDbTable,
                commutingRoutesManager,
                mobservRepository,
                pushPreferences,
                connectionsDbTable,
                notificationHelper,
            )
        }
    }

    companion object {
        /**
         * Tag used by the Log.e calls in the load, paging and delete paths.
         */
        private val TAG: String = CommuteDetailViewModel::class.java.simpleName
    }

}
