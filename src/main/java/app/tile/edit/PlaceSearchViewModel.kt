/*
 * Adapts SearchPlaceViewModel for choosing a tile's place. It reports location as never permitted
 * and ignores location availability. It publishes the selected place through placeResult instead
 * of acting on it itself.
 */
package app.tile.edit

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.data.MobservRepository
import app.search.SearchPlaceViewModel
import app.db.tables.SearchedPlacesDbTable
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import app.location2.LocationService
import app.tabs.ViewModelFactory
import androidx.savedstate.SavedStateRegistryOwner

class PlaceSearchViewModel(
    savedStateHandle: SavedStateHandle,
    locationService: LocationService,
    searchedPlacesDbTable: SearchedPlacesDbTable,
    mobservRepository: MobservRepository,
    context: Context
) : SearchPlaceViewModel(
    savedStateHandle,
    locationService,
    searchedPlacesDbTable,
    mobservRepository,
    context
) {
    /**
     * Only selectPlace writes this; observers see placeResult, which is the same object viewed
     * read-only.
     */
    private val mutableResult = MutableLiveData<PlaceDto?>()
    val placeResult: LiveData<PlaceDto?> = mutableResult

    class Factory(
        savedStateRegistryOwner: SavedStateRegistryOwner,
        private val locationService: LocationService,
        private val searchedPlacesDbTable: SearchedPlacesDbTable,
        private val mobservRepository: MobservRepository,
        private val context: Context
    ) : ViewModelFactory<PlaceSearchViewModel>(savedStateRegistryOwner) {

        /**
         * The SavedStateHandle comes from the ViewModelFactory base, which is tied to the given
         * registry owner; the remaining dependencies are passed through unchanged.
         */
        override fun createViewModel(savedStateHandle: SavedStateHandle): PlaceSearchViewModel =
            PlaceSearchViewModel(
                savedStateHandle = savedStateHandle,
                locationService = locationService,
                searchedPlacesDbTable = searchedPlacesDbTable,
                mobservRepository = mobservRepository,
                context = context
            )
    }

    override fun isLocationPermitted(): Boolean = false

    /**
     * Every selection, including null, is posted, and true is returned so the selection counts as
     * handled.
     */
    override fun selectPlace(placeDto: PlaceDto?): Boolean {
        mutableResult.value = placeDto
        return true
    }

    /**
     * Left empty, since location is never permitted here.
     */
    override fun onLocationAvailable() { }
}
