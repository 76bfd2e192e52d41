/*
 * Runs a connection search for one route: it reads the departure, vias and destination from saved
 * state, checks them, may first wait for a location fix, and then fetches a first page of
 * connections. Earlier and later pages are fetched through cursors that come back with each page.
 * Every page is mapped to overview items that carry a saved-trip state and is merged into one
 * StateFlow list; prices then arrive in a second request that waits for that merge. A map from
 * item id to DTO lets trip saving, storing and the per-minute trip-state refresh go from a list
 * item back to its full connection. A new initial search cancels and replaces the shared
 * supervisor job, so only coroutines of the current search can write cursors, flags or items, and
 * the screen must call onListLaidOut after showing the list so loader rows appear and paging can
 * begin.
 */
package braredex

import android.location.Location
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ch.sbb.mobile.android.vnext.common.dto.ConnectionDto
import ch.sbb.mobile.android.vnext.common.dto.ConnectionInformationDto
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import ch.sbb.mobile.android.vnext.common.dto.TripDto
import ch.sbb.mobile.android.vnext.common.exceptions.NoResultException
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.model.ExtendedSearchConfig
import ch.sbb.mobile.android.vnext.common.model.InputForConnection
import ch.sbb.mobile.android.vnext.common.model.SearchTimeParameter
import ch.sbb.mobile.android.vnext.common.model.SearchFilter
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.uicomponents.model.ConnectionTimeType
import ch.sbb.mobile.android.vnext.uicomponents.model.DataState
import ch.sbb.mobile.android.vnext.uicomponents.views.CylaTixView
import ch.ubique.geo.location.exceptions.NoLocationException
import app.connections.model.ConnectionItem
import app.connections.model.OverviewItem
import app.connections.model.ErrorItem
import app.connections.model.HeaderItem
import app.connections.model.LoadingItem
import app.commuting2.TripManager
import app.braredex.ConnectionOverviewItemMerger
import app.data.MobservRepository
import app.db.tables.ConnectionsDbTable
import app.db.tables.SearchHistoryDbTable
import app.location2.LocationAccuracy
import app.location2.LocationService
import app.location2.LocationStatus
import app.preferences.ExtendedSearchPrefs
import app.coroutines.ApplicationScope
import app.dates.DateFormats
import androidx.lifecycle.MutableLiveData as InitializedLiveData
import app.connection.mapper.ConnectionMapper
import app.connection.mapper.CoordinateConverter
import app.connections.paging.LoadPosition
import app.tabs.ViewModelFactory
import androidx.savedstate.SavedStateRegistryOwner
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.delay
import java.util.UUID

/**
 * Holds the connection search for one departure/destination pair and exposes the merged list of
 * connection, header, loading and error items. Paging state is kept in the cursor and loading
 * flags; every search and paging coroutine runs under searchJob so a new initial search cancels
 * all of them.
 */
class ConnectionOverviewViewModel(
    private val searchPreferences: ExtendedSearchPrefs,
    private val mobservRepository: MobservRepository,
    private val connectionDbTable: ConnectionsDbTable,
    private val searchHistoryDbTable: SearchHistoryDbTable,
    private val locationService: LocationService,
    private val tripManager: TripManager,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {
    companion object {
        /**
         * Log tag from the class's simple name, used by every error log in this class.
         */
        private val TAG = ConnectionOverviewViewModel::class.java.simpleName
    }

    /**
     * Cursor for the next later page: null before the first page arrives and after an error, empty
     * when there is nothing later, which is how loadLaterConnections reads it.
     */
    private var laterCursor: String? = null
    /**
     * The first current-location place among the inputs, chosen by updateSelectedPlaces; it is the
     * place object of the saved input itself, so coordinates written into it by
     * triggerLocationLoading reach the search request.
     */
    var selectedPlace: PlaceDto? = null
        private set
    /**
     * The running location request, kept so that a newer request can cancel it.
     */
    private var locationJob: Job? = null
    /**
     * True while an earlier page is being requested or while earlier paging is blocked;
     * loadEarlierConnections returns at once while it is set.
     */
    private var loadingEarlier = false
    /**
     * The later-side counterpart of loadingEarlier, read and written only by the initial search,
     * showError and loadLaterConnections.
     */
    private var loadingLater = false
    /**
     * Passed into every loader and error row built here; only the screen changes it, through
     * setShowPlaceholders.
     */
    private var showPlaceholders = false
    /**
     * Cursor for the next earlier page, following the same null and empty rules as laterCursor.
     */
    private var earlierCursor: String? = null
    /**
     * Parent of every search, paging, merge and price coroutine; it is replaced on each initial
     * search, so older coroutines are cancelled and newer ones attach to the new job. Because it
     * is a SupervisorJob, one failing child does not cancel its siblings.
     */
    private var searchJob = SupervisorJob()
    /**
     * Starts in the loading state so the screen shows progress before any search; it is set with
     * value on the main thread and with postValue from background coroutines.
     */
    private val viewState = InitializedLiveData<ViewState>(ViewState.Loading())
    val viewStateLive: LiveData<ViewState> = viewState
    /**
     * The single list the screen renders; every change is either a full replacement or an update
     * call, so merges, price updates and trip refreshes each start from the newest list.
     */
    private val connectionItemsMutable = MutableStateFlow<List<OverviewItem>>(emptyList())
    val connectionItemsFlow: StateFlow<List<OverviewItem>> = connectionItemsMutable.asStateFlow()
    /**
     * Keyed by the overview item id produced by the mapper, so price loading, trip refresh, saving
     * and storing can reach the full DTO behind a list item. Insertion order is kept; entries are
     * only added or overwritten, never removed.
     */
    private val connectionDtoById: MutableMap<Long, ConnectionDto> = linkedMapOf()
    /**
     * Filter and display settings; loadInitialConnections does nothing while this has no value,
     * and init fills it from preferences.
     */
    private val extendedSearchConfigMutable = MutableLiveData<ExtendedSearchConfig>()
    val extendedSearchConfigLive: LiveData<ExtendedSearchConfig> = extendedSearchConfigMutable
    /**
     * Carries each user-facing error apart from the view state; only showError posts to it.
     */
    private val errorMutable = MutableLiveData<UserFacingException>()
    val error: LiveData<UserFacingException> = errorMutable
    /**
     * Input fields whose place is the current location; it starts with departure and
     * updateSelectedPlaces keeps it in step, adding each field at most once.
     */
    val selectedDepDestTypes =
        mutableListOf(CylaTixView.InputFieldType.DEPARTURE)
    /**
     * True until onListLaidOut runs; while it is true, regaining location does not start a new
     * search.
     */
    private var initialLoadPending: Boolean = true
    /**
     * The availability last reported by the screen, kept so setLocationAvailable can spot a change
     * from unavailable to available.
     */
    private var locationAvailable = true
    /**
     * Time and departure-or-arrival mode of the search; its date is also handed to the merger on
     * every merge.
     */
    private var searchTimeParameter: SearchTimeParameter

    /**
     * The config is loaded first so that any search started afterwards has one to read.
     */
    init {
        loadExtendedSearchConfig()
        // Default search is now, as a departure time; resetSearchTimeParameter restores exactly
        // this value.
        searchTimeParameter = SearchTimeParameter(DateFormats.now2(), ConnectionTimeType.DEPART_AT)

        // Refresh trip states at every full minute.
        viewModelScope.launch {
            // The loop ends when viewModelScope is cancelled as the ViewModel is cleared.
            while (isActive) {
                // Delay until the next wall-clock minute boundary. Example: at 12:00:45.300 the
                // remainder is 45 300 ms, so the wait is 14 700 ms; exactly on a boundary it waits
                // a full 60 000 ms, never zero.
                val msUntilNextMinute = (60_000L - System.currentTimeMillis() % 60_000L)
                delay(msUntilNextMinute)
                // Each refresh launches its own coroutine and is not awaited, so a slow trip query
                // does not push the loop off the minute grid.
                refreshTripStates()
            }
        }
    }

    /**
     * A current-location place is sent as a plain address with the coordinates already filled in
     * by the location lookup; any other place is returned unchanged.
     */
    private fun PlaceDto.toAddressIfCurrentLocation(): PlaceDto {
        // Places of any other type come back as the very same instance.
        if (!this.isCurrentLocationType) return this
        // Only the type changes; the saved input keeps its current-location place, so the next
        // refresh fetches a new fix for it.
        return this
            .copy(type = PlaceDto.PlaceType.ADDRESS.type)
    }

    /**
     * Clears both cursors and flags so no paging request continues from a failed search, then
     * empties the list; the error is posted both as the view state and as a one-shot error value.
     */
    private fun showError(userFacingException: UserFacingException) {
        loadingEarlier = false
        earlierCursor = null
        loadingLater = false
        laterCursor = null
        // postValue is used because showError is reached from IO coroutines as well as from the
        // main thread.
        viewState.postValue(ViewState.Error(userFacingException))
        errorMutable.postValue(userFacingException)
        // A StateFlow value can be set from any thread, so the list is emptied at once whichever
        // thread calls this.
        connectionItemsMutable.value = emptyList()
    }

    private fun loadInitialConnections() {
        // Without a config the call returns before anything is reset: the old job, cursors and
        // list stay as they were.
        val extendedSearchConfig = extendedSearchConfigLive.value ?: return
        // Cancelling and replacing the job stops any running search, paging or price load from
        // writing stale results into the fresh list.
        searchJob.cancel()
        searchJob = SupervisorJob()
        // Both flags start true so paging calls made before the first page arrives return at once
        // instead of requesting with a cursor that is still null.
        loadingEarlier = true
        earlierCursor = null
        loadingLater = true
        laterCursor = null
        // The old list is dropped before the input is checked, so a rejected input leaves an empty
        // list together with the error.
        connectionItemsMutable.value = listOf()

        // Departure and destination are both required; a missing one ends in showError, which also
        // clears the two flags just set to true.
        val inputForConnection = getInputForConnection()
        val departure = inputForConnection.departure ?: return showError(
            UserFacingException.createUnexpectedError()
        )
        val destination = inputForConnection.destination ?: return showError(
            UserFacingException.createUnexpectedError()
        )
        // Empty via slots are dropped; the vias are sent as they are, while only the two ends may
        // be turned into addresses.
        val via = inputForConnection.vias.filterNotNull()
        val departurePlace = departure.toAddressIfCurrentLocation()
        val destinationPlace = destination.toAddressIfCurrentLocation()
        // Builds the hop sequence after departure: every via, then the destination. Example: A,
        // [B], C gives [B, C], compared pairwise starting from A.
        val vias = mutableListOf<PlaceDto>().apply {
            addAll(via)
            add(destinationPlace)
        }

        // Two consecutive equal places stop the search. With no vias this can only mean departure
        // equals destination, and one error code is used; otherwise a via repeats its neighbour
        // and the other code is used. Example: A, [A], C fails at the first comparison.
        var previousVia: PlaceDto = departurePlace
        vias.forEach { place ->
            if (place == previousVia) {
                if (via.isEmpty()) {
                    return showError(
                        UserFacingException.createWithCode("VXA-7012", false)
                    )
                } else {
                    return showError(
                        UserFacingException.createWithCode("VXA-7015", false)
                    )
                }
            } else {
                previousVia = place
            }
        }
        // setValue needs the main thread; a call from triggerLocationLoading gets it through
        // viewModelScope's default main dispatcher.
        viewState.value = ViewState.Loading()
        // The set comparison ignores order and duplicates; when every filter is enabled an empty
        // value is sent instead of listing them all, otherwise the names are joined with comma and
        // space.
        val transportTypes =
            if (extendedSearchConfig.enabledTransportTypes.toSet() != SearchFilter.values().toSet()) {
                extendedSearchConfig.enabledTransportTypes.joinToString { it.filterName }
            } else ""
        // Selected service filters are joined by name the same way; none selected gives an empty
        // value.
        val serviceFilters =
            extendedSearchConfig.selectedTransportServiceAttributeFilters.joinToString {
                it.filterName
            }
        // The accessibility selection is passed on without any conversion.
        val accessibilityFilters = extendedSearchConfig.selectedAccessibilityFilter
        // The request runs on IO inside searchJob, so a later search cancels it before it can
        // overwrite the cursors.
        viewModelScope.launch(searchJob + Dispatchers.IO) {
            try {
                val connections = mobservRepository.getJourneyConnections(
                    departurePlace,
                    destinationPlace,
                    via,
                    searchTimeParameter.searchDateTime,
                    searchTimeParameter.timetableType == ConnectionTimeType.DEPART_AT,
                    transportTypes,
                    serviceFilters,
                    accessibilityFilters
                )
                // Cursors are stored before the flags are cleared, so a paging call that sees a
                // false flag already finds the new cursor.
                earlierCursor = connections.earlierUrl
                laterCursor = connections.laterUrl
                loadingEarlier = false
                loadingLater = false
                // onNewConnectionsLoaded launches the merge and the price request without waiting
                // for them, so Success can be posted before the new items are in the list.
                onNewConnectionsLoaded(connections, LoadPosition.INITIAL)
                viewState.postValue(ViewState.Success)
            } catch (e: Exception) {
                // Cancellation is rethrown so that a replaced search ends without showing an
                // error.
                if (e is CancellationException) throw e
                Log.e(TAG, e.message, e)
                showError(UserFacingException.fromThrowable(e))
            }
        }
        // History is written on the application scope so the entry is still stored if this
        // screen's ViewModel is cleared first. Without a location fix a 0/0 location is stored in
        // its place.
        if (departure.isDifferentTo(destination)) {
            ApplicationScope.scope.launch(Dispatchers.IO) {
                val location = try {
                    locationService.getCurrentLocation(LocationAccuracy.HIGH)
                } catch (e: NoLocationException) {
                    Location("").apply {
                        longitude = 0.0
                        latitude = 0.0
                    }
                }
                // The unconverted departure and destination are stored, not the address copies
                // sent with the request.
                searchHistoryDbTable.storeOne(departure, destination, location)
            }
        }
    }

    /**
     * Fetches prices for one page's trips and writes each price onto the matching list item and
     * onto its DTO.
     */
    private fun loadPricesForConnections(
        connectionInformationDto: ConnectionInformationDto,
        viewModelScopeJob: Job
    ) {
        val connectionReferences = connectionInformationDto.connectionReferences()
        // A page without trips makes no price request.
        if (connectionReferences.trips.isEmpty()) return
        // Runs under searchJob so a new search drops price results that belong to the previous
        // list.
        viewModelScope.launch(searchJob + Dispatchers.IO) {
            try {
                val tripPrices = mobservRepository.postTripPrices(connectionReferences)
                // Waits for the merge job so the prices are applied to a list that already
                // contains these connections; otherwise the update could run first and find
                // nothing to match.
                viewModelScopeJob.join()
                // An item matches when the hash of a price's trip id, widened to Long, equals the
                // item id, with a missing trip id counting as 0; items with no match are returned
                // unchanged.
                connectionItemsMutable.update { items ->
                    items.map { item ->
                        val priceInfo =
                            tripPrices.tripPrices?.firstOrNull { (it.tripId?.hashCode() ?: 0).toLong() == item.id }
                                ?: return@map item
                        // A missing DTO is tolerated: the list item still gets its price tag.
                        val connectionDto = connectionDtoById[item.id]
                        val ticketingInfoDto = connectionDto?.ticketingInfo
                        // The price is also stored on the DTO so a later save or store of this
                        // connection carries it.
                        connectionDto?.priceInfo = priceInfo
                        with(ConnectionMapper) {
                            (item as ConnectionItem).copy(
                                priceTag = priceInfo.toPriceTag(),
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                // A price failure is only logged; the items stay in the list without a price tag.
                Log.e(TAG, e.message, e)
            }
        }
    }

    /**
     * The constructor takes intermediate stops first and prices second, which is the order the
     * arguments follow.
     */
    private fun loadExtendedSearchConfig() {
        val showPrices = searchPreferences.isShowPrices
        val showIntermediateStops = searchPreferences.isShowVias
        val transportTypes = searchPreferences.enabledTransportTypes
        val transferTime = searchPreferences.isTransferTime
        val transportServiceFilters = searchPreferences.transportServiceFilters
        val accessibilityFilters = searchPreferences.accessibilityFilter
        setExtendedSearchConfig(
            ExtendedSearchConfig(
                showIntermediateStops,
                showPrices,
                transportTypes,
                transferTime,
                transportServiceFilters,
                accessibilityFilters
            )
        )
    }

    /**
     * Maps each DTO to an overview item with a trip state: expired, not loaded when there is no
     * reconstruction context, saved when a trip with that context exists, and not saved otherwise.
     * The items are then merged at the given position and prices are loaded afterwards.
     */
    private suspend fun onNewConnectionsLoaded(
        connectionInformationDto: ConnectionInformationDto,
        loadPosition: LoadPosition
    ) {
        // Connections are checked against saved trips one after another; a lookup error other than
        // no result leaves this function, skipping the merge, and goes to the caller's catch.
        val newItems = connectionInformationDto.connections.map { connectionDto ->
            // Saved trips are looked up by the connection's reconstruction context.
            var appId: String? = null
            // Expired connections are not looked up at all.
            val dataState = if (connectionDto.isExpired) {
                DataState.EXPIRED
            } else {
                val reconstructionContext = connectionDto.reconstructionContext
                if (reconstructionContext == null) {
                    DataState.NOT_LOADED
                } else {
                    try {
                        val trip =
                            tripManager.queryWithReconstructionContext(reconstructionContext)
                        appId = trip.appId
                        DataState.SAVED
                    } catch (e: NoResultException) {
                        DataState.NOT_SAVED
                    }
                }
            }
            // Prices are left out when there is no config.
            with(ConnectionMapper) {
                connectionDto.toOverviewItem(
                    extendedSearchConfigLive.value?.showPrices ?: false, dataState, appId
                )
            }
        }
        // Relies on newItems having the same order and size as the connections, since both come
        // from a single map over the same list.
        connectionInformationDto.connections.forEachIndexed { index, item ->
            connectionDtoById[newItems[index].id] = item
        }
        // The merge runs on Default within searchJob; its job is handed on so price loading can
        // wait for it.
        val viewModelScopeJob = viewModelScope.launch(searchJob + Dispatchers.Default) {
            try {
                // update may run the lambda more than once if another writer changes the list at
                // the same moment; the merger's result replaces the whole list.
                connectionItemsMutable.update { items ->
                    ConnectionOverviewItemMerger(
                        items,
                        newItems,
                        loadPosition,
                        searchTimeParameter.searchDateTime.toLocalDate()
                    ).merge()
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message, e)
            }
        }
        // The merge job is passed on so the price coroutine can join it before applying prices.
        loadPricesForConnections(connectionInformationDto, viewModelScopeJob)
    }

    /**
     * Adds the field at most once when it is selected and removes it otherwise; removing a field
     * that is not there does nothing.
     */
    private fun updateDepDestType(
        fieldType: CylaTixView.InputFieldType,
        isSelected: Boolean
    ) {
        if (isSelected) {
            if (!selectedDepDestTypes.contains(fieldType)) {
                selectedDepDestTypes.add(fieldType)
            }
        } else {
            selectedDepDestTypes.remove(fieldType)
        }
    }

    /**
     * Syncs selectedDepDestTypes and selectedPlace with the saved input; it has to run before
     * triggerLocationLoading, which writes into selectedPlace.
     */
    private fun updateSelectedPlaces() {
        val inputForConnection = getInputForConnection()
        val places = listOf(
            inputForConnection.departure,
            inputForConnection.via1,
            inputForConnection.via2,
            inputForConnection.via3,
            inputForConnection.destination
        )

        // Index positions follow the places list: 0 departure, 1 to 3 the vias, 4 destination.
        // Null places leave their field selection untouched.
        places.forEachIndexed { index, place ->
            place?.let {
                val isCurrentType = it.isCurrentLocationType
                when (index) {
                    0 -> updateDepDestType(
                        CylaTixView.InputFieldType.DEPARTURE,
                        isCurrentType
                    )
                    1 -> updateDepDestType(CylaTixView.InputFieldType.VIA1, isCurrentType)
                    2 -> updateDepDestType(CylaTixView.InputFieldType.VIA2, isCurrentType)
                    3 -> updateDepDestType(CylaTixView.InputFieldType.VIA3, isCurrentType)
                    else -> updateDepDestType(
                        CylaTixView.InputFieldType.DESTINATION,
                        isCurrentType
                    )
                }
            }
        }
        // Only the first current-location place gets live coordinates; it decides whether
        // refreshConnections waits for a location fix.
        selectedPlace = places.firstOrNull { it?.isCurrentLocationType == true }
    }

    /**
     * Readers and updateInputForConnection use the same key, so an update replaces what every
     * later read returns.
     */
    fun getInputForConnection(): InputForConnection {
        // The input lives in the SavedStateHandle so it survives process death. A default instance
        // is stored on first read, so later reads return the same object and changes made to it
        // are kept.
        return savedStateHandle.get<InputForConnection>("INPUT_FOR_CONNECTION") ?: InputForConnection().also {
            savedStateHandle["INPUT_FOR_CONNECTION"] = it
        }
    }

    fun addBoundaryItems() {
        // An empty list gets no loaders, so nothing is added before the first page has been
        // merged.
        if (connectionItemsFlow.value.isEmpty()) return
        connectionItemsMutable.update { currentItems ->
            val firstItem = currentItems.firstOrNull()
            val lastItem = currentItems.lastOrNull()

            // Long.MIN_VALUE and Long.MAX_VALUE ids mark the top and bottom loader rows. An edge
            // that already has an error sentinel or a loader gets no second loader; when both
            // edges are covered the list stays as it is.
            val needEarlier =
                !((firstItem is ErrorItem && firstItem.isMinIdSentinel) || firstItem is LoadingItem)
            val needLater =
                !((lastItem is ErrorItem && lastItem.isMaxIdSentinel) || lastItem is LoadingItem)

            when {
                // Example: [header, C1] becomes [top loader, header, C1, bottom loader]; the top
                // loader is built with true and the bottom one with false.
                needEarlier && needLater -> currentItems.toMutableList().apply {
                    add(0, LoadingItem(Long.MIN_VALUE, true, showPlaceholders))
                    add(LoadingItem(Long.MAX_VALUE, false, showPlaceholders))
                }
                needEarlier -> currentItems.toMutableList()
                    .apply { add(0, LoadingItem(Long.MIN_VALUE, true, showPlaceholders)) }
                needLater -> currentItems.toMutableList()
                    .apply { add(LoadingItem(Long.MAX_VALUE, false, showPlaceholders)) }
                else -> return
            }
        }
    }

    fun refreshConnections() {
        updateSelectedPlaces()
        // A location-based search goes through triggerLocationLoading, which calls
        // loadInitialConnections after the fix; any other search starts at once.
        when (selectedPlace != null) {
            true -> triggerLocationLoading()
            else -> loadInitialConnections()
        }
    }

    fun loadEarlierConnections() {
        // The flag is set before the cursor check. When the cursor is still null the flag stays
        // true, so earlier paging is blocked until a search sets it again.
        if (loadingEarlier) return
        loadingEarlier = true
        val earlierCursor = earlierCursor ?: return
        // An empty cursor means there is nothing earlier to load, so the flag is cleared and no
        // request is made.
        if (earlierCursor.isEmpty()) {
            loadingEarlier = false
            return
        }
        // The local copy of the cursor is sent, so a change to the field while the request runs
        // does not affect it.
        viewModelScope.launch(searchJob + Dispatchers.IO) {
            try {
                val connections =
                    mobservRepository.getEarlierOrLaterConnections(earlierCursor)
                // Only the earlier cursor moves; the later cursor still belongs to the bottom end
                // of the list.
                this@ConnectionOverviewViewModel.earlierCursor = connections.earlierUrl
                loadingEarlier = false
                onNewConnectionsLoaded(connections, LoadPosition.START)
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                loadingEarlier = false
                // On failure the top row is replaced only if it is a loader or an error, otherwise
                // the list stays as it is. Example: [loader, C1, C2] becomes [error, C1, C2].
                connectionItemsMutable.update { items ->
                    val currentItems = items.takeIf { it.isNotEmpty() } ?: return@launch
                    val firstItem = currentItems.first()
                    if (firstItem is ErrorItem || firstItem is LoadingItem) {
                        val userFacingException = UserFacingException.fromThrowable(e)
                        currentItems.drop(1).toMutableList().apply {
                            // MIN_VALUE + 1 marks an earlier-side error that differs from the
                            // loader id, which addBoundaryItems recognises as the start sentinel.
                            add(0, ErrorItem(Long.MIN_VALUE + 1, userFacingException.toUiError(), showPlaceholders))
                        }
                    } else {
                        return@launch
                    }
                }
            }
        }
    }

    fun loadLaterConnections() {
        if (loadingLater) return
        loadingLater = true
        // Same flag rule as earlier paging: a null cursor leaves loadingLater true.
        val laterCursor = laterCursor ?: return
        if (laterCursor.isEmpty()) {
            loadingLater = false
            return
        }
        // Launched under searchJob, so a new initial search cancels this request before it can
        // write a stale cursor.
        viewModelScope.launch(searchJob + Dispatchers.IO) {
            try {
                val connections =
                    mobservRepository.getEarlierOrLaterConnections(laterCursor)
                // Only the later cursor moves; the earlier cursor still belongs to the top end of
                // the list.
                this@ConnectionOverviewViewModel.laterCursor = connections.laterUrl
                loadingLater = false
                onNewConnectionsLoaded(connections, LoadPosition.END)
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                loadingLater = false
                // On failure only a bottom loader or error row is replaced; any other last row
                // leaves the list as it is.
                connectionItemsMutable.update { items ->
                    val currentItems = items.takeIf { it.isNotEmpty() } ?: return@launch
                    val lastItem = currentItems.last()
                    if (lastItem is ErrorItem || lastItem is LoadingItem) {
                        val ex = UserFacingException.fromThrowable(e)
                        val errorItems = when {
                            // For this expiry error a header for the day after the last
                            // connection's departure is shown above the error unless the row
                            // before the edge is already a header. Example: last departure on the
                            // 14th gives a header for the 15th.
                            ex.isTif3027Expired -> {
                                // The header date comes from the last connection item anywhere in
                                // the list, not from the row just above the edge.
                                val lastConnectionItem = currentItems.filterIsInstance<ConnectionItem>().lastOrNull()
                                val nextDay = lastConnectionItem?.connectionInfo?.departureDateTime?.toLocalDate()
                                // Index size - 2 is the row just above the bottom row being
                                // replaced; with a single row getOrNull gives null, so no header
                                // is assumed there.
                                val headerExists = currentItems.getOrNull(currentItems.size - 2) is HeaderItem
                                if (nextDay != null && !headerExists) {
                                    listOf(
                                        HeaderItem(nextDay.plusDays(1)),
                                        ErrorItem(Long.MAX_VALUE - 1, ex.toUiError(), showPlaceholders),
                                    )
                                } else {
                                    listOf(ErrorItem(Long.MAX_VALUE - 1, ex.toUiError(), showPlaceholders))
                                }
                            }
                            else -> listOf(ErrorItem(Long.MAX_VALUE - 1, ex.toUiError(), showPlaceholders))
                        }
                        // Replaces the bottom loader or error with the new rows; MAX_VALUE - 1
                        // marks the later-side error sentinel.
                        currentItems.dropLast(1) + errorItems
                    } else {
                        return@launch
                    }
                }
            }
        }
    }

    /**
     * Called by the list for a retry or when it reaches an edge; an empty list never starts
     * paging.
     */
    fun onLoadMore(loadPosition: LoadPosition) {
        when (loadPosition) {
            LoadPosition.START -> {
                val currentItems = connectionItemsFlow.value.takeIf { it.isNotEmpty() } ?: return
                // A retry swaps the error row back to a loader before paging starts again.
                if (currentItems.first() is ErrorItem) {
                    val updatedItems = currentItems.drop(1).toMutableList()
                        .apply {
                            add(
                                0,
                                LoadingItem(
                                    Long.MIN_VALUE,
                                    true,
                                    showPlaceholders
                                )
                            )
                        }
                    connectionItemsMutable.value = updatedItems
                }
                loadEarlierConnections()
            }
            LoadPosition.END -> {
                val currentItems = connectionItemsFlow.value.takeIf { it.isNotEmpty() } ?: return
                // The same swap at the bottom; the loader keeps Long.MAX_VALUE, so
                // addBoundaryItems sees that edge as already covered.
                if (currentItems.last() is ErrorItem) {
                    val updatedItems = currentItems.dropLast(1) +
                            LoadingItem(
                                Long.MAX_VALUE,
                                false,
                                showPlaceholders
                            )
                    connectionItemsMutable.value = updatedItems
                }
                loadLaterConnections()
            }
            else -> {}
        }
    }

    /**
     * The swap changes the input object held by the SavedStateHandle directly, so no extra write
     * is needed before refreshing.
     */
    fun swapDeparturePlaces() {
        val inputForConnection = getInputForConnection()
        val departure = inputForConnection.departure
        inputForConnection.departure = inputForConnection.destination
        inputForConnection.destination = departure
        // Vias are passed back in after the swap; the true flag presumably asks for them to be
        // reordered to match the reversed direction.
        inputForConnection.setVias(inputForConnection.vias, true)
        // After a swap the search always starts again from scratch, with new cursors and an empty
        // list.
        refreshConnections()

    }

    fun updateInputForConnection(inputForConnection: InputForConnection) {
        // The whole input is replaced; selectedPlace and the field selection follow only on the
        // next refreshConnections.
        savedStateHandle["INPUT_FOR_CONNECTION"] = inputForConnection
        // Any via switches the first config field on, which keeps intermediate stops shown when
        // the route has vias.
        if (inputForConnection.vias.isNotEmpty()) {
            extendedSearchConfigLive.value?.let {
                setExtendedSearchConfig(
                    it.copy(
                        true
                    )
                )
            }
        }
    }

    fun triggerLocationLoading() {
        viewState.value = ViewState.Loading(false)
        // With location off the search runs at once, using whatever coordinates the
        // current-location place already has.
        if (locationService.state.value == LocationStatus.OFF) {
            loadInitialConnections()
            return
        }
        // Only the newest location request may start a search.
        locationJob?.cancel()
        // If a newer call cancels this job during the wait, the cancellation is not caught, so
        // neither a search nor an error follows.
        locationJob = viewModelScope.launch {
            try {
                val location = locationService.getCurrentLocation(LocationAccuracy.HIGH)
                selectedPlace?.apply {
                    // Written into the place of the saved input, so toAddressIfCurrentLocation
                    // later copies these coordinates into the request.
                    this.latitude = CoordinateConverter.toMicroDegrees(location.latitude)
                    this.longitude = CoordinateConverter.toMicroDegrees(location.longitude)
                }
                loadInitialConnections()
            } catch (e: NoLocationException) {
                // Without a fix the list is cleared and the search ends with a location error
                // code.
                showError(
                    UserFacingException.createWithCode("VXA-7018", true)
                )
            }
        }
    }

    /**
     * Re-checks the trip states of all loaded connections against the saved trips.
     * Called every full minute from init.
     */
    fun refreshTripStates(): Job = viewModelScope.launch(Dispatchers.IO) {
        try {
            connectionItemsMutable.update { currentItems ->
                if (currentItems.none { it is ConnectionItem }) return@launch
                // The query runs inside update, so a rerun of the lambda queries the trips again.
                val allTrips = tripManager.queryAll()
                currentItems.map { item ->
                    if (item !is ConnectionItem) return@map item
                    val liveDto = connectionDtoById[item.id]
                    // A connection without a DTO or with an expired one is shown as expired, and
                    // any saved-trip link is cleared.
                    if (liveDto == null || liveDto.isExpired) {
                        item.copy(tripState = DataState.EXPIRED, tripAppId = null)
                    } else {
                        // Saved trips are matched here by reconstruction context, as in the initial
                        // load.
                        val ctx = liveDto.reconstructionContext
                        // A trip matches through its own reconstruction context or through that of
                        // the connection stored with it.
                        val savedTrip = if (ctx == null) null else allTrips.firstOrNull { it.reconstructionContext == ctx || it.connection?.reconstructionContext == ctx }
                        if (savedTrip != null) item.copy(tripState = DataState.SAVED, tripAppId = savedTrip.appId)
                        else item.copy(tripState = DataState.NOT_SAVED, tripAppId = null)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
        }
    }

    /**
     * Does not start a search; the default takes effect on the next initial search.
     */
    fun resetSearchTimeParameter() {
        searchTimeParameter = SearchTimeParameter(DateFormats.now2(), ConnectionTimeType.DEPART_AT)
    }

    /**
     * Returns false when the id has no DTO, the DTO has no reconstruction context, or a step
     * throws; returns true once the trip is stored and the item is marked saved.
     */
    suspend fun saveConnectionToTrips(connectionId: Long): Boolean = withContext(Dispatchers.IO) {
        try {
            val connectionDto = connectionDtoById[connectionId] ?: return@withContext false
            val ctx = connectionDto.reconstructionContext ?: return@withContext false
            // A fresh random id links the stored trip and the list item.
            val appId = UUID.randomUUID().toString()
            tripManager.storeTrip(
                TripDto(appId, ctx, null, null, null, false, null).apply {
                    externalState = TripDto.ExternalState.REGULAR
                    // The whole DTO is attached, which gives refreshTripStates a second way to
                    // match this trip through its connection.
                    connection = connectionDto
                }
            )
            connectionItemsMutable.update { items ->
                val index = items.indexOfFirst { it is ConnectionItem && it.id == connectionId }
                items.toMutableList().apply {
                    set(index, (items[index] as ConnectionItem).copy(tripState = DataState.SAVED, tripAppId = appId))
                }
            }
            true
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
            false
        }
    }

    /**
     * Called once the list has been laid out after new items: the first load is then over, and
     * the loader rows at both ends let paging start from the edges.
     */
    fun onListLaidOut() {
        initialLoadPending = false
        addBoundaryItems()
    }

    /**
     * The screen reports whether location can be had; when it comes back while a current-location
     * place is in the search, the search runs again from the new position.
     */
    fun setLocationAvailable(available: Boolean) {
        // Example: false then true counts as regained; true then true does not.
        val regained = available && !locationAvailable
        locationAvailable = available
        if (regained && selectedPlace != null && !initialLoadPending) triggerLocationLoading()
    }

    fun setShowPlaceholders(show: Boolean) {
        showPlaceholders = show
    }

    fun getInitialLoadPending(): Boolean {
        return initialLoadPending
    }

    fun setInitialLoadPending(pending: Boolean) {
        initialLoadPending = pending
    }

    fun getSearchTimeParameter(): SearchTimeParameter {
        return searchTimeParameter
    }

    /**
     * Setting a new time starts no search; refreshConnections must be called, while later merges
     * already use the new date.
     */
    fun setSearchTimeParameter(searchTimeParameter: SearchTimeParameter) {
        this.searchTimeParameter = searchTimeParameter
    }

    suspend fun storeConnection(connectionId: Long): Boolean = withContext(Dispatchers.IO) {
        // Returns false for an unknown id; otherwise returns the table's own result.
        val dto = connectionDtoById[connectionId] ?: return@withContext false
        // Runs on IO so the table call stays off the main thread.
        connectionDbTable.storeOne(dto)
    }

    fun setExtendedSearchConfig(extendedSearchConfig: ExtendedSearchConfig) {
        // setValue needs the main thread; init and updateInputForConnection call this directly.
        extendedSearchConfigMutable.value = extendedSearchConfig
    }

    /**
     * Builds the ViewModel with a SavedStateHandle from the given owner, so the connection input
     * survives process death.
     */
    class Factory(
        savedStateRegistryOwner: SavedStateRegistryOwner,
        private val searchPreferences: ExtendedSearchPrefs,
        private val mobservRepository: MobservRepository,
        private val connectionDbTable: ConnectionsDbTable,
        private val searchHistoryDbTable: SearchHistoryDbTable,
        private val locationService: LocationService,
        private val tripManager: TripManager,
    ) : ViewModelFactory<ConnectionOverviewViewModel>(savedStateRegistryOwner) {

        /**
         * Each call builds a new ViewModel around the handle it is given, while the other
         * dependencies are shared by every instance this factory creates.
         */
        override fun createViewModel(savedStateHandle: SavedStateHandle): ConnectionOverviewViewModel {
            return ConnectionOverviewViewModel(
                searchPreferences,
                mobservRepository,
                connectionDbTable,
                searchHistoryDbTable,
                locationService,
                tripManager,
                savedStateHandle
            )
        }
    }
}
