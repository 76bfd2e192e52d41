/*
 * Loads a stored connection, takes one of its sections and fetches that section's train formation,
 * then publishes the result through read-only state flows. setSelection must run first so the
 * connection id and section index are known. loadFromDb then reads the database, derives the
 * connection legend and the formation URL, and fetches the formation. Later refresh calls reuse
 * the stored formationId and skip the database. Both loads run on the IO dispatcher in
 * viewModelScope and share loadJob, so starting one cancels the other.
 */
package app.dralevan

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.connection.mapper.ConnectionSectionMapper
import app.connection.mapper.SingleEvent
import app.data.MobservRepository
import app.db.tables.ConnectionsDbTable
import app.formation.FormationData
import app.tabs.BaseViewModelFactory
import ch.sbb.mobile.android.vnext.common.dto.ConnectionDto
import ch.sbb.mobile.android.vnext.common.dto.ConnectionSectionDto
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.uicomponents.adapter.braredex.items.model.TransportInfo
import ch.sbb.mobile.android.vnext.uicomponents.views.LegendView
import connection.mapper.ConnectionMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class TrainFormationViewModel(
    private val connectionDbTable: ConnectionsDbTable,
    private val mobservRepository: MobservRepository
) : ViewModel() {
    /**
     * Read by isConnectionValid and stays null until a loadFromDb has got past its formation
     * fetch.
     */
    private var connection: ConnectionDto? = null
    /**
     * The one current load, whether it came from loadFromDb or refresh; every start cancels it
     * before replacing it.
     */
    private var loadJob: Job? = null
    private var connectionId: String? = null
    /**
     * This is assigned in loadFromDb before formationId is ever set, so the refresh path, which
     * needs formationId, always finds it initialised when showSection reads it.
     */
    private lateinit var connectionLegendData: LegendView.LegendData

    /**
     * Starts as Loading, so observers see a loading state before any load has been requested.
     */
    private val mutableViewState = MutableStateFlow<ViewState>(ViewState.Loading())
    val viewState = mutableViewState.asStateFlow()

    private val mutableTransportInfo = MutableStateFlow<TransportInfo?>(null)
    val transportInfo = mutableTransportInfo.asStateFlow()

    private val mutableLegendData = MutableStateFlow<LegendView.LegendData?>(null)
    val legendData = mutableLegendData.asStateFlow()

    private val mutableFormation = MutableStateFlow<FormationData?>(null)
    val formation = mutableFormation.asStateFlow()

    /**
     * A one-shot error stream kept apart from viewState; only refresh with useLastUpdate false
     * posts to it.
     */
    private val errorChannel: SingleEvent<UserFacingException> = SingleEvent()
    val errorEvents = errorChannel.flow
    /**
     * -1 means nothing selected; loadFromDb uses it as a list index, so setSelection must set it
     * first.
     */
    private var sectionIndex: Int = -1

    /**
     * Its presence decides whether refresh fetches directly or falls back to loadFromDb;
     * setSelection leaves it unchanged and only loadFromDb overwrites it.
     */
    private var formationId: String? = null

    private var lastUpdateTime: Long? = null

    /**
     * The section legend feeds the formation, while transport info uses the connection-wide legend
     * from loadFromDb. Success is set last, so an observer reacting to it finds the other flows
     * already updated.
     */
    private fun showSection(sectionDto: ConnectionSectionDto) {
        val legendData = with(ConnectionSectionMapper) { sectionDto.buildLegend() }
        mutableLegendData.value = legendData
        mutableTransportInfo.value = with(ConnectionSectionMapper) { sectionDto.buildTransportInfo(connectionLegendData) }
        mutableFormation.value = with(ConnectionSectionMapper) { sectionDto.buildFormation(legendData) }
        // Kept for the Error state built in refresh when useLastUpdate is true.
        lastUpdateTime = System.currentTimeMillis()
        mutableViewState.value = ViewState.Success
    }

    /**
     * isSilent goes into the Loading state and useLastUpdate picks the error form. Without a
     * formationId both flags are dropped, and loadFromDb runs with a plain Loading state.
     */
    fun refresh(isSilent: Boolean, useLastUpdate: Boolean = false) {
        formationId?.let { formationId ->
            mutableViewState.value = ViewState.Loading(isSilent)
            // Only the latest load may publish results, so any running one is cancelled first.
            loadJob?.cancel()
            loadJob = viewModelScope.launch(Dispatchers.IO) {
                try {
                    val formation = mobservRepository.getTrainFormation(formationId)
                    // A cancelled job must not publish, or an older load could overwrite the state
                    // of the newer one that replaced it.
                    if (!isActive) return@launch
                    showSection(formation)
                } catch (exception: Exception) {
                    // If cancelling the job interrupts the fetch, the resulting exception lands
                    // here, and this check keeps it from becoming an error state.
                    if (!isActive) return@launch
                    val userFacingException = UserFacingException.fromThrowable(exception)
                    // Tells the error state whether a formation from an earlier success is still
                    // on screen.
                    val hasData = formation.value != null
                    if (useLastUpdate) {
                        // lastUpdateTime is still null if no formation was ever shown.
                        mutableViewState.value = ViewState.Error(
                            userFacingException,
                            hasData,
                            lastUpdateTime
                        )
                    } else {
                        mutableViewState.value = ViewState.Error(userFacingException, hasData)
                        // The one-shot error event is posted only here; the useLastUpdate path
                        // reports the error through the state alone, together with the time of the
                        // last success.
                        errorChannel.emit(userFacingException)
                    }
                }
            }
        } ?: run {
            // Until a formationUrl has been read from the stored connection, a refresh has to
            // start from the database.
            loadFromDb()
        }
    }

    /**
     * Only stores the selection; nothing reloads until loadFromDb or refresh is called.
     */
    fun setSelection(connectionId: String?, sectionIndex: Int) {
        this.connectionId = connectionId
        this.sectionIndex = sectionIndex
    }

    /**
     * Full load for the current selection. Its errors reach observers only through viewState,
     * never through errorEvents.
     */
    fun loadFromDb() {
        mutableViewState.value = ViewState.Loading()
        loadJob?.cancel()
        loadJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                val connection = connectionDbTable.queryOne(connectionId)
                // Assigned before the fetch, so later showSection calls, including those from
                // refresh, build transport info from this connection's legend.
                connectionLegendData = with(ConnectionMapper) { connection.mapLegend() }
                // A sectionIndex still at -1 or past the list end throws here, and so does a
                // section without formationUrl; the catch turns either into an error state.
                val formationUrl = requireNotNull(connection.connectionSections[sectionIndex].formationUrl)
                // formationId is stored before the network fetch, so even if that fetch fails, a
                // later refresh retries it directly instead of reading the database again.
                formationId = formationUrl
                val formation = mobservRepository.getTrainFormation(formationUrl)
                // The connection is kept only after the formation fetch returned without throwing.
                this@TrainFormationViewModel.connection = connection
                if (!isActive) return@launch
                showSection(formation)
            } catch (exception: Exception) {
                if (!isActive) return@launch
                val userFacingException = UserFacingException.fromThrowable(exception)
                // Unlike refresh, this error state carries neither hasData nor a last update time.
                mutableViewState.value = ViewState.Error(userFacingException)
            }
        }
    }

    /**
     * Returns the stored connection's isExpired flag, or false while no connection is stored.
     */
    fun isConnectionValid(): Boolean {
        return connection?.isExpired ?: false
    }

    /**
     * Supplies BaseViewModelFactory with a view model built from the given table and repository.
     */
    class Factory(
        private val connectionDbTable: ConnectionsDbTable,
        private val mobservRepository: MobservRepository
    ) :
        BaseViewModelFactory<TrainFormationViewModel>() {
        override fun createViewModel(): TrainFormationViewModel {
            return TrainFormationViewModel(connectionDbTable, mobservRepository)
        }
    }
}
