/*
 * Ties a Mapbox map view to an Android lifecycle, loads a style from JSON, and draws station
 * symbols for whatever region is visible when the camera comes to rest. attachMapView must come
 * first: it stores the view and the lifecycle scope that every coroutine here runs in. The map
 * then calls back onMapReady, which fetches the style; loadStyle applies it and adds the camera
 * and click listeners; onStyleLoaded registers the icons and creates the SymbolManager. From then
 * on each idle camera runs loadStations, which fetches places off the main thread and adds symbols
 * back on it. selectedPlace, selectedSymbol, selectedStations and filterType are shared by the
 * selection paths and the loading path, and they decide which symbols exist and which one is drawn
 * large. Taps decode a symbol's JSON back into a place, a tap on empty map clears the selection,
 * and a long press reverse-geocodes the point into an address place.
 */
package ch.sbb.mobile.android.vnext.common.map

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.extensions.configureUiSettings
import app.extensions.createMapController
import app.extensions.enableLocationComponent
import app.location2.LocationService
import app.location2.LocationSettingsResolver
import app.location2.LocationStatus
import app.map2.MapStationType
import app.connection.mapper.CoordinateConverter
import app.connection.mapper.DeviceIdentity
import app.connection.mapper.SingleEvent
import app.data.MobservRepository
import app.preferences.MapboxStylePrefs
import app.ui.helpers.dpToPx
import app.ui.helpers.getDrawableOrThrow
import ch.sbb.mobile.android.vnext.common.R
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import ch.sbb.mobile.android.vnext.common.model.TransportType
import ch.ubique.geo.location.exceptions.NoLocationException
import com.google.gson.Gson
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.VisibleRegion
import com.mapbox.mapboxsdk.location.modes.CameraMode
import com.mapbox.mapboxsdk.location.modes.RenderMode
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.maps.AttributionDialogManager
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback
import geocoding.GeocodingHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.mapbox.mapboxsdk.plugins.annotation.Symbol
import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolClickListener
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions
import galravik.GalravikRepository

/**
 * loadMapStyleOnReady gates the style fetch in onMapReady. loadStationsOnReady gates both station
 * loading on camera idle and the map click and long-click listeners. enableLocationComponent gates
 * the location puck and the first camera move to the last known location.
 */
class MapboxLocationHelper(
    private val context: Context,
    private val listener: Listener?,
    private val loadMapStyleOnReady: Boolean = true,
    private val loadStationsOnReady: Boolean = true,
    private val enableLocationComponent: Boolean = true
) : OnMapReadyCallback, OnSymbolClickListener, MapboxMap.OnMapClickListener, MapboxMap.OnMapLongClickListener {

    companion object {
        private val TAG = MapboxLocationHelper::class.java.simpleName
    }

    /**
     * These stay null until attachMapView, onMapReady or onStyleLoaded fills them, so every user
     * of them checks for null or returns early.
     */
    private var mapboxMap: MapboxMap? = null
    private var symbolManager: SymbolManager? = null
    private var clickHandler: AttributionDialogManager? = null
    private var mapView: MapView? = null
    private var coroutineScope: CoroutineScope? = null
    private val permissionRequests = SingleEvent<Unit>()

    /**
     * Emits when the location button is pressed while permission is denied; the host collects it
     * to ask for permission.
     */
    val permissionFlows: Flow<Unit> = permissionRequests.flow

    private val locationProvider = LocationService.getInstance(context)

    private val styleLoader = MapboxStylePrefs.getValue(context)
    private val stationsRepository = MobservRepository.getInstance(context)

    /**
     * Each job is cancelled before it is relaunched, so at most one of each kind runs, and all
     * four are cancelled in onDestroy.
     */
    private var checkLocationJob: Job? = null
    private var mapStyleJob: Job? = null
    private var loadStationsJob: Job? = null
    private var reverseGeocodeJob: Job? = null

    @Suppress("unused")
    enum class TrackingMode {

        None,
        Follow,
        FollowWithHeading;

        /**
         * Each location button press steps to the next mode: None to Follow to FollowWithHeading
         * and back to None.
         */
        val nextTrackingMode: TrackingMode
            @Suppress("unused") get() {
                return when (this) {
                    None -> Follow
                    Follow -> FollowWithHeading
                    FollowWithHeading -> None
                }
            }
    }

    private var trackingMode = TrackingMode.None

    interface Listener {
        fun onPlaceSelected(place: PlaceDto?)
        fun onVehicleTypeChanged(mainVehicle: String)
    }

    /**
     * Forwards the owner's lifecycle to the MapView; onDestroy cancels the pending jobs and the
     * click handler before the view itself is destroyed.
     */
    private val lifecycleObserver = object : androidx.lifecycle.DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            mapView?.onStart()
        }

        override fun onResume(owner: LifecycleOwner) {
            mapView?.onResume()
        }

        override fun onPause(owner: LifecycleOwner) {
            mapView?.onPause()
        }

        override fun onDestroy(owner: LifecycleOwner) {
            reverseGeocodeJob?.cancel()
            loadStationsJob?.cancel()
            mapStyleJob?.cancel()
            checkLocationJob?.cancel()
            clickHandler?.onStop()
            mapView?.onDestroy()
        }

        override fun onStop(owner: LifecycleOwner) {
            mapView?.onStop()
        }
    }

    /**
     * Saved and restored through the bundle key "STATE_SELECTED_PLACE".
     */
    private var selectedPlace: PlaceDto? = null

    /**
     * Maps a symbol key to the station type ordinal it was drawn for. Normal keys look like
     * "Bern::2", and the highlighted place uses "SELECTED_STATION_KEY". A key that is present
     * means its symbol was already created, so buildSymbolOption skips it.
     */
    private var selectedStations = mutableMapOf<String, Int>()
    /**
     * Station type of the symbols now on the map; loadStations compares it with the zoom-derived
     * type to decide whether to clear old symbols.
     */
    private var filterType = MapStationType.ALL
    private var selectedSymbol: Symbol? = null

    /**
     * Cancels an earlier lookup so only the newest result moves the camera; moveCamera's default
     * zoom of 15 applies unless the map is already closer.
     */
    private fun checkAndThenRetrieveLastLocation() {
        checkLocationJob?.cancel()
        checkLocationJob = coroutineScope?.launch {
            try {
                val coordinates = locationProvider.getLastLocation(context)
                moveCamera(coordinates.latitude, coordinates.longitude)
            } catch (e: NoLocationException) {
                // Fallback camera position when no location is available
                moveCamera(47.001333, 8.10054, 7.0)
            }
        }
    }

    /**
     * Icon ids are drawable resource ints written as strings, the same names onStyleLoaded
     * registers with style.addImage.
     */
    private fun getIconId(place: PlaceDto): String {
        val transportType: TransportType = TransportType.findByName(place.mainVehicleType)
        return transportType.mapIcon.toString()
    }

    private fun getSmallIconId(place: PlaceDto): String {
        val transportType: TransportType = TransportType.findByName(place.mainVehicleType)
        return transportType.mapIconSmall.toString()
    }

    /**
     * Addresses always get the address marker; every other place type gets its vehicle type's big
     * icon.
     */
    private fun getBigIconId(place: PlaceDto): String {
        return if (place.externalType != PlaceDto.PlaceType.ADDRESS) {
            val transportType: TransportType = TransportType.findByName(place.mainVehicleType)
            transportType.mapIconBig.toString()
        } else TransportType.ADDRESS.mapIconBig.toString()
    }

    /**
     * When a place is selected, the freshly loaded place nearest to it replaces it if it lies
     * closer than 10.0 by distanceTo. The listener then hears that place's vehicle type, unless
     * that type is null.
     */
    private fun updateNearestPlace(places: List<PlaceDto>) {
        if (places.isEmpty()) {
            return
        }
        selectedPlace?.let { reference ->
            val referenceLatLng = reference.toLatLng()
            // Index 0 exists because the empty case returned above.
            places.sortedWith(DistanceComparator(referenceLatLng))[0].apply {
                val currentPlaceLatLng = toLatLng()
                val distance = currentPlaceLatLng.distanceTo(referenceLatLng)
                if (distance < 10.0) {
                    selectedPlace = this
                    mainVehicleType?.let {
                        listener?.onVehicleTypeChanged(it)
                    }
                }
            }
        }
    }

    /**
     * Reads the region and zoom on the calling thread, queries the repository on IO, builds
     * options there, and creates symbols back on Main.
     */
    private fun loadStations() {
        val currentMap = mapboxMap ?: return
        val visibleRegion: VisibleRegion = currentMap.projection.visibleRegion
        // The zoom decides the station type: its serverValue goes to the query and its ordinal
        // into symbol keys.
        val receivedStationType = MapStationType.forZoomLevel(currentMap.cameraPosition.zoom)
        val northEast = visibleRegion.farLeft
        val southWest = visibleRegion.nearRight
        // Rapid camera moves keep only the latest request.
        loadStationsJob?.cancel()
        loadStationsJob = coroutineScope?.launch(Dispatchers.IO) {
            try {
                val places: List<PlaceDto> = stationsRepository.getLocationsInBoundingBox(
                    northEast.latitude,
                    northEast.longitude,
                    southWest.latitude,
                    southWest.longitude,
                    receivedStationType.serverValue.toString()
                ).places
                withContext(Dispatchers.Main) {
                    // Runs on Main because it may call the listener.
                    updateNearestPlace(places)
                }
                if (filterType != receivedStationType) {
                    // Keeps only the selected key and entries whose value equals the old
                    // filterType ordinal. For example, with ordinal 1, "A::2" is dropped and
                    // "B::1" is kept.
                    selectedStations = selectedStations.filterNot { it.key != "SELECTED_STATION_KEY" && it.value != filterType.ordinal }.toMutableMap()
                }
                // Places that are already drawn, or that are the selected place, yield null and
                // are skipped.
                val options: MutableList<SymbolOptions> = ArrayList()
                places.forEach { place: PlaceDto ->
                    val symbolOptions: SymbolOptions? =
                        createStationOption(place, receivedStationType.ordinal, receivedStationType.useSmallIcons)
                    if (symbolOptions != null) {
                        options.add(symbolOptions)
                    }
                }
                withContext(Dispatchers.Main) {
                    val currentSymbolManager = symbolManager
                    if (currentSymbolManager != null) {
                        // Draws the selected place with the big icon; createSelectedStationOption
                        // returns null when it doesn't match or its key is already drawn.
                        selectedPlace?.let {
                            val symbolOptions: SymbolOptions? = createSelectedStationOption(it, filterType.ordinal)
                            if (symbolOptions != null) {
                                val symbol: Symbol? = currentSymbolManager.create(symbolOptions)
                                if (symbol != null) {
                                    selectedSymbol = symbol
                                }
                            }
                        }
                        // On a station type change the old symbols are removed before the new
                        // batch is added, sparing the selected symbol if there is one.
                        if (filterType != receivedStationType) {
                            filterType = receivedStationType
                            // Remove every symbol except the selected one, or all of them if nothing is selected
                            selectedSymbol?.let {
                                val symbols = mutableListOf<Symbol>()
                                val annotations = currentSymbolManager.annotations
                                // Walks the annotations by index with keyAt and valueAt,
                                // collecting every symbol whose id differs from the selected one.
                                for (i in 0 until annotations.size()) {
                                    val id = annotations.keyAt(i)
                                    val symbol = annotations.valueAt(i) as Symbol
                                    if (id != it.id) {
                                        symbols.add(symbol)
                                    }
                                }
                                currentSymbolManager.delete(symbols)
                            } ?: run {
                                currentSymbolManager.deleteAll()
                            }
                        }
                        // Adds all new station symbols in one batch.
                        currentSymbolManager.create(options)
                    }
                }
            } catch (e: Exception) {
                // Any failure is only logged; symbols already on the map stay as they are.
                Log.e(TAG, e.message, e)
            }
        }
    }

    /**
     * Must be called before anything else: with no scope every launch here is skipped. The map
     * callback arrives later through onMapReady. A saved place from the bundle wins; otherwise the
     * current one is kept.
     */
    fun attachMapView(mapView: MapView, lifecycleOwner: LifecycleOwner, bundle: Bundle?) {
        this.mapView = mapView
        coroutineScope = lifecycleOwner.lifecycleScope
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        mapView.getMapAsync(this)
        mapView.onCreate(bundle)
        selectedPlace = bundle?.getParcelable("STATE_SELECTED_PLACE") ?: selectedPlace
    }

    /**
     * OFF or NOT_FOUND prompts for location settings and PERMISSION_DENIED emits on
     * permissionFlows. In any other state the tracking mode advances, but only if the location
     * component is activated; otherwise nothing happens.
     */
    fun onLocationButtonClick(activity: Activity) {
        when (locationProvider.state.value) {
            LocationStatus.OFF, LocationStatus.NOT_FOUND -> {
                LocationSettingsResolver.checkAndPromptLocationSettings(activity)
            }
            LocationStatus.PERMISSION_DENIED -> {
                permissionRequests.emit(Unit)
            }
            else -> {
                val component = mapboxMap?.locationComponent
                if (component?.isLocationComponentActivated == true) {
                    val nextTrackingMode = trackingMode.nextTrackingMode
                    val locationComponent = mapboxMap?.locationComponent
                    locationComponent?.setCameraMode(
                        when (nextTrackingMode) {
                            TrackingMode.None -> CameraMode.NONE
                            TrackingMode.Follow -> CameraMode.TRACKING
                            TrackingMode.FollowWithHeading -> CameraMode.TRACKING_COMPASS
                        }
                    )
                    trackingMode = nextTrackingMode
                }
            }
        }
    }

    /**
     * Writes under the same key that attachMapView reads back.
     */
    fun onSaveInstanceState(outState: Bundle) {
        mapView?.onSaveInstanceState(outState)
        outState.putParcelable("STATE_SELECTED_PLACE", selectedPlace)
    }

    /**
     * Does nothing until the style has loaded and symbolManager exists. It deletes the old
     * highlighted symbol and frees its key so the next load can draw it again. A place moves the
     * camera there, and the idle that follows reloads stations when loadStationsOnReady is set.
     * Null reloads directly. The listener is told in both cases.
     */
    fun selectPlace(place: PlaceDto?) {
        val currentSymbolManager = symbolManager ?: return
        selectedPlace = place
        selectedSymbol?.let {
            currentSymbolManager.delete(it)
            selectedStations.remove("SELECTED_STATION_KEY")
            selectedSymbol = null
        }

        place?.let {
            moveCamera(
                CoordinateConverter.toDegrees(it.latitude),
                CoordinateConverter.toDegrees(it.longitude)
            )
        } ?: loadStations()
        listener?.onPlaceSelected(place)
    }

    fun triggerMapClick() {
        // No-op until onMapReady has created the click handler, or while no view is attached.
        clickHandler?.onClick(mapView ?: return)
    }

    override fun onMapReady(mapboxMap: MapboxMap) {
        this.mapboxMap = mapboxMap
        // Starts a fetch only if none has run or the last one has finished, so repeated ready
        // callbacks don't fetch twice. A failure is only logged, and without a style no
        // SymbolManager is ever created.
        if (loadMapStyleOnReady && (mapStyleJob == null || mapStyleJob?.isActive == false)) {
            mapStyleJob = coroutineScope?.launch {
                GalravikRepository(styleLoader).runCatching {
                    getMapBoxStyleJson(context)
                }.onSuccess {
                    loadStyle(it)
                }.onFailure {
                    Log.e(TAG, it.message, it)
                }
            }
        }
        clickHandler = mapboxMap.createMapController(context)
    }

    override fun onAnnotationClick(annotation: Symbol?): Boolean {
        // Returns true, so the tap is consumed.
        return handleSymbolClick(annotation as Symbol?)
    }

    override fun onMapClick(p: LatLng): Boolean {
        // Tapping empty map clears the selection.
        selectPlace(null)
        return true
    }

    override fun onMapLongClick(p: LatLng): Boolean {
        // A long press turns the point into an address selection.
        reverseGeocodeLocation(p)
        return true
    }

    /**
     * Returns null for the selected place, matched by displayName, because it is drawn separately
     * with the big icon. Otherwise the key combines name and type, e.g. "Bern::2".
     */
    private fun createStationOption(place: PlaceDto, stationType: Int, useSmallImage: Boolean): SymbolOptions? {
        symbolManager ?: return null
        if (place.displayName == selectedPlace?.displayName) {
            return null
        }
        return buildSymbolOption(
            place,
            buildKey(place.displayName, stationType),
            stationType,
            if (useSmallImage) getSmallIconId(place) else getIconId(place),
            1.0f
        )
    }

    /**
     * Only the selected place passes. Its ordinary key is removed and it is registered under
     * SELECTED_STATION_KEY with sort key 0.0, while ordinary stations use 1.0.
     */
    private fun createSelectedStationOption(place: PlaceDto, stationType: Int): SymbolOptions? {
        symbolManager ?: return null
        if (place.displayName != selectedPlace?.displayName) {
            return null
        }
        selectedStations.remove(buildKey(place.displayName, stationType))
        return buildSymbolOption(
            place,
            "SELECTED_STATION_KEY",
            stationType,
            getBigIconId(place),
            0.0f
        )
    }

    @Suppress("SameParameterValue")
    private fun buildKey(displayName: String?, stationType: Int): String = "$displayName::$stationType"

    /**
     * iconId receives the key from buildKey or SELECTED_STATION_KEY. A key already present returns
     * null; otherwise it is recorded before the options are built. The place is stored as JSON
     * data so a tap can rebuild it, and the bottom anchor puts the icon's lower edge on the
     * coordinate.
     */
    private fun buildSymbolOption(place: PlaceDto, iconId: String, stationType: Int, iconImage: String, offset: Float): SymbolOptions? {
        if (selectedStations.containsKey(iconId)) {
            return null
        }
        selectedStations[iconId] = stationType
        return SymbolOptions()
            .withLatLng(place.toLatLng())
            .withIconImage(iconImage)
            .withSymbolSortKey(offset)
            .withData(Gson().toJsonTree(place))
            .withIconAnchor("bottom")
    }

    /**
     * Missing symbol or data returns true without changing the selection; Gson turns the stored
     * JSON back into a PlaceDto.
     */
    fun handleSymbolClick(symbol: Symbol?): Boolean {
        val mapSymbol = symbol ?: return true
        val json = mapSymbol.data ?: return true
        val place: PlaceDto? = Gson().fromJson(json, PlaceDto::class.java)
        if (place != null) {
            selectPlace(place)
        }
        return true
    }

    private class LifecycleObserver : androidx.lifecycle.DefaultLifecycleObserver {
        private lateinit var mapView: MapView

        override fun onStart(owner: LifecycleOwner) {
            mapView.onStart()
        }

        override fun onResume(owner: LifecycleOwner) {
            mapView.onResume()
        }

        override fun onPause(owner: LifecycleOwner) {
            mapView.onPause()
        }

        override fun onDestroy(owner: LifecycleOwner) {
            mapView.onDestroy()
        }

        override fun onStop(owner: LifecycleOwner) {
            mapView.onStop()
        }
    }

    /**
     * Never zooms out: with the current zoom at 16 and a request for 15 it stays at 16, and from 7
     * it goes to 15, over a 200 ms animation.
     */
    private fun moveCamera(latitude: Double, longitude: Double, zoom: Double = 15.0) {
        mapboxMap?.let { currentMap ->
            val newZoom = if (currentMap.cameraPosition.zoom > zoom) currentMap.cameraPosition.zoom else zoom
            val cameraUpdate = com.mapbox.mapboxsdk.camera.CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), newZoom)
            currentMap.animateCamera(cameraUpdate, 200)
        }
    }

    @SuppressLint("MissingPermission")
    private fun loadStyle(styleJson: String) {
        // Needs both the map and the view. Style completion continues in onStyleLoaded, while the
        // camera and click listeners are added right away.
        mapboxMap?.let { currentMap ->
            mapView?.let { currentMapView ->
                currentMap.setStyle(
                    Style.Builder()
                        .fromJson(styleJson)
                ) { style ->
                    onStyleLoaded(currentMap, currentMapView, style)
                }
                currentMap.addOnCameraIdleListener {
                    onCameraIdle()
                }
                currentMap.addOnMoveListener(object : MapboxMap.OnMoveListener {
                    override fun onMoveBegin(detector: com.mapbox.android.gestures.MoveGestureDetector) {
                        // A user drag resets the tracking state, so the next button press starts
                        // again at Follow.
                        trackingMode = TrackingMode.None
                    }

                    override fun onMove(detector: com.mapbox.android.gestures.MoveGestureDetector) {
                    }

                    override fun onMoveEnd(detector: com.mapbox.android.gestures.MoveGestureDetector) {
                    }
                })
                if (loadStationsOnReady) {
                    currentMap.addOnMapClickListener(this)
                    currentMap.addOnMapLongClickListener(this)
                }
            }
        }
    }

    private fun onStyleLoaded(currentMap: MapboxMap, currentMapView: MapView, style: Style) {
        // The returned object is used here only to place the logo: start gravity, 8dp from the
        // left and 38dp from the top.
        val currentSymbolManager = currentMap.configureUiSettings(context)
        if (enableLocationComponent) {
            enableLocation()
        }
        currentSymbolManager.setLogoGravity(Gravity.START)
        currentSymbolManager.setLogoMargins(
            context.resources.getDimensionPixelSize(R.dimen.dp8),
            38.dpToPx(context).toInt(),
            0,
            0
        )

        // Registers the small, normal and big icon of every TransportType under its resource id
        // string, the names the icon getters return.
        TransportType.values().forEach { type ->
            val imageIds = intArrayOf(type.mapIconSmall, type.mapIcon, type.mapIconBig)
            for (i in imageIds.indices) {
                val resId = imageIds[i]
                val bitmap = context.getDrawableOrThrow(resId).toBitmap()
                style.addImage(resId.toString(), bitmap)
            }
        }

        // Created only after the images are in the style, and clicks on its symbols go to
        // onAnnotationClick.
        val currentSymbolManager2 = SymbolManager(
            currentMapView,
            currentMap,
            style
        )
        currentSymbolManager2.addClickListener(this)
        symbolManager = currentSymbolManager2
        // A restored selection is shown again; otherwise the camera starts at the last known
        // location, if the location component is enabled.
        selectedPlace?.let {
            selectPlace(it)
        } ?: run {
            if (enableLocationComponent) {
                checkAndThenRetrieveLastLocation()
            }
        }
    }

    fun enableLocation() {
        // Acts only with location permission and a loaded style, and shows the puck in compass
        // mode.
        if (DeviceIdentity.hasLocationPermission(context)) {
            mapboxMap?.style?.let {
                mapboxMap?.let { map ->
                    map.enableLocationComponent(context, it)
                    map.locationComponent.setRenderMode(RenderMode.COMPASS)
                }
            }
        }
    }

    fun hideLocation() {
        mapboxMap?.let { map ->
            map.locationComponent.isLocationComponentEnabled = false
        }
    }

    private fun onCameraIdle() {
        // Camera idle is the only trigger here for reloading stations.
        if (loadStationsOnReady) {
            loadStations()
        }
    }

    /**
     * Asks for one result. An address becomes an ADDRESS place with coordinates converted to
     * micro-degrees, longitude first, matching toDegrees in selectPlace. No result clears the
     * selection, and selection always happens on Main.
     */
    private fun reverseGeocodeLocation(latLng: LatLng) {
        reverseGeocodeJob?.cancel()
        reverseGeocodeJob = coroutineScope?.launch(Dispatchers.IO) {
            val addressList = GeocodingHelper(context).getReverseGeocode(latLng.latitude, latLng.longitude, 1)
            if (addressList.isNotEmpty()) {
                val address = addressList[0]
                val dto = PlaceDto(
                    CoordinateConverter.formatAddress(address),
                    null,
                    PlaceDto.PlaceType.ADDRESS.type,
                    CoordinateConverter.toMicroDegrees(address.longitude),
                    CoordinateConverter.toMicroDegrees(address.latitude),
                    null
                )
                withContext(Dispatchers.Main) {
                    selectPlace(dto)
                }
            } else {
                withContext(Dispatchers.Main) {
                    selectPlace(null)
                }
            }
        }
    }
}
