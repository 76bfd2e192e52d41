/*
 * Holds the quick-access screen state: a list of nearby places fetched for the device location,
 * the place picked among them, and a product list served from a cache or refreshed over the
 * network. placesState, selectedPlaceState and the location service status are merged into
 * fareNetworkViewState, while productsState is exposed unchanged. globalError reports an error
 * only when both of these failed. loadFareNetworkLocation and loadProducts each cancel their
 * previous job before starting a new one on the IO dispatcher, and reload and reset run both.
 */
package quickaccess

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.MobservRepository
import app.location2.LocationAccuracy
import app.location2.LocationService
import app.location2.LocationStatus
import app.quickaccess.ProductCache
import app.tabs.BaseViewModelFactory
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.quickaccess.model.ProductModel
import ch.ubique.geo.location.exceptions.NoLocationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import state.ViewState2
import java.util.concurrent.CancellationException

class QuickAccessViewModel(
    private val mobservRepository: MobservRepository,
    private val productsStore: ProductCache,
    private val locationService: LocationService
) : ViewModel() {

    /**
     * These handles let a new load or cancelFareNetworkLocation stop the running work, so two
     * loads never write the same state at once.
     */
    private var fareNetworkJob: Job? = null
    private var productsJob: Job? = null

    private val placesState: MutableStateFlow<ViewState2<List<PlaceDto>>> =
        MutableStateFlow(ViewState2.Empty)
    private val selectedPlaceState: MutableStateFlow<PlaceDto?> = MutableStateFlow(null)
    /**
     * Picks the place to show. With places [A, B] and nothing selected, or a selection C no longer
     * in the list, the result is A; with B selected it is B. The Content or WithData form of
     * placesState is kept. Only when no places are known does location OFF or PERMISSION_DENIED
     * give a silent failure, and that check comes before a loading failure, so it hides the fetch
     * error.
     */
    val fareNetworkViewState: StateFlow<ViewState2<PlaceDto>> = combine(
        placesState,
        selectedPlaceState,
        locationService.state
    ) { placesState, selectedPlace, locationState ->
        if (placesState is ViewState2.WithData && placesState.data.isNotEmpty()) {
            val place =
                if (selectedPlace == null || !placesState.data.contains(selectedPlace)) {
                    placesState.data.first()
                } else {
                    selectedPlace
                }
            if (placesState is ViewState2.Content) {
                ViewState2.Content(place)
            } else {
                ViewState2.WithData(place)
            }
        } else if (locationState == LocationStatus.OFF || locationState == LocationStatus.PERMISSION_DENIED){
            ViewState2.Failure(UserFacingException.createWithCode("VXA-7009", false), isSilent = true)
        } else if (placesState is ViewState2.Failure) {
            placesState
        } else {
            ViewState2.Empty
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), ViewState2.Empty)

    private val productsState: MutableStateFlow<ViewState2<List<ProductModel>>> =
        MutableStateFlow(ViewState2.Empty)
    val productsViewState: StateFlow<ViewState2<List<ProductModel>>> =
        productsState.asStateFlow()

    /**
     * Emits the products exception only when both the place and product states are Failure; a
     * single failure yields null, so each section shows its own error.
     */
    val globalError: Flow<UserFacingException?> = combine(fareNetworkViewState, productsState) { fareNetworkResult, productsResult ->
        when {
            fareNetworkResult is ViewState2.Failure && productsResult is ViewState2.Failure -> {
                productsResult.exception
            }
            else -> null
        }
    }

    val places: List<PlaceDto>
        get() = placesState.value.dataOrNull() ?: emptyList()

    /**
     * Throws IllegalArgumentException while fareNetworkViewState holds no data (Empty or Failure),
     * so call it only once a place is shown.
     */
    val selectedPlace: PlaceDto
        get() {
            return requireNotNull(fareNetworkViewState.value.dataOrNull())
        }

    fun loadFareNetworkLocation() {
        fareNetworkJob?.cancel()
        fareNetworkJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                // Moves the current places into their Content form, which fareNetworkViewState
                // turns into ViewState2.Content, before the first location arrives.
                placesState.update { it.asContent() }
                // The location flow keeps emitting, so each distinct location, with a 200-metre
                // threshold, triggers a new nearby-places fetch that replaces placesState; the job
                // runs until it is cancelled.
                locationService.getLocation(LocationAccuracy.HIGH, thresholdMeters = 200)
                    .distinctUntilChanged()
                    .collect { location ->
                        mobservRepository.getLocationsNearby(
                            location.latitude,
                            location.longitude,
                            3
                        ).apply {
                            placesState.value = ViewState2.WithData(this.places)
                        }
                    }
            } catch (e: NoLocationException) {
                placesState.value = ViewState2.Failure(UserFacingException.createWithCode("VXA-7018", false), isSilent = true)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e(TAG, e.message, e)
                placesState.value = ViewState2.Failure(UserFacingException.fromThrowable(e))
            }
        }
    }

    fun loadProducts(forceReload: Boolean = false) {
        productsJob?.cancel()
        productsJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                val cachedProducts = productsStore.loadProducts()
                // For example, with cache time 1000, now 5000 and CACHE_DURATION 3000, 1000 <
                // 2000, so the cache is stale and the network is asked.
                val requiresNetworkCall =
                    (productsStore.getCacheTime() < System.currentTimeMillis() - ProductCache.CACHE_DURATION)
                if (!requiresNetworkCall && forceReload.not()) {
                    productsState.value = ViewState2.WithData(cachedProducts)
                } else {
                    // Shows the cached list in Content form while the network request runs.
                    productsState.value = ViewState2.Content(cachedProducts)
                    try {
                        mobservRepository.getCommerceOfferProducts().apply {
                            val products = products.map(ProductModel.ProductModelFactory::fromDto)
                            productsState.value = ViewState2.WithData(products)
                            // The cache is written only after a successful request and mapping, so
                            // a failed request leaves the old products and cache time in place.
                            productsStore.saveProducts(products)
                        }
                    } catch (ex: Exception) {
                        // Fall back to the cache unless it holds a product with id -1 or a reload was forced
                        if (cachedProducts.any { it.id == -1 } || forceReload) {
                            // Reaches the outer catch, which publishes a Failure for the products.
                            throw ex
                        } else {
                            productsState.value = ViewState2.WithData(cachedProducts)
                        }
                    }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                productsState.value = ViewState2.Failure(UserFacingException.fromThrowable(e))
            }
        }
    }

    fun reload() {
        loadFareNetworkLocation()
        loadProducts()
    }

    /**
     * Clearing the selection and places first makes fareNetworkViewState fall back to Empty or the
     * location failure. forceReload skips the freshness check and lets a network error become a
     * Failure instead of falling back to the cache.
     */
    fun reset() {
        selectedPlaceState.value = null
        placesState.value = ViewState2.Empty
        loadFareNetworkLocation()
        loadProducts(forceReload = true)
    }

    /**
     * Stops location updates; the last places and selection stay as they are.
     */
    fun cancelFareNetworkLocation() {
        fareNetworkJob?.cancel()
    }

    fun selectPlaceByName(stationName: String) {
        // With no matching name the selection becomes null and the first place is shown; with
        // duplicate display names the first match wins.
        selectedPlaceState.value = places.find { it.displayName == stationName }
    }

    class Factory(
        private val mobservRepository: MobservRepository,
        private val productsStore: ProductCache,
        private val locationService: LocationService
    ) : BaseViewModelFactory<QuickAccessViewModel>() {
        override fun createViewModel(): QuickAccessViewModel =
            QuickAccessViewModel(mobservRepository, productsStore, locationService)
    }

    companion object {
        /**
         * Log tag used when a place fetch fails.
         */
        private val TAG = QuickAccessViewModel::class.java.simpleName
    }
}
