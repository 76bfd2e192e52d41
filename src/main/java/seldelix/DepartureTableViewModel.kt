/*
 * Loads departures for one saved departure table and publishes them as a ViewState2 through state.
 * loadDepartureTable reads the row by id and stores it in departureTable. loadDepartures then
 * starts one IO job that takes either the fixed-station path or the current-location path, and
 * each path ends by writing WithData or Failure into the same state flow. Only one load job runs
 * at a time, because each start cancels the previous one. removeDepartureTable deletes the stored
 * table or disables its module entry, then fires refreshFlow.
 */
package seldelix

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.connection.mapper.DepartureMapper
import app.connection.mapper.SingleEvent
import app.data.MobservRepository
import app.db.tables.DepartureTablesDbTable
import app.location2.LocationAccuracy
import app.location2.LocationService
import app.modules.DynamicModulesManager
import app.tabs.BaseViewModelFactory
import ch.sbb.mobile.android.vnext.common.exceptions.NoResultException
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.model.DepartureTableModel
import ch.ubique.geo.location.exceptions.NoLocationException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import state.ViewState2

class DepartureTableViewModel(
    private val mobservRepository: MobservRepository,
    private val locationService: LocationService,
    private val departureTablesDbTable: DepartureTablesDbTable,
    private val dynamicModulesManager: DynamicModulesManager,
) : ViewModel() {

    /**
     * Null until loadDepartureTable has read a row; loadDepartures and removeDepartureTable both
     * return without doing anything while it is null.
     */
    var departureTable: DepartureTableModel? = null
        private set

    /**
     * Holds the most recent load coroutine so the next loadDepartures call can cancel it; removal
     * and table lookup coroutines are not kept here.
     */
    private var loadJob: Job? = null

    /**
     * Starts as Empty and is written only inside this class; the UI reads it through the read-only
     * state below.
     */
    private val mutableState: MutableStateFlow<ViewState2<DepartureTableData>> =
        MutableStateFlow(ViewState2.Empty)
    val state: StateFlow<ViewState2<DepartureTableData>> = mutableState.asStateFlow()

    /**
     * Fired at the end of removeDepartureTable; refreshFlow exposes it to observers that reload
     * their list of tables.
     */
    private val refreshEvent: SingleEvent<Unit> = SingleEvent()

    val refreshFlow: Flow<Unit> = refreshEvent.flow

    private suspend fun loadDeparturesForStation(departureTable: DepartureTableModel) {
        // A table without a departure station throws IllegalStateException here; the caller's
        // catch reports it as a Failure.
        val departureStation = checkNotNull(departureTable.departureStation) {
            "Departure table must have a departure station"
        }
        val directionStation = departureTable.directionStation
        // Filters are sent as one comma-joined string, for example "a,b"; with no filter list this
        // is null.
        val filter = departureTable.filter?.joinToString(",") { it.filterName }

        // The mapped departures keep the order the repository returns. The station and direction
        // names shown come from the stored table, not from the response.
        val departures =
            mobservRepository.getDepartures(departureStation, directionStation, filter)
        val tableData = DepartureTableData(
            stationName = departureStation.displayName,
            direction = directionStation?.displayName,
            departures = departures.departures.map { with(DepartureMapper) { it.toDepartureModel() } }
        )
        mutableState.value = ViewState2.WithData(tableData)
    }

    /**
     * Keeps collecting for as long as the location flow emits, so the job stays alive and can
     * redraw the table when the nearest place changes. A location with no nearby place is dropped
     * by mapNotNull, and distinctUntilChanged skips a place equal to the previous one, so repeated
     * fixes near the same station do not trigger another departures request.
     */
    private suspend fun loadDeparturesForCurrentLocation() {
        locationService.getLocation(LocationAccuracy.HIGH)
            .mapNotNull { location ->
                mobservRepository.getLocationsNearby(location.latitude, location.longitude, 1)
                    .places
                    .firstOrNull()
            }
            .distinctUntilChanged()
            .collect { stationPlace ->
                mutableState.value = state.value.asContent()
                // A current-location table always asks for all departures of the found place, with
                // no direction and no filter.
                val departures =
                    mobservRepository.getDepartures(
                        from = stationPlace,
                        direction = null,
                        filter = null
                    )
                val tableData = DepartureTableData(
                    stationName = stationPlace.displayName,
                    direction = null,
                    departures = departures.departures.map { with(DepartureMapper) { it.toDepartureModel() } }
                )
                mutableState.value = ViewState2.WithData(tableData)
            }
    }

    fun loadDepartures(isRetry: Boolean) {
        val departureTable = departureTable ?: return
        // A newer call replaces the running load, so a stale job cannot write its result over
        // fresh data.
        loadJob?.cancel()

        // Shown before the location check, so the VXA-7009 branch overwrites it at once.
        mutableState.value = state.value.asContent()

        // A current-location table does not load on a plain call. Only a retry starts location
        // lookup; otherwise the state becomes the VXA-7009 failure.
        if (departureTable.isFromCurrentLocation && !isRetry) {
            val exception = UserFacingException.createWithCode("VXA-7009", false)
            mutableState.value = ViewState2.Failure(
                exception = exception
            )
            return
        }

        // The job runs on Dispatchers.IO and is stored in loadJob so the next call can cancel it;
        // for a current-location table, cancelling also stops the location collection.
        loadJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                // This repeats the check above: reaching here with a current-location table means
                // isRetry was true.
                if (departureTable.isFromCurrentLocation) {
                    loadDeparturesForCurrentLocation()
                } else {
                    loadDeparturesForStation(departureTable)
                }
            } catch (e: NoLocationException) {
                val exception = UserFacingException.createWithCode("VXA-7018", true)
                mutableState.value = ViewState2.Failure(
                    exception = exception
                )
            } catch (e: Exception) {
                // Coroutine cancellation lands here because the catch takes any Exception.
                // Rethrowing is skipped and the job ends quietly, so a cancelled load never shows
                // a Failure.
                if (e is CancellationException) return@launch
                val exception = UserFacingException.fromThrowable(e)
                mutableState.value = ViewState2.Failure(
                    exception = exception
                )
            }
        }
    }

    fun removeDepartureTable() {
        val departureTable = departureTable ?: return
        // Runs on viewModelScope's default dispatcher rather than IO and is not stored in loadJob,
        // so a later load does not cancel a removal in progress.
        viewModelScope.launch {
            // A current-location table has no stored row; removing it disables the dynamic module
            // instead.
            if (departureTable.isFromCurrentLocation) {
                dynamicModulesManager.setDynamicModuleEnabled(
                    moduleId = 1L,
                    moduleItemId = 1L,
                    enabled = false,
                )
            } else {
                // A table without an id has nothing stored to delete; only the refresh event then
                // fires.
                val id = departureTable.id?.toLong()
                if (id != null) {
                    // The row delete and the module item removal run in one transaction, so they
                    // should succeed or fail together. The second lambda ignores its argument.
                    departureTablesDbTable.transaction(
                        {
                            departureTablesDbTable.deleteOne(id)
                            dynamicModulesManager.deleteOne(
                                moduleId = 1L,
                                moduleItemId = id
                            )
                        },
                        { _ -> },
                    )
                }
            }
            // Fires after either branch, so observers reload the list even when nothing was
            // deleted.
            refreshEvent.emit(Unit)
        }
    }

    /**
     * For example, loadDepartureTable(5, false) on a stored current-location table sets
     * departureTable and ends in the VXA-7009 failure without any departures request, while
     * loadDepartureTable(5, true) starts the location lookup. Only NoResultException from the
     * query becomes a Failure here; loadDepartures reports its own errors inside its job.
     */
    fun loadDepartureTable(id: Long, isRetry: Boolean) {
        viewModelScope.launch {
            try {
                // Set before loadDepartures, which returns at once while departureTable is null.
                departureTable = departureTablesDbTable.queryOne(id)

                loadDepartures(isRetry)
            } catch (e: NoResultException) {
                mutableState.value = ViewState2.Failure(
                    exception = UserFacingException.fromThrowable(e)
                )
            }
        }
    }

    /**
     * Holds the four dependencies and hands the same instances to every view model it creates.
     */
    class Factory(
        private val mobservRepository: MobservRepository,
        private val locationService: LocationService,
        private val departureTablesDbTable: DepartureTablesDbTable,
        private val dynamicModulesManager: DynamicModulesManager,
    ) : BaseViewModelFactory<DepartureTableViewModel>() {
        override fun createViewModel(): DepartureTableViewModel {
            return DepartureTableViewModel(
                mobservRepository = mobservRepository,
                locationService = locationService,
                departureTablesDbTable = departureTablesDbTable,
                dynamicModulesManager = dynamicModulesManager,
            )
        }
    }
}
