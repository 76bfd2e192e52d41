/*
 * Loads one connection, either from a remote journey service by key or from the local connections
 * table, and turns it into the rows of a detail screen. The rows are published through LiveData
 * together with a loading state and a saved-trip state. Callers set the search parameters or the
 * id first, then call reloadConnection or refreshConnection; both go through loadConnectionWith.
 * That method cancels earlier work, loads on the IO dispatcher, keeps the `connection` field
 * current and builds the rows. Export, shortlink, trip-state and save calls all read that
 * `connection` field. Expanding a transfer row fetches map data for that row index, and those jobs
 * are tracked in pendingJobs.
 */
package connectiondetail

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ch.sbb.mobile.android.vnext.common.dto.ConnectionDto
import ch.sbb.mobile.android.vnext.common.dto.TripDto
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.model.CalendarExportRequest
import ch.sbb.mobile.android.vnext.common.model.ExportType
import ch.sbb.mobile.android.vnext.common.model.InputForConnection
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.uicomponents.model.DataState
import app.model.connection.ConnectionDetailData
import app.common.types.DatePattern
import app.dates.DateFormats
import app.connection.items.ConnectionRealtimeInfoItem
import app.connection.items.LegendItem
import app.connection.items.ListItem
import app.connection.items.SectionItem
import app.connection.items.SectionRealtimeInfoItem
import app.connection.items.SectionTransportHintItem
import app.connection.items.StationItem
import app.connection.items.TransferItem
import app.connection.section.SectionType
import app.connection.mapper.ConnectionMapper.toInputForConnection
import app.connection.mapper.ConnectionMapper.toOverviewItem
import app.connection.mapper.ConnectionMapper.toPriceTag
import app.connection.mapper.ConnectionMapper.toRealtimeConnectionInfo
import app.connection.mapper.ConnectionMapper.toTransportIdentifier
import app.connection.mapper.ConnectionMapper.isWithoutPrice
import app.connection.mapper.ConnectionExporter
import app.connection.mapper.RealTimeMessageMapper.toRealTimeMessage
import app.connection.mapper.ConnectionSectionMapper.toConnectionModel
import app.connection.mapper.SingleEvent
import connection.mapper.ConnectionMapper.mapDetail
import connection.mapper.ConnectionMapper.mapLegend
import connection.mapper.ConnectionMapper.mapTransfer
import connection.mapper.ConnectionMapper.mapConnection
import app.data.MobservRepository
import app.connections.model.ConnectionItem
import app.journey.pearlcord.PearlPosition
import galravik.GalravikRepository
import app.db.tables.ConnectionsDbTable
import app.commuting2.TripManager
import app.tabs.BaseViewModelFactory
import java.time.LocalDate
import java.util.UUID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keeps the most recently loaded connection and the keys needed to load it again; every public
 * action below reads its data from the `connection` field.
 */
class ConnectionDetailViewModel(
    private val tripManager: TripManager,
    private val galravikRepository: GalravikRepository,
    private val mobservRepository: MobservRepository,
    private val connectionDbTable: ConnectionsDbTable
) : ViewModel() {

    companion object {
        private val TAG = ConnectionDetailViewModel::class.java.simpleName
    }

    /**
     * Null until the first load succeeds; each later load replaces it, after the previous price
     * info has been carried over onto the new DTO.
     */
    private var connection: ConnectionDto? = null
    /**
     * Local or trip id; refreshTripState overwrites it with the saved trip's appId or with null,
     * and saveToMyTrips sets it to the newly generated id.
     */
    private var connectionId: String? = null
    /**
     * When non-null, reload and refresh fetch the journey remotely with this key and travelDate
     * instead of reading the local table.
     */
    private var connectionKey: String? = null
    private var travelDate: LocalDate? = null
    /**
     * Both jobs are cancelled at the start of every load, so only the newest load and its cutoff
     * timer stay alive.
     */
    private var loadJob: Job? = null
    private var refreshJob: Job? = null
    /**
     * Wall-clock milliseconds of the last successful load; only errors raised with
     * fromBackToScreen include it.
     */
    private var refreshTime: Long? = null
    /**
     * Set from outside and copied into every SectionItem the next time rows are built.
     */
    private var saved: Boolean = false
    /**
     * Separate from the refreshing parameter of loadConnectionWith; it is set to true by
     * onConnectionRefreshed and by reloadConnection's success callback, and is passed into each
     * SectionItem.
     */
    private var refreshing = false

    /**
     * Starts as Loading so the screen shows progress before the first load is requested.
     */
    private val loadingState = MutableLiveData<ViewState>(ViewState.Loading())
    val viewState: LiveData<ViewState> = loadingState

    private val tripState = MutableLiveData(DataState.NOT_LOADED)
    val tripStateLive: LiveData<DataState> = tripState

    private val detailData = MutableLiveData<ConnectionDetailData?>()

    val detailLive: LiveData<ConnectionDetailData?> = detailData

    /**
     * One-shot error events; a failed load emits one only when it was not started with
     * fromBackToScreen.
     */
    private val userErrorEvents = SingleEvent<UserFacingException>()
    val userErrors: Flow<UserFacingException> = userErrorEvents.flow


    /**
     * Map-data fetch job per transfer row index; a new fetch for the same index cancels the old
     * one.
     */
    private val pendingJobs = mutableMapOf<Int, Job>()


    fun getConnectionIdValue(): String? {
        return connectionId
    }

    fun isSaved(): Boolean {
        return saved
    }

    fun setSaved(saved: Boolean) {
        this.saved = saved
    }

    fun setConnectionId(id: String?) {
        this.connectionId = id
    }

    /**
     * Must be called before reloadConnection or refreshConnection, since a null key switches those
     * methods to the local table.
     */
    fun setSearchParams(id: String?, key: String?, date: LocalDate?) {
        this.connectionId = id
        this.connectionKey = key
        this.travelDate = date
    }

    fun getInputForConnection(): InputForConnection? {
        return connection?.toInputForConnection()
    }

    /**
     * Both getters derive from the current connection and return null before the first successful
     * load.
     */
    fun getTripDetails(): ConnectionItem? {
        return connection?.toOverviewItem(false)
    }

    /**
     * Runs `load` on the IO dispatcher, then `onSuccess`, then builds and posts the rows. Failures
     * become an Error state, and cancellation is passed through unchanged.
     */
    private fun loadConnectionWith(
        refreshing: Boolean,
        fromBackToScreen: Boolean = false,
        load: suspend () -> ConnectionDto,
        onSuccess: suspend () -> Unit = {}
    ) {
        // Sets value synchronously, so this has to be called on the main thread; later updates
        // from the IO coroutine use postValue.
        loadingState.value = ViewState.Loading(refreshing)
        loadJob?.cancel()
        refreshJob?.cancel()
        loadJob = viewModelScope.launch(context = Dispatchers.IO) {
            try {
                val dto = load()
                // Whenever the previous connection had price info, it replaces the new DTO's price
                // info, so a price obtained earlier survives a reload.
                if (connection?.priceInfo != null) {
                    dto.priceInfo = connection?.priceInfo
                }
                connection = dto

                // Runs before onSuccess and before the rows are built, using the DTO just stored
                // in `connection`.
                refreshTripState()
                // Refresh the trip state again once the cutoff time has passed
                val millis = DateFormats.toEpochSecondZurich(dto.destinationCutoff) * 1000 -
                        System.currentTimeMillis()
                // Example: a cutoff ten minutes ahead gives 600000 ms, so trip state is checked
                // again after that delay; a cutoff already passed gives a value of zero or less
                // and no timer.
                if (millis > 0) {
                    // Launched without a dispatcher, so the timer runs on viewModelScope's default
                    // dispatcher; it is cancelled by the next load.
                    refreshJob = viewModelScope.launch {
                        delay(millis)
                        if (isActive) {
                            refreshTripState()
                        }
                    }
                }
                // Runs after `connection` has been replaced, so callbacks that store `connection`
                // persist the newly loaded DTO.
                onSuccess()
                val header = dto.mapConnection()
                val detail =
                    ConnectionDetailData(
                        header,
                        dto.actualDestinationDateTime,
                        dto.priceInfo?.toPriceTag(true),
                        dto.priceInfo.isWithoutPrice(dto.ticketingInfo),
                        buildItems(dto)
                    )
                // Qualified with the class name so that it assigns the property.
                this@ConnectionDetailViewModel.refreshTime = System.currentTimeMillis()
                detailData.postValue(detail)
                loadingState.postValue(ViewState.Success)
            } catch (throwable: CancellationException) {
                throw throwable
            } catch (e: Exception) {
                val error = UserFacingException.fromThrowable(e)
                // Marks the error as a recovery when rows from an earlier load are still shown.
                val isRecovery = detailData.value != null

                // Errors from returning to the screen carry the last refresh time and send no
                // one-shot error event.
                if (fromBackToScreen) {
                    loadingState.postValue(ViewState.Error(error, isRecovery, refreshTime))
                } else {
                    loadingState.postValue(ViewState.Error(error, isRecovery))
                    userErrorEvents.emit(error)
                }

            }
        }
    }

    /**
     * Row order is: the connection realtime message, then rows for each section in order, then the
     * legend. The fixed ids Long.MIN_VALUE, MIN_VALUE+1, MAX_VALUE-1 and MAX_VALUE keep those
     * special rows distinct from the hash-based section ids.
     */
    private fun buildItems(dto: ConnectionDto): List<ListItem> {
        val items = mutableListOf<ListItem>()
        val connInfo = dto.realtimeInfo?.toRealtimeConnectionInfo(false)
        connInfo?.detailMessage?.let {
            items.add(
                ConnectionRealtimeInfoItem(
                    Long.MIN_VALUE,
                    connInfo.iconString, it
                )
            )
        }

        val sections = dto.connectionSections
        // Pearl positions are counted among transport sections only. For example, three transport
        // sections get FIRST, MIDDLE, LAST, and a single one gets SINGLE. indexOf matches by
        // equality, so equal sections resolve to the first match.
        val transportSections = sections.filter { it.type == SectionType.TRANSPORT }
        val legendData = dto.mapLegend()
        sections.forEachIndexed { index, section ->
            if (section.type == SectionType.TRANSPORT) {
                val sectionIndex = transportSections.indexOf(section)
                val position = when {
                    transportSections.size == 1 -> PearlPosition.SINGLE
                    sectionIndex == 0 -> PearlPosition.FIRST
                    sectionIndex == transportSections.lastIndex -> PearlPosition.LAST
                    else -> PearlPosition.MIDDLE
                }

                // The second argument is the index among all sections, not among transport
                // sections.
                items.add(
                    SectionItem(
                        section.hashCode().toLong(),
                        index,
                        section.toConnectionModel(),
                        section.transportDescription?.toTransportIdentifier(),
                        position, refreshing, saved
                    )
                )

                val text = section.transportHintFormatted
                val messages = section.realtimeInfo?.realtimeMessages
                // The hint row records whether realtime messages follow it; the hint and messages
                // rows use the section hash plus 1 and plus 2 as ids.
                if (!text.isNullOrEmpty()) {
                    items.add(
                        SectionTransportHintItem(
                            section.hashCode().toLong() + 1,
                            text, !messages.isNullOrEmpty()
                        )
                    )
                }
                if (!messages.isNullOrEmpty()) {
                    items.add(
                        SectionRealtimeInfoItem(
                            section.hashCode().toLong() + 2,
                            messages.filterNotNull().map { realtimeMessageDto ->
                                realtimeMessageDto.toRealTimeMessage()
                            }
                        )
                    )
                }
            } else {
                // Every non-transport section becomes a collapsed transfer row.
                val transferItem = TransferItem(
                    section.hashCode().toLong(),
                    section.mapDetail(),
                    section.mapTransfer(),
                    false
                )
                // first transfer
                if (index == 0) {
                    // When the first section is not transport, a departure station row is inserted
                    // before its transfer row; a first transport section gets no station row.
                    val departureStation = StationItem(
                        Long.MIN_VALUE + 1,
                        section.departureName
                    )
                    items.add(departureStation)
                    items.add(transferItem)
                }
                // last transfer
                else if (index == dto.connectionSections.lastIndex) {
                    // When the last section is not transport, a destination station row follows
                    // its transfer row; a single section at index 0 only takes the first branch.
                    items.add(transferItem)
                    val destinationStation = StationItem(
                        Long.MAX_VALUE - 1,
                        section.destinationName
                    )
                    items.add(destinationStation)
                } else {
                    items.add(transferItem)
                }
            }
        }
        // The legend is always the final row.
        items.add(LegendItem(Long.MAX_VALUE, dto.mapLegend()))

        return items
    }

    /**
     * Returns without storing when there is no id or no connection. Otherwise it stores the
     * connection under the id and clears that id's refresh-needed flag.
     */
    private suspend fun onConnectionRefreshed() {
        refreshing = true

        val id = connectionId ?: return
        val connection = connection ?: return

        connectionDbTable.storeOne(connection, id)
        tripManager.updateRefreshNeeded(id, false)
    }

    /**
     * Replaces one list row by position and sets a copy; out-of-range indexes and a missing list
     * are ignored. Must run on the main thread because it reads and sets value.
     */
    private fun updateItem(item: ListItem, index: Int) {
        val connectionData = detailData.value ?: return
        val oldList = connectionData.items.toMutableList()
        if (index < 0 || index >= oldList.size) {
            return
        }
        oldList[index] = item
        detailData.value = connectionData.copy(items = oldList)
    }

    /**
     * Returns null before any load. The title has the form "departureDate departure →
     * destination", and start and end use the expected times.
     */
    fun createExportData(context: Context, exportType: ExportType): CalendarExportRequest? {
        val connection = connection ?: return null
        val title =
            "${connection.departureDate} ${connection.departure} \u2192 ${connection.destination}"
        val text = ConnectionExporter.buildExportText(context, connection)

        return CalendarExportRequest(
            exportType, title, text, connection.destination,
            connection.expectedDepartureDateTime, connection.expectedDestinationDateTime
        )
    }

    /**
     * Returns null when there is no connection, when it has no reconstruction context, or when the
     * request throws.
     */
    suspend fun createShortlinkForConnection(): String? {
        val connection = connection ?: return null
        val reconstructionContext = connection.reconstructionContext ?: return null
        return try {
            mobservRepository.getConnectionsShortUrl(reconstructionContext)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Cancels map fetches and then loads by key if one is set, otherwise from the local table. In
     * both cases refreshing is false and errors are emitted as events.
     */
    fun reloadConnection() {
        pendingJobs.values.forEach { it.cancel() }
        connectionKey?.let { key ->
            loadConnectionWith(false, false,
                {
                    mobservRepository.getJourneyConnection(key, travelDate)
                }, {
                    refreshing = true
                    // The labelled return only exits this success callback when no connection is
                    // present.
                    connectionDbTable.storeOne(connection ?: return@loadConnectionWith)
                })
            return
        }
        loadConnectionWith(false, false, {
            // Reads the stored connection by id, or the table's default entry when no id is set.
            val source =
                connectionId?.let { id -> connectionDbTable.queryOne(id) }
                    ?: connectionDbTable.queryOne()

            source
        })
    }

    /**
     * Cancels any earlier fetch for this row. It does nothing unless the row is a TransferItem
     * carrying map parameters. The result or a retryable error replaces the row at the same index.
     */
    fun loadGalravikMapData(index: Int, context: Context) {
        pendingJobs[index]?.cancel()

        val connectionData = detailData.value
        val transferItem = connectionData?.items?.get(index)
                as? TransferItem ?: return
        val transferData = transferItem.galravikData ?: return
        val job = viewModelScope.launch(context = Dispatchers.IO) {
            try {
                val data =
                    galravikRepository.getGalravikMapData(
                        transferData.url, transferData.apiKey,
                        transferData.styleUrl, transferData.darkStyleUrl, context
                    )
                val newTransferData = transferData.copy(mapData = data)
                val newItem = transferItem.copy(galravikData = newTransferData, userFacingException = null)
                // updateItem sets value, so it is switched to the main thread.
                withContext(Dispatchers.Main) { updateItem(newItem, index) }
            } catch (throwable: CancellationException) {
                throw throwable
            } catch (e: Exception) {
                val uxError = UserFacingException.fromThrowable(e)
                // Marks the error as retryable for the row's error display.
                uxError.hasRetry = true
                val newItem = transferItem.copy(userFacingException = uxError)
                withContext(Dispatchers.Main) { updateItem(newItem, index) }
            }
        }
        pendingJobs[index] = job
    }

    /**
     * Like reloadConnection, but it passes the refreshing and fromBackToScreen flags through and,
     * after storing, runs onConnectionRefreshed.
     */
    fun refreshConnection(refreshing: Boolean, fromBackToScreen: Boolean = false) {
        pendingJobs.values.forEach { it.cancel() }
        connectionKey?.let { connectionKey ->
            loadConnectionWith(
                refreshing, fromBackToScreen,
                {
                    mobservRepository.getJourneyConnection(connectionKey, travelDate)
                }, {
                    connection?.let {
                        connectionDbTable.storeOne(
                            it
                        )
                    }
                    onConnectionRefreshed()
                })
            return
        }

        loadConnectionWith(refreshing, fromBackToScreen, {
            // Without a key, it reads the stored trip, fetches it again remotely using its
            // reconstruction context and departure date, and falls back to the stored copy when
            // there is no context.
            val existingTrip = connectionId?.let { id -> connectionDbTable.queryOne(id) }
                ?: connectionDbTable.queryOne()
            val reconstructionContext = existingTrip.reconstructionContext
            val travelDate = DateFormats.parseDate(existingTrip.departureDate, DatePattern.PATTERN_DAY_MONTH_YEAR)

            reconstructionContext?.let { reconstructionContext1 ->
                mobservRepository.getJourneyConnection(
                    reconstructionContext1, travelDate
                )
            } ?: existingTrip
        }, {
            connection?.let { connectionDbTable.storeOne(it) }
            onConnectionRefreshed()
        })
    }

    /**
     * An expired connection posts EXPIRED without a lookup, and one without a reconstruction
     * context leaves the state unchanged. Otherwise, a found trip posts SAVED and adopts its
     * appId, while any exception posts NOT_SAVED and clears the id.
     */
    fun refreshTripState() {
        val connection = connection ?: return
        if (connection.isExpired) {
            tripState.postValue(DataState.EXPIRED)
            return
        }

        val reconstructionContext = connection.reconstructionContext ?: return
        viewModelScope.launch(context = Dispatchers.IO) {
            try {
                val trip = tripManager.queryWithReconstructionContext(reconstructionContext, false, true)
                setConnectionId(trip.appId)
                tripState.postValue(DataState.SAVED)
            } catch (e: Exception) {
                setConnectionId(null)
                tripState.postValue(DataState.NOT_SAVED)
            }
        }

    }

    /**
     * Flips the expanded flag and clears any row error. Expanding starts a map fetch for the row;
     * collapsing cancels and forgets that row's job.
     */
    fun toggleTransfer(index: Int, context: Context) {
        val connectionData = detailData.value ?: return
        val oldList = connectionData.items.toMutableList()
        if (index < 0 || index >= oldList.size) {
            return
        }
        val transferItem = connectionData.items[index] as TransferItem
        val newTransferItem = transferItem.copy(isExpanded = !transferItem.isExpanded, userFacingException = null)
        oldList[index] = newTransferItem
        // Uses value, not postValue, so this must run on the main thread and the new list is
        // visible before loadGalravikMapData reads it by index.
        detailData.value = connectionData.copy(items = oldList)
        if (newTransferItem.isExpanded) {
            loadGalravikMapData(index, context)
        } else {
            pendingJobs[index]?.cancel()
            pendingJobs.remove(index)
        }

    }

    override fun onCleared() {
        super.onCleared()
        // Only the map jobs are cancelled here; the other jobs belong to viewModelScope, which the
        // ViewModel cancels when cleared.
        pendingJobs.values.forEach { it.cancel() }
    }

    /**
     * Stores a new trip under a random UUID on the IO dispatcher. It returns false when there is
     * no connection, no reconstruction context, or storing throws; on success it adopts the id and
     * posts SAVED.
     */
    suspend fun saveToMyTrips(): Boolean {
        return withContext(Dispatchers.IO) {
            val connection = connection ?: return@withContext false
            val reconstructionContext =
                connection.reconstructionContext ?: return@withContext false

            val id = UUID.randomUUID().toString()

            val trip = TripDto(id, reconstructionContext, null, null, null, false, null)
            trip.externalState = TripDto.ExternalState.REGULAR
            trip.connection = this@ConnectionDetailViewModel.connection
            try {
                tripManager.storeTrip(trip)
                setConnectionId(id)
                tripState.postValue(DataState.SAVED)
                true
            } catch (e: Exception) {
                Log.e(TAG, e.message, e)
                false
            }
        }
    }

    /**
     * Builds the ViewModel with the same four dependencies the constructor takes.
     */
    class Factory(
        private val tripManager: TripManager,
        private val galravikRepository: GalravikRepository,
        private val mobservRepository: MobservRepository,
        private val connectionDbTable: ConnectionsDbTable
    ) : BaseViewModelFactory<ConnectionDetailViewModel>() {

        override fun createViewModel(): ConnectionDetailViewModel {
            return ConnectionDetailViewModel(tripManager, galravikRepository, mobservRepository, connectionDbTable)
        }
    }
}
