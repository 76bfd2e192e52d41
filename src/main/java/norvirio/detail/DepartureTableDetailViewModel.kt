/*
 * Holds the state of the screen that creates or edits one stored departure table: a departure
 * place, a direction place and a set of search filters. When constructed with an id, it loads that
 * row once into three state flows. Places picked through the inherited search flow arrive in
 * selectPlace, which writes the flow that matches currentlyFocused. saveDepartureTable builds a
 * model from the current flow values and stores it, registering a dynamic module for a new row.
 * deleteDepartureTable removes the row and its module together.
 */
package norvirio.detail

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import app.data.MobservRepository
import app.db.tables.DepartureTablesDbTable
import app.db.tables.SearchedPlacesDbTable
import app.location2.LocationService
import app.modules.DynamicModulesManager
import app.search.SearchPlaceViewModel
import app.tabs.ViewModelFactory
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import ch.sbb.mobile.android.vnext.common.model.DepartureTableModel
import ch.sbb.mobile.android.vnext.common.model.SearchFilter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class DepartureTableDetailViewModel(
    savedStateHandle: SavedStateHandle,
    private val departureTableId: Long?,
    private val departureTablesDbTable: DepartureTablesDbTable,
    private val dynamicModulesManager: DynamicModulesManager,
    locationService: LocationService,
    searchedPlacesDbTable: SearchedPlacesDbTable,
    mobservRepository: MobservRepository,
    context: Context
) : SearchPlaceViewModel(savedStateHandle, locationService, searchedPlacesDbTable, mobservRepository, context) {

    /**
     * This is read once, at construction. Without a bundle under this key, currentlyFocused starts
     * null and selectPlace ignores picks until a field is focused.
     */
    private val savedStateBundle = savedStateHandle.get<Bundle?>("NORVIRIO_SAVED_STATE_PROVIDER")

    /**
     * Public and mutable, so the screen sets the filter set directly; saveDepartureTable stores
     * whatever value it holds at that moment.
     */
    val modules = MutableStateFlow<Set<SearchFilter>>(emptySet())
    /**
     * The place holders are private, and only read-only views are exposed, so only the init load
     * and selectPlace change the places.
     */
    private val fromPlaceState = MutableStateFlow<PlaceDto?>(null)
    val fromPlaceFlow = fromPlaceState.asStateFlow()
    private val toPlaceState = MutableStateFlow<PlaceDto?>(null)
    val toPlaceFlow = toPlaceState.asStateFlow()
    /**
     * Restores which field was focused from the saved bundle; null if absent or not a
     * FocusedField.
     */
    var currentlyFocused: FocusedField? =
        savedStateBundle?.getSerializable("CURRENTLY_FOCUSED_SAVED_STATE") as? FocusedField

    private var shouldFinish: Boolean = false

    init {
        // A null id means a new table: the flows keep their empty initial values and nothing is
        // loaded.
        if (departureTableId != null) {
            // The load runs in viewModelScope, so it is cancelled if the view model is cleared
            // first. Until it completes, the flows keep their empty initial values.
            viewModelScope.launch {
                val departureTableDto = departureTablesDbTable.queryOne(departureTableId)
                // A stored table with no filter becomes an empty set rather than null, matching
                // the initial value of modules.
                modules.value = departureTableDto.filter ?: emptySet()
                fromPlaceState.value = departureTableDto.departureStation
                toPlaceState.value = departureTableDto.directionStation
            }
        }
    }

    /**
     * Permission here tracks shouldFinish, which starts false and is never set in this class, so
     * this always returns false.
     */
    override fun isLocationPermitted(): Boolean {
        return shouldFinish
    }

    override fun onLocationAvailable() {
    }

    /**
     * A null placeDto clears the focused field. For example, with FROM focused and place A held,
     * picking A again returns false, while picking B stores B and returns true.
     */
    override fun selectPlace(placeDto: PlaceDto?): Boolean {
        // With no focused field the selection is ignored and reported as unchanged.
        return currentlyFocused?.let {
            // Any focus other than FROM, including DIRECTION, writes to the direction place.
            val stateFlow = if (FocusedField.FROM == it) fromPlaceState else toPlaceState
            // Returns true only when the place differs from the one already held, so re-selecting
            // the same place reports no change.
            val isSelectionChanged = stateFlow.value != placeDto
            // The value is written even when it is unchanged; a StateFlow does not emit a value
            // equal to the current one, so collectors see no extra update.
            stateFlow.value = placeDto
            isSelectionChanged
        } ?: false
    }

    suspend fun deleteDepartureTable() {
        // Without an id there is no stored row, so deleting does nothing.
        departureTableId?.let { id ->
            // errors during the transaction are ignored
            departureTablesDbTable.transaction({
                departureTablesDbTable.deleteOne(id)
                // Deleted in the same transaction as the row so the module entry and the table are
                // removed together.
                dynamicModulesManager.deleteOne(1, id)
            }, { _: Exception -> })
        }
    }

    suspend fun saveDepartureTable() {
        // isFromCurrentLocation is always stored as false, so a table saved here is tied to the
        // chosen stations. The id is departureTableId, which is null for a new table.
        val departureTableDto = DepartureTableModel(
            id = departureTableId,
            isFromCurrentLocation = false,
            departureStation = fromPlaceFlow.value,
            directionStation = toPlaceFlow.value,
            filter = modules.value
        )
        val savedId = departureTablesDbTable.storeOne(departureTableDto)
        // A new row gets an id different from departureTableId (null for a new table), so the
        // dynamic module is registered once, on first save; re-saving an existing table does not
        // insert it again.
        if (savedId != null && savedId != departureTableId) {
            // The same module key 1 is passed to deleteOne in deleteDepartureTable, so insert and
            // delete address the same entry for a table id.
            dynamicModulesManager.insertDynamicModule(1, savedId)
        }
    }

    companion object

    /**
     * Holds one table id and its dependencies, and passes them with the handle from
     * ViewModelFactory to each view model it creates.
     */
    class Factory(
        savedStateRegistryOwner: SavedStateRegistryOwner,
        private val departureTableId: Long?,
        private val departureTablesDbTable: DepartureTablesDbTable,
        private val dynamicModulesManager: DynamicModulesManager,
        private val locationService: LocationService,
        private val searchedPlacesDbTable: SearchedPlacesDbTable,
        private val mobservRepository: MobservRepository,
        private val context: Context,
    ) : ViewModelFactory<DepartureTableDetailViewModel>(savedStateRegistryOwner) {

        override fun createViewModel(handle: SavedStateHandle) = DepartureTableDetailViewModel(
            handle, departureTableId, departureTablesDbTable, dynamicModulesManager,
            locationService, searchedPlacesDbTable, mobservRepository, context
        )

    }

    /**
     * These values are restored from the state bundle with getSerializable, which works because
     * Kotlin enum classes are Serializable.
     */
    enum class FocusedField {
        FROM, DIRECTION
    }
}
