/*
 * Keeps the list of travelers shown for selection, plus an add-traveler entry, as a ViewState2 in
 * a state flow. At start the list comes back from the saved-state bundle, or else is built from
 * the given travelers and selection. A saved-state provider writes the current list back whenever
 * state is saved. loadTravelers re-reads the database on the IO dispatcher and folds edited or new
 * travelers into the selection. setSelected toggles single items, and selectedTravelers turns the
 * selected items into a TravelersDto.
 */
package app.travelers2

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.db.tables.TravelersDbTable
import app.tabs.ViewModelFactory
import ch.sbb.mobile.android.vnext.common.dto.TravelerDto
import ch.sbb.mobile.android.vnext.common.dto.TravelersDto
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel
import ch.sbb.mobile.android.vnext.main.plan.ticketing.travelers.selection.AddTravelerButtonItem
import ch.sbb.mobile.android.vnext.main.plan.ticketing.travelers.selection.SelectableTravelerListItem
import ch.sbb.mobile.android.vnext.main.plan.ticketing.travelers.selection.TravelerListItem
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import androidx.savedstate.SavedStateRegistryOwner
import state.ViewState2

class TravelersSelectionViewModel(
    private val travelersDbTable: TravelersDbTable,
    selectedTravelers: TravelersDto,
    allTravelers: List<TravelerModel>,
    savedStateHandle: SavedStateHandle
) :
    ViewModel() {

    /**
     * The restored bundle takes priority over the constructor arguments. If the provider stored an
     * empty bundle because no data was shown, the lookup yields null and the list is rebuilt.
     */
    private val selectionState =
        MutableStateFlow<ViewState2<List<TravelerListItem>>>(
            ViewState2.WithData(
                savedStateHandle.get<Bundle>(STATE_KEY_SAVED_STATE)
                    ?.getParcelableArrayList(STATE_KEY_SELECTABLE_TRAVELER_ITEMS)
                    ?: buildItems(
                        allTravelers = allTravelers,
                        selectedTravelers = selectedTravelers
                    )
            )
        )
    val selectionStateFlow = selectionState.asStateFlow()
    /**
     * Counts only selectable items that are selected; gives 0 while the state holds no data.
     */
    val selectedCount = selectionStateFlow.map { it.dataOrNull()?.count { item -> (item as? SelectableTravelerListItem)?.isSelected == true } ?: 0 }

    init {
        // Stores a copy of the list as an ArrayList so it can go into the bundle; saves an empty
        // bundle while loading or failed.
        savedStateHandle.setSavedStateProvider(STATE_KEY_SAVED_STATE) {
            selectionStateFlow.value.dataOrNull()?.let {
                bundleOf(STATE_KEY_SELECTABLE_TRAVELER_ITEMS to ArrayList(it))
            } ?: bundleOf()
        }
    }

    /**
     * Travelers without an id are dropped. Each remaining traveler is marked selected if the given
     * TravelersDto contains it.
     */
    private fun buildItems(
        allTravelers: List<TravelerModel>,
        selectedTravelers: TravelersDto
    ) = allTravelers.mapNotNull { traveler ->
        val id = traveler.id ?: return@mapNotNull null
        SelectableTravelerListItem(
            id = id,
            name = traveler.fullName,
            isSelected = selectedTravelers.containsTraveler(traveler),
            fareNetworkTravelCards = traveler.filterFareNetworkTravelCards(),
            travelCardType = traveler.effectiveTravelCardType(),
            travelerDto = traveler.toTravelerDto(),
            isLoggedIn = traveler.isLoggedIn
        )
    }.let {
        // Sorting on the negated isLoggedIn puts logged-in travelers first, because false sorts
        // before true; the sort is stable, so other order is kept. An empty list gets no
        // add-traveler entry.
        if (it.isEmpty()) emptyList() else it.sortedWith(selectedFirstComparator) + AddTravelerButtonItem(
            CREATE_ADDITIONAL_TRAVELER_ID
        )
    }

    /**
     * The first selected item in list order becomes me and every later selected item goes to
     * others. While no data is shown, the result is an empty TravelersDto.
     */
    val selectedTravelers: TravelersDto
        get() = selectionStateFlow.value.dataOrNull()?.let { items ->
            var meItem: TravelerDto? = null
            val otherItems = mutableListOf<TravelerDto>()
            items.forEach { item ->
                if (item is SelectableTravelerListItem && item.isSelected) {
                    if (meItem == null) {
                        meItem = item.travelerDto
                    } else {
                        otherItems.add(item.travelerDto)
                    }
                }
            }
            TravelersDto(meItem, otherItems)
        } ?: TravelersDto(null, emptyList())

    /**
     * Holds the running load so that a newer call can cancel it, letting only the latest load
     * write the state.
     */
    private var loadJob: Job? = null

    /**
     * Pass travelerId after a traveler was edited or created so that it ends up selected.
     */
    fun loadTravelers(travelerId: Long? = null) {

        val previousItems = selectionStateFlow.value.dataOrNull()
        // Read before the state switches to loading, so both reflect the list the user currently
        // sees.
        var travelerDto = selectedTravelers
        selectionState.value = selectionStateFlow.value.toLoading()
        loadJob?.cancel()
        loadJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                val travelers = travelersDbTable.queryAll(false)
                // Edited or newly added travelers are added to the selection
                travelers.forEach { newTraveler ->
                    val newTravelerDto = newTraveler.toTravelerDto()
                    // The named traveler is added to others only if its DTO differs from the
                    // previous one; a traveler new to the list has no previous DTO, so it is
                    // always added. In the other branch, a traveler whose id was not among the
                    // previous items is added, for example id 3 when the previous ids were 1, 2
                    // and -1.
                    if (travelerId != null && newTraveler.id == travelerId) {
                        val previousDto =
                            previousItems?.firstOrNull { it.id == travelerId }?.let { it as? SelectableTravelerListItem }?.travelerDto
                        if (newTravelerDto != previousDto) {
                            travelerDto = TravelersDto(
                                travelerDto.me,
                                travelerDto.others.plus(newTravelerDto)
                            )
                        }
                    } else if (previousItems != null && previousItems.map { it.id }.contains(newTraveler.id).not()) {
                        travelerDto = TravelersDto(
                            travelerDto.me,
                            travelerDto.others.plus(newTravelerDto)
                        )
                    }
                }
                // Items are rebuilt from the database rows, so travelers missing there disappear
                // from the list.
                selectionState.value = ViewState2.WithData(buildItems(travelers, travelerDto))
            } catch (c: CancellationException) {

            } catch (e: Exception) {
                // A cancelled load is caught above and ignored, so only real errors show as
                // Failure.
                selectionState.value =
                    ViewState2.Failure(UserFacingException.FACTORY.fromThrowable(e))
            }
        }
    }

    /** Retry after a failure: the stored travelers are read again. */
    fun reload() = loadTravelers()

    /**
     * Does nothing while no data is shown; the item is copied rather than changed so the flow
     * emits a new list.
     */
    fun setSelected(travelerId: Long, isSelected: Boolean) {
        selectionStateFlow.value.dataOrNull()?.let { items ->
            selectionState.value = ViewState2.WithData(items.mapIndexed { _, item ->
                if (item is SelectableTravelerListItem && item.id == travelerId) {
                    item.copy(isSelected = isSelected)
                } else item

            })
        }
    }

    /**
     * Passes its stored arguments, plus the SavedStateHandle it is handed, to the ViewModel.
     */
    class Factory(
        savedStateRegistryOwner: SavedStateRegistryOwner,
        private val travelersDbTable: TravelersDbTable,
        private val travelersDto: TravelersDto,
        private val allTravelers: List<TravelerModel>,
    ) :
        ViewModelFactory<TravelersSelectionViewModel>(
            savedStateRegistryOwner
        ) {
        override fun createViewModel(savedStateHandle: SavedStateHandle) =
            TravelersSelectionViewModel(
                travelersDbTable = travelersDbTable,
                selectedTravelers = travelersDto,
                allTravelers = allTravelers,
                savedStateHandle = savedStateHandle
            )
    }

    private object selectedFirstComparator : Comparator<SelectableTravelerListItem> {
        override fun compare(
            o1: SelectableTravelerListItem,
            o2: SelectableTravelerListItem
        ): Int = compareValues(!o1.isLoggedIn, !o2.isLoggedIn)
    }

    private companion object {
        /**
         * Key under which the provider's bundle is stored in the SavedStateHandle; the next key
         * names the list inside that bundle.
         */
        const val STATE_KEY_SAVED_STATE = "STATE_KEY_SAVED_STATE"
        const val STATE_KEY_SELECTABLE_TRAVELER_ITEMS = "STATE_KEY_SELECTABLE_TRAVELER_ITEMS"
        /**
         * Id of the add-traveler entry; it also appears among the previous ids checked in
         * loadTravelers.
         */
        const val CREATE_ADDITIONAL_TRAVELER_ID = -1L
    }

}
