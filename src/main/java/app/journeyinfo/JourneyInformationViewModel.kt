/*
 * Loads the itinerary of one journey from MobservRepository and publishes it as a view state, a
 * transport summary and a list of adapter items, along with one-shot error events. The journey URL
 * is either given directly through setJourneyUrl or resolved from a stored connection after
 * selectSection. Both load functions run on the IO dispatcher and cancel any earlier job, so only
 * the newest load writes results. showJourneyInformation is the shared success path.
 */
package app.journeyinfo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import adapter.TransportHintItem
import app.connection.mapper.JourneyMapper
import adapter.AdapterItem
import app.connection.mapper.SingleEvent
import app.data.MobservRepository
import app.db.tables.ConnectionsDbTable
import app.tabs.BaseViewModelFactory
import ch.sbb.mobile.android.vnext.common.dto.ConnectionDto
import ch.sbb.mobile.android.vnext.common.dto.JourneyInformationDto
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.uicomponents.adapter.braredex.items.model.TransportInfo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class JourneyInformationViewModel(
    private val connectionDbTable: ConnectionsDbTable,
    private val mobservRepository: MobservRepository,
) : ViewModel() {
    private val viewStateFlow = MutableStateFlow<ViewState>(ViewState.Loading())
    val viewState: StateFlow<ViewState> = viewStateFlow.asStateFlow()

    private val transportInfoFlow = MutableStateFlow<TransportInfo?>(null)
    val transportInfo: StateFlow<TransportInfo?> = transportInfoFlow.asStateFlow()

    private val itemsFlow = MutableStateFlow<List<AdapterItem>>(emptyList())
    val items: StateFlow<List<AdapterItem>> = itemsFlow.asStateFlow()

    private val errorChannel = SingleEvent<UserFacingException>()
    val errors: Flow<UserFacingException> = errorChannel.flow

    /**
     * connectionId and sectionIndex are read only when no journey URL is set. With the default
     * index of -1, that lookup fails and the load ends in an Error state.
     */
    private var connectionId: String? = null
    private var sectionIndex: Int = -1

    private var journeyUrl: String? = null
    private var connection: ConnectionDto? = null
    private var loadJob: Job? = null
    private var lastUpdated: Long? = null
    private var sectionLabel: String? = null

    /**
     * This stays false until loadJourneyInformation has read the connection from the database. A
     * URL given through setJourneyUrl never sets it.
     */
    val hasNotice get() = connection?.isExpired ?: false

    fun setJourneyUrl(actionUrl: String) {
        journeyUrl = actionUrl
    }

    fun selectSection(connectionId: String?, sectionIndex: Int) {
        this.connectionId = connectionId
        this.sectionIndex = sectionIndex
    }

    /**
     * With no URL set, this falls back to a full load. isSilent is passed into the Loading state.
     */
    fun refreshJourneyInformation(isSilent: Boolean, withLastUpdate: Boolean = false) {
        journeyUrl?.let { actionUrl ->
            viewStateFlow.value = ViewState.Loading(isSilent)
            loadJob?.cancel()
            loadJob = viewModelScope.launch(Dispatchers.IO) {
                try {
                    val journeyInformationDto = mobservRepository.getJourneyItinerary(actionUrl)
                    showJourneyInformation(journeyInformationDto)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    val error = UserFacingException.fromThrowable(e)
                    val hasItems = items.value.isNotEmpty()
                    // With withLastUpdate, the error state carries the time of the last success
                    // and no event is emitted. Otherwise the error state is set and the error is
                    // also sent once through errors. hasItems records whether earlier items exist.
                    if (withLastUpdate) {
                        viewStateFlow.value = ViewState.Error(error, hasItems, lastUpdated)
                    } else {
                        viewStateFlow.value = ViewState.Error(error, hasItems)
                        errorChannel.emit(error)
                    }
                }
            }
        } ?: loadJourneyInformation()
    }

    fun loadJourneyInformation() {
        viewStateFlow.value = ViewState.Loading()
        loadJob?.cancel()
        loadJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                if (journeyUrl == null) {
                    // The database path also stores the section label and the connection, so later
                    // refreshes reuse the URL without another query.
                    val connection = connectionDbTable.queryOne(connectionId)
                    val section = connection.connectionSections[sectionIndex]

                    sectionLabel = section.transportHintFormatted
                    // A section without actionUrl throws here, and an index outside the sections
                    // throws one line above. Both cases end in an Error state through the catch
                    // below.
                    journeyUrl = requireNotNull(section.actionUrl)
                    this@JourneyInformationViewModel.connection = connection
                }

                val journeyInformationDto = mobservRepository.getJourneyItinerary(requireNotNull(journeyUrl))
                showJourneyInformation(journeyInformationDto)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                val error = UserFacingException.fromThrowable(e)
                viewStateFlow.value = ViewState.Error(error)
            }
        }
    }

    private fun showJourneyInformation(journeyInformationDto: JourneyInformationDto) {
        val transportInfo = with(JourneyMapper) { journeyInformationDto.toTransportInfo() }
        val items = mutableListOf<AdapterItem>()

        // Item order is fixed: realtime messages, then the optional transport hint, then station
        // entries, then the legend.
        items.addAll(with(JourneyMapper) { journeyInformationDto.toRealtimeMessages() })

        sectionLabel?.let {
            // A null or empty section label adds no hint item.
            it.ifEmpty { null }?.let { label ->
                items.add(
                    TransportHintItem(
                        label,
                    )
                )
            }
        }

        items.addAll(with(JourneyMapper) { journeyInformationDto.toStationEntries() })
        items.add(with(JourneyMapper) { journeyInformationDto.toLegendModel() })

        transportInfoFlow.value = transportInfo
        itemsFlow.value = items
        lastUpdated = System.currentTimeMillis()

        // Success is published last, after the items, transport info and timestamp, so anything
        // reacting to it already finds the new data.
        viewStateFlow.value = ViewState.Success
    }

    class Factory(private val connectionDbTable: ConnectionsDbTable, private val mobservRepository: MobservRepository) : BaseViewModelFactory<JourneyInformationViewModel>() {
        override fun createViewModel(): JourneyInformationViewModel {
            return JourneyInformationViewModel(
                connectionDbTable,
                mobservRepository
            )
        }
    }
}
