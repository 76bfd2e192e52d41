/*
 * Loads one trip and decides from the current time which phase of travel it is in: before
 * departure, between departure and 30 minutes after arrival, or past that. It turns the phase into
 * timeline items, which are published through separate StateFlows and merged by companionItems in
 * a fixed order. Building the items also writes the selected section's formationUrl and any walk
 * transfer into two trigger flows. Collectors started in init watch those flows and load the train
 * formation and the transfer map in the background. tripId must be set before loadTrip, and
 * refreshConnection, the export and share helpers and rescheduling all need a trip that has
 * already been loaded.
 */
package zendalix

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.commuting2.TripManager
import app.connection.mapper.ConnectionExporter
import app.connection.mapper.ConnectionMapper
import app.connection.mapper.ConnectionSectionMapper
import app.connection.mapper.JourneyMapper
import app.connection.mapper.SingleEvent
import app.connection.section.SectionType
import connection.mapper.ConnectionMapper as ConnectionUiMapper
import app.connections.model.ConnectionItem
import app.data.MobservRepository
import app.dates.DateFormats
import app.common.types.DatePattern
import app.db.tables.ConnectionsDbTable
import app.cockpit.CockpitState
import app.feature.cockpit.Companion2
import app.feature.control.FragmentProvider
import app.tabs.BaseViewModelFactory
import app.zendalix.timeline.BeforeChangeItem
import app.zendalix.timeline.BeforeDepartureItem
import app.zendalix.timeline.BeforeDestinationItem
import app.zendalix.timeline.ConnectionRealtimeItem
import app.zendalix.timeline.TimelineItem
import app.zendalix.timeline.TrainFormationItem
import app.zendalix.timeline.TransferMapItem
import app.zendalix.timeline.TripCockpitItem
import ch.sbb.mobile.android.vnext.common.dto.ConnectionDto
import ch.sbb.mobile.android.vnext.common.dto.ConnectionSectionDto
import ch.sbb.mobile.android.vnext.common.dto.TripDto
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.model.CalendarExportRequest
import ch.sbb.mobile.android.vnext.common.model.ExportType
import ch.sbb.mobile.android.vnext.common.model.InputForConnection
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.uicomponents.model.ConnectionDetailHeaderData
import ch.sbb.mobile.android.vnext.uicomponents.model.GalravikTransferData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOf
import galravik.GalravikRepository
import java.time.LocalDateTime

/**
 * The constructor context is captured by the map collector in init and passed to every map
 * request. A null cockpitFeature gives an empty cockpit flow, so no cockpit header is ever added.
 */
class TripCompanionViewModel(
    context: Context,
    cockpitFeature: FragmentProvider?,
    private val tripManager: TripManager,
    private val connectionsDbTable: ConnectionsDbTable,
    private val mobservRepository: MobservRepository,
    private val galravikRepository: GalravikRepository
) : ViewModel() {

    companion object {
        private val TAG = TripCompanionViewModel::class.java.canonicalName!!
    }

    /**
     * Starts as Loading and stays there if loadTrip is called without a tripId, because no load
     * then runs to post Success.
     */
    private val viewStateMutable = MutableLiveData<ViewState>(ViewState.Loading())
    val viewState: LiveData<ViewState> = viewStateMutable

    /**
     * Load failures and trips without a connection are reported here, never through viewState,
     * which always ends in Success.
     */
    private val userErrorsMutable = SingleEvent<UserFacingException>()
    val userErrors = userErrorsMutable.flow

    /**
     * Posted only after a load that produced a connection, so observers see nothing for a trip
     * without one.
     */
    private val headerDataMutable = MutableLiveData<ConnectionDetailHeaderData>()
    val headerLiveData: LiveData<ConnectionDetailHeaderData> = headerDataMutable

    // Per-type StateFlows for companion timeline
    private val headerItemFlow = MutableStateFlow<TripCockpitItem?>(null)
    /**
     * Holds what buildCompanionItems returned: either empty, or an optional realtime message
     * followed by exactly one phase item.
     */
    private val sectionsFlow = MutableStateFlow<List<TimelineItem>>(listOf())
    private val formationFlow = MutableStateFlow<TrainFormationItem?>(null)
    private val mapItemFlow = MutableStateFlow<TransferMapItem?>(null)

    // Private StateFlows for platform and map data (trigger loading when data changes)
    private val platformNameFlow = MutableStateFlow<String?>(null)
    /**
     * A StateFlow only emits when the new value differs by equals, so rebuilding items with the
     * same formationUrl or transfer does not restart the matching load.
     */
    private val mapDataFlow = MutableStateFlow<GalravikTransferData?>(null)

    /**
     * Written only by selectSection, so phases that select no section, such as the destination
     * step, leave the previous index in place.
     */
    var selectedIndex: Int = 0
        private set

    // Unified timeline ordering: TripCockpitItem → sections → TrainFormationItem → TransferMapItem
    val companionItems: Flow<List<TimelineItem>> = combine(
        headerItemFlow, sectionsFlow, formationFlow, mapItemFlow
    ) { headerItem, timelineItems, formation, mapItem ->
        buildList {
            // The header is set only when a cockpit journey is found and the connection is in
            // progress for it.
            headerItem?.let { add(it) }
            addAll(timelineItems)
            formation?.let { add(it) }
            mapItem?.let { add(it) }
        }
    }

    /**
     * Must be set before loadTrip, which otherwise returns without loading anything.
     */
    var tripId: String? = null
    /**
     * Assigned as soon as a loader returns, even when that trip has no connection. It is written
     * from the IO coroutine in loadTripWith and read by the public helpers.
     */
    private var trip: TripDto? = null

    /**
     * firstOrNull on this flow returns null when there is no cockpit feature, because flowOf()
     * completes without emitting.
     */
    private val cockpitFlow: Flow<CockpitState> = cockpitFeature?.observeStates(context) ?: flowOf()

    /**
     * Each job holds the latest coroutine of its kind so that starting a new one can cancel the
     * old one first.
     */
    private var nextUpdateJob: Job? = null
    private var formationJob: Job? = null
    private var galravikJob: Job? = null
    private var loadJob: Job? = null
    private var companionJob: Job? = null

    /**
     * Null until the first updateTripState call, so collectors cannot tell a phase apart from "not
     * yet computed" without checking for null.
     */
    private val tripStateFlow = MutableStateFlow<TripCompanionStep?>(null)
    val tripState = tripStateFlow.asStateFlow()

    init {
        // Load train formation when platform name changes
        viewModelScope.launch {
            // Runs for the whole ViewModel lifetime and reacts only to changed values, either
            // starting a formation load or cancelling it and clearing the item.
            platformNameFlow.collect { platformName ->
                if (platformName != null) {
                    loadTrainFormation(platformName)
                } else {
                    formationJob?.cancel()
                    formationFlow.value = null
                }
            }
        }

        // Load Galravik map data when transition is available
        viewModelScope.launch {
            // Mirrors the formation collector: a new transfer starts a map load, and null cancels
            // any running load and hides the map.
            mapDataFlow.collect { transferData ->
                if (transferData != null) {
                    loadGalravikMapData(transferData, context)
                } else {
                    galravikJob?.cancel()
                    mapItemFlow.value = null
                }
            }
        }
    }

    /**
     * Records the index before returning the section, and throws if idx is outside sections.
     * Callers rely on the index guarantees explained at each call.
     */
    private fun selectSection(idx: Int, sections: List<ConnectionSectionDto>): ConnectionSectionDto {
        selectedIndex = idx
        return sections[idx]
    }

    private fun loadGalravikMapData(transferData: GalravikTransferData, context: Context) {
        // Cancel any earlier map load and clear the item first, so a slow earlier request cannot
        // publish a map for an outdated transfer.
        galravikJob?.cancel()
        mapItemFlow.value = null
        // The request runs on the IO dispatcher, and the result is written straight into the
        // StateFlow from there.
        galravikJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                val mapData = galravikRepository.getGalravikMapData(
                    transferData.url,
                    transferData.apiKey,
                    transferData.styleUrl,
                    transferData.darkStyleUrl,
                    context
                )
                // copy keeps the URL, key and style fields of the transfer and only adds the
                // loaded map data.
                mapItemFlow.value = TransferMapItem(transferData.copy(mapData = mapData))
            } catch (e: Exception) {
                // The map is optional, so a failure only hides the map item
                mapItemFlow.value = null
            }
        }
    }

    private fun loadTrainFormation(platformName: String) {
        // Same rule as the map: the previous formation request is cancelled and its item cleared
        // before a new one starts.
        formationJob?.cancel()
        formationFlow.value = null
        formationJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                // The formation is built from the fetched section using that section's own legend.
                val sectionDto = mobservRepository.getTrainFormation(platformName)
                val formationData = with(ConnectionSectionMapper) { sectionDto.buildFormation(sectionDto.buildLegend()) }
                // A null formation leaves the item cleared, so nothing is shown.
                if (formationData != null) {
                    formationFlow.value = TrainFormationItem(formationData)
                }
            } catch (e: Exception) {
                // Errors are only logged, so a failed formation load simply leaves the formation
                // item empty.
                Log.e(TAG, e.message, e)
            }
        }
    }

    /**
     * Shared by loadTrip and refreshConnection. loader fetches the trip, the items and state are
     * rebuilt from its connection, and successRunner runs last for any extra work on success.
     */
    private fun loadTripWith(silent: Boolean, loader: suspend () -> TripDto, successRunner: suspend () -> Unit) {
        // Loading is set synchronously on the main thread; everything after this posts from IO.
        viewStateMutable.value = ViewState.Loading(silent)
        // Only the latest load may finish, so a refresh overrides an in-flight initial load.
        loadJob?.cancel()
        // Work after this point runs on the IO dispatcher, which is why LiveData is updated with
        // postValue from here on.
        loadJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                val newTrip = loader()
                // The trip is stored before its connection is checked, so a trip without a
                // connection still replaces the previous one.
                trip = newTrip
                newTrip.connection?.let { connection ->
                    val items = buildCompanionItems(connection, DateFormats.now2())
                    // Sections are published before the cockpit lookup, so the timeline can show
                    // before the header is decided.
                    sectionsFlow.value = items
                    // Only the first cockpit state is taken; with no cockpit feature the flow is
                    // empty and there is no cockpit journey.
                    val state = cockpitFlow.firstOrNull()
                    // Only a ProcessorStartReason state carries journey information; any other
                    // first state, or none, gives no header.
                    val journey = when (state) {
                        is Companion2.ProcessorStartReason -> state.journeyInformation
                        else -> null
                    }
                    // The cockpit header is only shown while the connection is actually in
                    // progress for that journey.
                    journey?.takeIf { connection.isInProgress(it) }?.let { j ->
                        headerItemFlow.value = TripCockpitItem(with(JourneyMapper) { j.toTransportInfo() })
                    }
                    // Derives the phase from the same list that was just published, so tripState
                    // and the timeline agree.
                    updateTripState(items)
                    headerDataMutable.postValue(with(ConnectionUiMapper) { connection.mapConnection() })
                    // Posted here as well as in finally; both posts carry the same value, so
                    // observers just see Success.
                    viewStateMutable.postValue(ViewState.Success)
                    // successRunner runs only after a successful load with a connection; for
                    // refreshConnection it persists the refreshed connection.
                    successRunner.invoke()
                } ?: run {
                    // A trip that loads without a connection is reported as a generic error
                    // instead of an empty timeline.
                    userErrorsMutable.emit(UserFacingException.createGenericError())
                }
            } catch (e: Exception) {
                // Rethrown so that a load cancelled by a newer one is not shown to the user as an
                // error.
                if (e is CancellationException) throw e
                userErrorsMutable.emit(UserFacingException.fromThrowable(e))
            } finally {
                // Success is posted even on failure so the loading indicator always ends; errors
                // go out through userErrors instead. A cancelled load leaves the state to the newer one.
                if (isActive) {
                    viewStateMutable.postValue(ViewState.Success)
                }
            }
        }
    }

    /**
     * Stores the refreshed connection and clears the refresh-needed flag for this trip.
     */
    private suspend fun onConnectionRefreshed() {
        trip?.let { connectionTrip ->
            connectionTrip.connection?.let {
                // If storing throws, the exception reaches the catch in loadTripWith as a user
                // error and the refresh-needed flag stays set.
                connectionsDbTable.storeOne(it, connectionTrip.appId)
                tripManager.updateRefreshNeeded(connectionTrip.appId, false)
            }
        }
    }

    /**
     * Example with departure 08:00 and arrival 10:00: at 07:50 the before-departure branch runs;
     * at 10:20 the section loop runs; at 10:30 or later neither branch runs, so the result is
     * empty. As side effects it sets selectedIndex and both trigger flows.
     */
    private fun buildCompanionItems(
        connection: ConnectionDto,
        currentDate: LocalDateTime
    ): List<TimelineItem> {
        val items = arrayListOf<TimelineItem>()
        val realtimeInfo = connection.realtimeInfo?.let {
            with(ConnectionMapper) { it.toRealtimeConnectionInfo(false) }
        }
        // The realtime message is added first, so the phase item added at the end is always last
        // in the list.
        realtimeInfo?.detailMessage?.let {
            items.add(ConnectionRealtimeItem(realtimeInfo.iconString, it))
        }

        // Actual realtime times take precedence over planned ones, so phase boundaries follow
        // delays.
        val connectionDeparture = connection.realtimeInfo?.let {
            // Falls back to the planned departure date and time when the connection has no
            // realtimeInfo.
            DateFormats.parseDateTime(it.departureActualDate, it.departureActualTime)
        } ?: DateFormats.parseDateTime(connection.departureDate, connection.departureTime)
        val connectionDestination = connection.realtimeInfo?.let {
            DateFormats.parseDateTime(it.destinationActualDate, it.destinationActualTime)
        } ?: DateFormats.parseDateTime(connection.destinationDate, connection.destinationTime)
        // A null section clears the formation and a null transferData clears the map once they are
        // written to the trigger flows below.
        var section: ConnectionSectionDto? = null
        val sections = connection.connectionSections
        var transferData: GalravikTransferData? = null
        var timelineItem: TimelineItem? = null

        // Indexing sections[0] assumes the connection has at least one section.
        if (currentDate.isBefore(connectionDeparture)) {
            // Before departure, a leading walk section makes the section after it the selected one
            // and feeds the walk into the transfer map; this assumes a second section follows the
            // walk.
            val (firstSection, secondSection) = when (sections[0].type) {
                SectionType.WALK -> {
                    section = selectSection(1, sections)
                    transferData = with(ConnectionUiMapper) { sections[0].mapTransfer() }
                    Pair(
                        ConnectionSectionMapper.toConnectionSection(sections[0]),
                        ConnectionSectionMapper.toConnectionSection(sections[1])
                    )
                }

                else -> {
                    // No transfer data is set in this case, so any previously shown map is
                    // cleared.
                    section = selectSection(0, sections)
                    Pair(null, ConnectionSectionMapper.toConnectionSection(sections[0]))
                }
            }

            // firstSection is null unless the trip starts with a walk.
            timelineItem = BeforeDepartureItem(firstSection, secondSection)
        } else if (currentDate.isBefore(connectionDestination.plusMinutes(30))) {
            // An index that matches no branch lets the loop move on. The last-index branch always
            // ends the loop, so with at least one section this phase always yields a phase item.
            for (i in sections.indices) {
                val currentSection = sections[i]

                when {
                    // A single-section trip lands here at i = 0. Section and transferData stay
                    // null, so formation and map are cleared.
                    i == sections.lastIndex -> {
                        timelineItem = BeforeDestinationItem(
                            ConnectionSectionMapper.toConnectionSection(currentSection),
                            null,
                            currentDate
                        )
                        break
                    }

                    // A trailing walk after the second-to-last section is shown together with that
                    // section as the destination step, so the final walk never becomes a change
                    // step of its own.
                    i == sections.lastIndex - 1 && sections[i + 1].type == SectionType.WALK -> {
                        // Only this walk supplies map data here. No section is selected, so the
                        // formation is cleared.
                        val destinationNext = sections[i + 1]
                        transferData = with(ConnectionUiMapper) { destinationNext.mapTransfer() }
                        timelineItem = BeforeDestinationItem(
                            ConnectionSectionMapper.toConnectionSection(currentSection),
                            ConnectionSectionMapper.toConnectionSection(destinationNext),
                            currentDate
                        )
                        break
                    }

                    // Only sections that have already departed are examined; the first one whose
                    // successor has not yet departed marks the current change point.
                    currentSection.departureDateTime.isBefore(currentDate) || currentSection.departureDateTime.isEqual(
                        currentDate
                    ) -> {
                        // The index i + 1 is in range because the two earlier branches end the
                        // loop at the last and second-to-last index.
                        if (sections[i + 1].departureDateTime.isAfter(currentDate)) {
                            // Example with sections train A at 08:00, walk at 09:00, train B at
                            // 09:10 and arrival at 10:00. At 08:30, i = 0 takes the next-is-walk
                            // branch; at 09:05, i = 1 takes the on-walk branch. Both give previous
                            // A and next B, but at 09:20 the loop reaches i = 2 and builds a
                            // destination item.
                            when {
                                // Standing on a walk section means the change is under way, so the
                                // train before the walk is the previous section and the one after
                                // it is next; this needs i ≥ 1.
                                i >= 1 && currentSection.type == SectionType.WALK -> {
                                    // The selected section is the one after the walk, so its
                                    // formationUrl drives the formation load.
                                    section = selectSection(i + 1, sections)
                                    transferData = with(ConnectionUiMapper) { currentSection.mapTransfer() }
                                    timelineItem = BeforeChangeItem(
                                        i - 1,
                                        previous = ConnectionSectionMapper.toConnectionSection(sections[i - 1]),
                                        footpathDuration = ConnectionMapper.getWalkSectionName(connection, i),
                                        next = ConnectionSectionMapper.toConnectionSection(sections[i + 1])
                                    )
                                    break
                                }

                                // When the next section is a walk, the change spans it: the
                                // section after the walk (i + 2) becomes the selected one and the
                                // walk supplies the transfer map data.
                                sections[i + 1].type == SectionType.WALK -> {
                                    // i + 2 is in range: i is not the last index, and a walk right
                                    // after the second-to-last index was already handled above, so
                                    // i is at most lastIndex - 2.
                                    section = selectSection(i + 2, sections)
                                    transferData = with(ConnectionUiMapper) { sections[i + 1].mapTransfer() }
                                    timelineItem = BeforeChangeItem(
                                        i,
                                        previous = ConnectionSectionMapper.toConnectionSection(currentSection),
                                        footpathDuration = ConnectionMapper.getWalkSectionName(connection, i + 1),
                                        next = ConnectionSectionMapper.toConnectionSection(sections[i + 2])
                                    )
                                    break
                                }

                                else -> {
                                    // A change without a walk carries no transfer data, so the map
                                    // is cleared.
                                    section = selectSection(i + 1, sections)
                                    timelineItem = BeforeChangeItem(
                                        i,
                                        previous = ConnectionSectionMapper.toConnectionSection(
                                            currentSection
                                        ),
                                        footpathDuration = null,
                                        next = ConnectionSectionMapper.toConnectionSection(sections[i + 1])
                                    )
                                    break
                                }
                            }
                        }
                    }
                }
            }
        }

        // Update StateFlows which triggers data loading via collectors in init
        val platformName = section?.formationUrl?.ifEmpty { null }
        // Writing these values is what starts or cancels the formation and map loads in the init
        // collectors.
        platformNameFlow.value = platformName
        mapDataFlow.value = transferData

        // Without a timeline item the realtime message is dropped as well
        if (timelineItem != null) {
            items.add(timelineItem)
        } else {
            // An empty list is read by updateTripState as AFTER_DELETION.
            items.clear()
        }

        // The result is either empty or ends with exactly one phase item, which is what
        // updateTripState and scheduleNextTripStateUpdate read.
        return items
    }

    /**
     * Only the last item is inspected, because buildCompanionItems always puts the phase item
     * last.
     */
    private fun updateTripState(items: List<TimelineItem>) {
        val newState = when {
            // Empty items mean the trip is past its destination window or has no connection.
            items.isEmpty() -> TripCompanionStep.AFTER_DELETION
            items.last() is BeforeDestinationItem -> {
                val beforeDestinationItem = items.last() as BeforeDestinationItem
                // Whether the trip counts as arrived is decided by the destination item, which was
                // built with the same currentDate.
                if (beforeDestinationItem.hasArrived) {
                    TripCompanionStep.AFTER_DESTINATION
                } else {
                    TripCompanionStep.BEFORE_DESTINATION
                }
            }

            // Any other last item is a BeforeChangeItem, which maps to BEFORE_CHANGE.
            items.last() is BeforeDepartureItem -> TripCompanionStep.BEFORE_DEPARTURE
            else -> TripCompanionStep.BEFORE_CHANGE

        }

        tripStateFlow.value = newState
    }

    /**
     * Returns null when no trip is loaded or the trip has no connection.
     */
    fun buildExportData(context: Context, exportType: ExportType): CalendarExportRequest? {
        return trip?.let { trip ->
            trip.connection?.let {
                // The title reads "departure time origin → destination", e.g. "08:00 A → B".
                val title = "${it.departureTime} ${it.departure} → ${it.destination}"
                val summary =
                    ConnectionExporter.buildExportText(context, it)
                // The departure station is used as the location, and the expected departure and
                // arrival times as the event bounds.
                CalendarExportRequest(
                    exportType,
                    title,
                    summary,
                    it.departure,
                    it.expectedDepartureDateTime,
                    it.expectedDestinationDateTime
                )
            }
        }
    }

    suspend fun createShortlinkForConnection(): String? {
        // Any failure in creating the short link is reported as null.
        return trip?.let { currentTrip ->
            currentTrip.connection?.reconstructionContext?.let {
                try {
                    // The short link is requested with the connection's reconstructionContext, and
                    // the call returns null when the connection has none.
                    mobservRepository.getConnectionsShortUrl(it)
                } catch (e: Exception) {
                    null
                }
            }
        }
    }

    /**
     * Refresh points are each non-walk departure plus the final non-walk arrival and that arrival
     * + 30 minutes, matching the phase boundaries in buildCompanionItems. Example: departures
     * 08:00 and 09:10, arrival 10:00 give 08:00, 09:10, 10:00, 10:30.
     */
    fun getRefreshTimes(): List<LocalDateTime>? {
        return trip?.let {
            it.connection?.let { connectionDto ->
                val refreshTimes =
                    connectionDto.connectionSections.filter { it.type != SectionType.WALK }
                        .map { it.departureDateTime }.toMutableList()
                // If every section is a walk, no arrival points are added and the list is empty,
                // since walk departures are filtered out as well.
                connectionDto.connectionSections.findLast { it.type != SectionType.WALK }?.destinationDateTime?.let {
                    refreshTimes.let { times ->
                        times.add(it)
                        times.add(it.plusMinutes(30))
                    }
                }
                refreshTimes
            }
        }
    }

    /**
     * Cancels a pending rebuild so only the newest one writes the state and sections; the state is
     * updated before the sections are published.
     */
    fun refreshTripCompanionItems(currentDate: LocalDateTime = DateFormats.now2()) {
        // It runs on viewModelScope's main dispatcher, so building the items also writes the
        // trigger flows from the main thread.
        companionJob?.cancel()
        companionJob = viewModelScope.launch {
            // Without a trip or connection the list is empty, which sets AFTER_DELETION.
            val items = trip?.connection?.let { connectionDto ->
                buildCompanionItems(connectionDto, currentDate)
            } ?: listOf()
            updateTripState(items)
            sectionsFlow.value = items
        }
    }

    /**
     * The delay is taken from the last timeline item, which is the phase item added last in
     * buildCompanionItems; with no items nothing is scheduled.
     */
    fun scheduleNextTripStateUpdate() {
        nextUpdateJob?.cancel()
        // Calculate next update time from sections flow
        val nextUpdateTime = sectionsFlow.value.lastOrNull()?.millisUntil?.toLong()
        if (nextUpdateTime != null) {
            nextUpdateJob = viewModelScope.launch {
                // A zero or negative millisUntil makes delay return at once, so an overdue phase
                // change refreshes immediately.
                delay(nextUpdateTime)
                // Guards against a cancellation that lands right as the delay ends.
                if (isActive) {
                    refreshTripCompanionItems()
                }
            }
        }
    }

    fun cancelNextTripStateUpdate() {
        // Stops only the pending timer. A rebuild already started by refreshTripCompanionItems
        // still runs to completion.
        nextUpdateJob?.cancel()
    }

    /**
     * Returns false both when there is no loaded trip and when deletion throws.
     */
    suspend fun deleteTrip(): Boolean {
        // Deletion runs on IO and leaves the trip field set, so the other helpers still see the
        // deleted trip afterwards.
        return withContext(Dispatchers.IO) {
            trip?.let {
                try {
                    tripManager.delete(it.appId)
                    true
                } catch (e: Exception) {
                    false
                }
            } ?: false
        }
    }

    fun getShareData(): ConnectionItem? {
        return trip?.connection?.let {
            // Prices are left out of the shared overview item.
            with(ConnectionMapper) { it.toOverviewItem(showPrices = false) }
        }
    }

    fun getInputForConnection(): InputForConnection? {
        return trip?.connection?.let {
            with(ConnectionMapper) { it.toInputForConnection() }
        }
    }

    fun loadTrip() {
        // Without a trip id there is nothing to load and the state stays unchanged.
        val currentTripId = tripId ?: return
        // The query forces a refresh, and successRunner does nothing, so an initial load stores
        // nothing extra.
        loadTripWith(
            silent = false,
            loader = {
                tripManager.query(currentTripId, forceRefresh = true)
            },
            successRunner = { }
        )
    }

    fun refreshConnection(silent: Boolean) {
        // A refresh needs an already loaded trip and connection; otherwise it is silently skipped.
        val connectionTrip = trip ?: return
        // The reconstructionContext comes from the trip and is captured before the request starts.
        val reconstructionContext = connectionTrip.reconstructionContext
        val currentConnection = connectionTrip.connection ?: return
        // The departure date is parsed from the current connection before the request so the
        // rebuilt connection keeps the same travel day.
        val departureDate = DateFormats.parseDate(
            currentConnection.departureDate,
            DatePattern.PATTERN_DAY_MONTH_YEAR
        )

        // The loader writes the new connection into the captured trip object and returns it, so
        // loadTripWith stores that same object. onConnectionRefreshed then persists it under the
        // trip's appId.
        loadTripWith(
            silent = silent,
            loader = {
                val connection = mobservRepository.getJourneyConnection(
                    reconstructionContext,
                    departureDate
                )
                connectionTrip.connection = connection
                connectionTrip
            },
            successRunner = { onConnectionRefreshed() }
        )
    }

    /**
     * Holds the dependencies and creates a new ViewModel with them on each createViewModel call.
     */
    class Factory(
        private val context: Context,
        private val tripManager: TripManager,
        private val connectionsDbTable: ConnectionsDbTable,
        private val mobservRepository: MobservRepository,
        private val cockpitFeature: FragmentProvider?,
        private val galravikRepository: GalravikRepository
    ) : BaseViewModelFactory<TripCompanionViewModel>() {
        override fun createViewModel(): TripCompanionViewModel {
            return TripCompanionViewModel(
                context,
                cockpitFeature,
                tripManager,
                connectionsDbTable,
                mobservRepository,
                galravikRepository
            )
        }
    }
}
