/*
 * Adapts the shared place search to the map-place screen. Location use is switched off, and a
 * chosen place is published as LiveData instead of being handled here. The fragment observes
 * placeData and turns each non-null value into its fragment result before popping. The factory
 * builds the view model from the saved-state handle and the services the fragment passes in.
 */
package app.symebex

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.savedstate.SavedStateRegistryOwner
import app.data.MobservRepository
import app.db.tables.SearchedPlacesDbTable
import app.location2.LocationService
import app.search.SearchPlaceViewModel
import app.tabs.ViewModelFactory
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto

class SearchMapPlaceViewModel(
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
     * Never set to true here, so isLocationPermitted always returns false for this screen.
     */
    private var locationPermitted = false
    /**
     * Written only by selectPlace. placeData exposes the same object typed as read-only LiveData,
     * so the fragment cannot set it.
     */
    private val mutablePlace = MutableLiveData<PlaceDto>()
    val placeData = mutablePlace as LiveData<PlaceDto>

    override fun isLocationPermitted(): Boolean = locationPermitted

    /**
     * Left empty, so an available location triggers nothing here.
     */
    override fun onLocationAvailable() {
    }

    /**
     * Publishes the place to placeData and reports it as handled; the fragment then sends the
     * result and pops.
     */
    override fun selectPlace(placeDto: PlaceDto?): Boolean {
        // Setting value must happen on the main thread. A null place is stored as well, and the
        // fragment skips it.
        mutablePlace.value = placeDto
        return true
    }

    class Factory(
        savedStateRegistryOwner: SavedStateRegistryOwner,
        private val locationService: LocationService,
        private val searchedPlacesDbTable: SearchedPlacesDbTable,
        private val mobservRepository: MobservRepository,
        private val context: Context
    ) : ViewModelFactory<SearchMapPlaceViewModel>(
        savedStateRegistryOwner
    ) {
        /**
         * Receives the handle from the registry owner given to the factory, so saved state
         * survives process recreation.
         */
        override fun createViewModel(savedStateHandle: SavedStateHandle) = SearchMapPlaceViewModel(
            savedStateHandle,
            locationService,
            searchedPlacesDbTable,
            mobservRepository,
            context
        )
    }
}
