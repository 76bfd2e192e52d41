/*
 * Builds the item list for a place search screen from three lists: favorites and history loaded
 * from the searched-places table, and remote search results. It also maps adapter positions back
 * into those lists for click, delete and favorite actions. Local and remote queries run on IO
 * coroutines and hand their lists back on the main thread, and every change ends in refreshItems,
 * which rebuilds the whole list. Remote results are filtered by display name against favorites and
 * history. Subclasses decide what selecting a place does, whether the location row appears and
 * what happens when location is available. The current query survives process recreation through
 * the SavedStateHandle.
 */
package app.search

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.connection.mapper.SingleEvent
import app.data.MobservRepository
import app.db.tables.SearchedPlacesDbTable
import app.location2.LocationService
import app.location2.LocationSettingsResolver
import app.location2.LocationStatus
import app.search.item.AddressItem
import app.search.item.LocationItem
import app.search.item.NoResultsItem
import app.search.item.SearchItem
import app.search.item.SpacingItem
import app.search.item.StationItem
import app.search.item.StopItem
import app.state.MutableLiveData
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Base view model for searching places: combines favorites, history and remote search
 * results into a list of [SearchItem]s and handles clicks, deletion and favoring of places.
 */
abstract class SearchPlaceViewModel(
    savedStateHandle: SavedStateHandle,
    private val locationService: LocationService,
    private val searchedPlacesDbTable: SearchedPlacesDbTable,
    private val mobservRepository: MobservRepository,
    context: Context
) : ViewModel() {

    companion object {
        /**
         * Lives in the companion, so it is shared by every instance in the process. Nothing in
         * this class sets it back to false, so deleteAllStationsWithoutId runs only on the first
         * local search that finds it unset.
         */
        private var searchRunning = false
    }

    // ---- Saved state ----

    private val savedState: Bundle? = savedStateHandle["SEARCHPLACE_SAVED_STATE_PROVIDER"]

    init {
        // The provider lambda reads searchQuery when state is saved, so the latest query is
        // written. It uses the same key that savedState reads back at construction.
        savedStateHandle.setSavedStateProvider("SEARCHPLACE_SAVED_STATE_PROVIDER") {
            bundleOf("SEARCH_QUERY_SAVED_STATE" to searchQuery)
        }
    }

    // ---- Current location place ----

    protected val locationPlace = PlaceDto(
            displayName = context.resources.getString(R.string.label_mylocation),
            externalId = null,
            type = PlaceDto.PlaceType.COORDINATES.type,
    )

    // ---- Core state ----

    private val items = MutableLiveData(emptyList<SearchItem>())

    /**
     * Rows are listed in this order: favorites, then history, then searchResults. buildItems and
     * resolvePosition both depend on that order, so the two must change together.
     */
    private var favorites = mutableListOf<PlaceDto>()
    private var history = mutableListOf<PlaceDto>()
    private var searchResults = mutableListOf<PlaceDto>()

    /**
     * If nothing was restored the query is empty, and the location row can then appear in the
     * first build.
     */
    private var searchQuery = savedState?.getString("SEARCH_QUERY_SAVED_STATE") ?: ""

    // ---- Observable state ----

    private val isLoadingLiveData = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = isLoadingLiveData

    // ---- Permission request events ----

    private val permissionRequestChannel = SingleEvent<Unit>()
    /**
     * Emits once for each click on the location row while the location state is PERMISSION_DENIED.
     */
    val permissionRequests: Flow<Unit> = permissionRequestChannel.flow

    // ---- Crash reporting ----

    private val crashlytics = FirebaseCrashlytics.getInstance()

    // ---- Local search job ----

    private var localSearchJob: Job? = null

    /**
     * Each remote search cancels the previous one, so an earlier, slower request is abandoned in
     * favor of the latest query.
     */
    private var remoteSearchJob: Job? = null

    // ---- Public accessors ----

    fun getItems(): LiveData<List<SearchItem>> = items

    // ---- Abstract methods ----

    /**
     * Called when a place is selected by the user.
     * The result is returned from [onPlaceClicked].
     */
    abstract fun selectPlace(place: PlaceDto?): Boolean

    /**
     * Called by [buildItems] to decide whether to include the [LocationItem]
     * when the search query is empty.
     */
    protected abstract fun isLocationPermitted(): Boolean

    /** Called when the location item is clicked and the location is available. */
    abstract fun onLocationAvailable()

    // ---- Build items ----

    private fun buildItems(): List<SearchItem> {
        // Example: with an empty query, permission granted, two favorites, one history entry and
        // no results, the list is top spacing, location, spacing, fav, fav, after-favorites
        // spacing, history, which is seven rows.
        val locationStatus = locationService.state.value
        val permitted = isLocationPermitted()
        val items = if (searchQuery.isEmpty() && permitted) {
            mutableListOf(
                    SpacingItem(SpacingItem.SpacingType.SPACING_TOP),
                    LocationItem(locationStatus),
                    SpacingItem(SpacingItem.SpacingType.SPACING_AFTER_CURRENT_ITEM),
            )
        } else {
            mutableListOf<SearchItem>(SpacingItem(SpacingItem.SpacingType.SPACING_TOP))
        }

        // NoResultsItem appears only when all three lists are empty. In that case no place rows
        // are added.
        if (favorites.isEmpty() && history.isEmpty() && searchResults.isEmpty()) {
            items += NoResultsItem()
        } else {
            favorites.forEach { items += StationItem(it.displayName) }
            // A separator is added only when some section follows the favorites, so the list never
            // ends on a spacer.
            if (favorites.isNotEmpty() && (history.isNotEmpty() || searchResults.isNotEmpty())) {
                items += SpacingItem(SpacingItem.SpacingType.SPACING_AFTER_FAVORITES)
            }
            history.forEach { items += StopItem(it.displayName) }
            if (history.isNotEmpty() && searchResults.isNotEmpty()) {
                items += SpacingItem(SpacingItem.SpacingType.SPACING_AFTER_HISTORY)
            }
            searchResults.forEach { items += AddressItem(it.displayName) }
        }
        return items
    }

    // ---- Shared click dispatch ----

    /** Triggers the location flow based on current location permission/service state. */
    fun onLocationClicked(activity: Activity) {
        // OFF and NOT_FOUND lead to the system settings prompt, PERMISSION_DENIED emits a
        // permission request event, and any other state goes to the subclass.
        when (locationService.state.value) {
            LocationStatus.OFF, LocationStatus.NOT_FOUND ->
                LocationSettingsResolver.checkAndPromptLocationSettings(activity)

            LocationStatus.PERMISSION_DENIED ->
                permissionRequestChannel.emit(Unit)

            else -> onLocationAvailable()
        }
    }

    /**
     * Selects the place at the given list position. If the position does not resolve to a
     * valid index, the position and the current state are reported to Crashlytics instead.
     */
    fun onPlaceClicked(position: Int): Boolean {
        val (list, index) = resolvePosition(position)
        // Positions that land on a spacer or outside every list fail here. The state is recorded
        // and false is returned without selecting anything.
        if (index !in list.indices) {
            FirebaseCrashlytics.getInstance().recordException(IllegalStateException(
                    "Position: $position; Index: $index; " +
                            "locationOffset: ${getLocationOffset()}; favorites: $favorites; " +
                            "history: $history; searchResult: $searchResults"))
            return false
        }
        val place = list[index]

        // The selection runs before the history write is started, and its result is returned
        // whatever that write does.
        val clickHandled = selectPlace(place)

        // Places from the favorites list are not saved to history again
        if (list != favorites) {
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    // The false flag stores the place as a non-favorite history entry. A failure
                    // is only logged and recorded, and does not change the click result.
                    searchedPlacesDbTable.storeOne(place, false)
                } catch (ex: Exception) {
                    crashlytics.recordException(ex)
                    Log.e("failed save to history", ex.message, ex)
                }
            }
        }
        return clickHandled
    }

    fun onPlaceDeleted(position: Int) {
        val (list, index) = resolvePosition(position)
        // Unlike onPlaceClicked, an invalid position is ignored without being reported.
        if (index !in list.indices) return
        // The place is removed from the in-memory list right away, and the table delete and list
        // rebuild follow on IO.
        val place = list.removeAt(index)
        viewModelScope.launch(Dispatchers.IO) {
            try {
                searchedPlacesDbTable.deleteOne(place)
                refreshItems()
            } catch (ex: Exception) {
                crashlytics.recordException(ex)
                Log.e("failed place deletion", ex.message, ex)
            }
        }
    }

    fun processLocalSearchQuery(searchQuery: String, fetchCoordinates: Boolean) {
        // The query is stored first, so the saved state and buildItems see it even if the job
        // below is cancelled.
        this.searchQuery = searchQuery

        localSearchJob?.cancel()
        localSearchJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                if (!searchRunning) {
                    searchRunning = true
                    searchedPlacesDbTable.deleteAllStationsWithoutId()
                }
                val (favoritesResult, historyResult) = searchedPlacesDbTable.queryAll(searchQuery, fetchCoordinates)
                withContext(Dispatchers.Main) {
                    favorites = favoritesResult.toMutableList()
                    history = historyResult.toMutableList()
                    // Already kept remote results are filtered again against the new favorites and
                    // history. For example, a result named "Bern" is dropped once history contains
                    // "Bern".
                    applyDedupedResults(searchResults)
                    refreshItems()
                }
            } catch (ex: CancellationException) {
                // Cancellation is rethrown, so a job replaced by a newer query ends as cancelled
                // instead of being logged as a failure.
                throw ex
            } catch (ex: Exception) {
                crashlytics.recordException(ex)
                Log.e("failed loading fav/hist", ex.message, ex)
            }
        }
    }

    fun processRemoteSearchQuery(searchQuery: String, fetchCoordinates: Boolean) {
        // An empty query only clears the remote results and rebuilds the list. The loading flag is
        // left unchanged.
        if (searchQuery.isNotEmpty()) {
            // Set with value, so this must be called on the main thread; the background branch
            // switches back to the main thread before setting it.
            isLoadingLiveData.setValue(true)

            remoteSearchJob?.cancel()
            remoteSearchJob = viewModelScope.launch(Dispatchers.IO) {
                try {
                    val result = mobservRepository.searchLocations(
                            searchQuery, fetchCoordinates)

                    withContext(Dispatchers.Main) {
                        applyDedupedResults(result.places)
                        refreshItems()
                        isLoadingLiveData.setValue(false)
                    }
                } catch (ex: CancellationException) {
                    throw ex
                } catch (ex: Exception) {
                    // On failure the loading flag is reset but the previous results stay. This
                    // path logs the error without recording it to Crashlytics.
                    withContext(Dispatchers.Main) { isLoadingLiveData.setValue(false) }
                    Log.e("failed search request", ex.message, ex)
                }
            }
        } else {
            // Favorites and history are not touched here; they stay as the last local search left
            // them.
            searchResults.clear()
            refreshItems()
        }
    }

    fun toggleFavorite(position: Int) {
        val (list, index) = resolvePosition(position)
        val place = list[index]
        // The direction depends on the source list. A place from history or from search results is
        // stored as a favorite and moved to the front of favorites. A place from favorites is
        // stored as non-favorite and moved to the front of history.
        val favorite = list != favorites

        viewModelScope.launch(Dispatchers.IO) {
            try {
                searchedPlacesDbTable.storeOne(place, favorite)
                withContext(Dispatchers.Main) {
                    if (favorite) {
                        favorites.add(0, place)
                    } else {
                        history.add(0, place)
                    }
                    // The removal uses the index resolved before the launch. The insertion above
                    // went into the other list, so it does not shift this index.
                    list.removeAt(index)
                    refreshItems()
                }
            } catch (ex: CancellationException) {
                throw ex
            } catch (ex: Exception) {
                crashlytics.recordException(ex)
                Log.e("failed (un)favoring", ex.message, ex)
            }
        }
    }

    /**
     * If a search query is present, selects the first entry after the location section.
     */
    fun retrySearch() {
        if (searchQuery.isNotEmpty()) {
            // Example: with no favorites, position getLocationOffset() resolves to history index 0
            // if history has entries, or else to search result index 0. When everything is empty
            // that index is out of range, and onPlaceClicked reports it and returns false.
            onPlaceClicked(getLocationOffset())
        }
    }

    // ---- Position math ----

    private fun resolvePosition(position: Int): Pair<MutableList<PlaceDto>, Int> {
        // Example: offset 3, two favorites, one history entry and two results. Position 6 gives 3,
        // which is not below 2 but is below 3 + 1, so it maps to history index 0. Position 8 gives
        // 5, which maps to results index 5 - 3 - 2 = 0. Position 5 is the separator and gives
        // history index -1.
        val positionWithoutOffset = position - getLocationOffset()
        // Each section counts its trailing separator when it is non-empty, which matches the
        // spacers added in buildItems.
        val favoritesSection = favorites.size + if (favorites.isNotEmpty()) 1 else 0
        val historySection = history.size + if (history.isNotEmpty()) 1 else 0
        return when {
            positionWithoutOffset < favorites.size ->
                Pair(favorites, positionWithoutOffset)

            positionWithoutOffset < favoritesSection + history.size ->
                Pair(history, positionWithoutOffset - favoritesSection)

            else ->
                Pair(searchResults, positionWithoutOffset - favoritesSection - historySection)
        }
    }

    private fun hasLocationItem() = items.value.orEmpty().any { it.kind == SearchItem.ItemType.LOCATION }

    /**
     * The offset comes from the list last stored in items, not from the current query. The three
     * leading rows are spacing, location and spacing; otherwise there is only the top spacing.
     */
    private fun getLocationOffset() = if (hasLocationItem()) 3 else 1

    /**
     * Every mutation path ends here. It rebuilds the full list from the current state instead of
     * patching individual rows.
     */
    fun refreshItems() = items.postValue(buildItems())

    private fun applyDedupedResults(places: List<PlaceDto>) {
        // Matching uses displayName only, so a result whose name equals any favorite or history
        // entry is dropped even if its other fields differ.
        searchResults = places.filter { result ->
            favorites.none { it.displayName == result.displayName } &&
                    history.none { it.displayName == result.displayName }
        }.toMutableList()
    }
}
