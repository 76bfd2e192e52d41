/*
 * Shows a route, given as a GeoJSON string, on a Mapbox map inside a dialog with a toolbar, along
 * with location, layer and indoor floor controls. The route comes from the arguments on first
 * creation and from saved state after recreation, and onSaveInstanceState writes it back under the
 * same key. onCreate builds the location helper and service. onViewCreated then attaches the map
 * view, creates the indoor UI and calls initMapView, which loads the style asynchronously and
 * draws the route. A permission-flow emission shows a reason dialog, and a fragment result from it
 * launches the fine-location request.
 */
package connectiondetail

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import app.binding.MapBinding
import app.extensions.registerForPermission
import app.extensions.configureUiSettings
import app.extensions.moveCameraToGeoJson
import app.extensions.showDialog
import app.extensions.toggleOrthophotoLayer
import app.location2.LocationService
import app.location2.LocationStatus
import app.preferences.MapboxStylePrefs
import app.ui.helpers.collectWhenCreated
import app.ui.helpers.isDarkMode
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.MapDialogScreen
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import ch.sbb.mobile.android.vnext.common.features.FeatureAwareApplication
import app.feature.control.IndoorRoutingHost
import ch.sbb.mobile.android.vnext.common.map.MapboxLocationHelper
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import permission.PermissionReasonDialog
import tracking.AtiTrackingHelper

class MapDialog : BaseDialogFragment<MapBinding>() {

    /**
     * Registered as a property so the launcher exists before the fragment starts; it is launched
     * only from the result listener set up in onCreate.
     */
    private val permissionLauncher: ActivityResultLauncher<String> = registerForPermission(
        permission = Manifest.permission.ACCESS_FINE_LOCATION,
    )

    /**
     * Lazy so the application context is read only once the fragment is attached; the same host
     * serves createIndoorUi, setMapboxMap, processIndoorData and killIndoorUi.
     */
    private val indoorUi: IndoorRoutingHost by lazy {
        (requireContext().applicationContext as FeatureAwareApplication).getIndoorRoutingHost()
    }

    override val showsToolbar: Boolean = true
    override val titleRes: Int? = null
    /**
     * Read from the arguments on each access; it is null when newInstance received a null title.
     */
    override val title: String?
        get() = arguments?.getString(ARG_TITLE)

    override val layoutResId: Int
        get() = R.layout.dialog_map

    /**
     * Assigned in onViewCreated; if neither the arguments nor the saved state hold a route, it
     * stays unset and the map is never set up.
     */
    private lateinit var routeData: String

    // maps
    private lateinit var mapBoxPreferences: MapboxStylePrefs
    private lateinit var mapboxLocationHelper: MapboxLocationHelper
    private lateinit var locationService: LocationService

    override fun bindView(view: View) = MapBinding.bind(view)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built once per fragment instance; the map view is attached to it later, in
        // onViewCreated.
        mapboxLocationHelper = MapboxLocationHelper(requireContext(), null, false, false)
        locationService = LocationService.getInstance(requireContext())
        // A fragment result under this key triggers the system request for fine location.
        setFragmentResultListener("PERMISSION_BUTTON_CLICKED_RESULT") { _, _ ->
            permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with createIndoorUi in onViewCreated, releasing indoor views bound to the
        // destroyed view.
        indoorUi.killIndoorUi()
    }

    override fun onResume() {
        super.onResume()
        AtiTrackingHelper.get(requireContext()).trackScreen(MapDialogScreen)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapboxLocationHelper.onSaveInstanceState(outState)
        // Saved under the same key as the argument, so both branches in onViewCreated read it the
        // same way.
        outState.putString(ARG_ROUTE_DATA, routeData)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapBoxPreferences = MapboxStylePrefs.get(requireContext())
        // Saved state wins over the arguments; a missing route in either ends setup before the map
        // view is attached.
        val delieverdRouteData = if (savedInstanceState == null) {
            arguments?.getString(ARG_ROUTE_DATA) ?: return
        } else {
            savedInstanceState.getString(ARG_ROUTE_DATA) ?: return
        }
        routeData = delieverdRouteData
        // Attached before initMapView, whose style callback calls enableLocation on this helper.
        mapboxLocationHelper.attachMapView(binding.map, viewLifecycleOwner, savedInstanceState)

        indoorUi.createIndoorUi(binding.map, binding.floorLevelButtons)

        initMapView()

        viewLifecycleOwner.collectWhenCreated(mapboxLocationHelper.permissionFlows) {
            // The tag lookup keeps repeated permission emissions from stacking a second reason
            // dialog on one that is already shown.
            if (childFragmentManager.findFragmentByTag(PermissionReasonDialog.getClassName()) == null) {
                showDialog(PermissionReasonDialog.newInstance(permission = Manifest.permission.ACCESS_FINE_LOCATION), PermissionReasonDialog.getClassName(), childFragmentManager)
            }
        }

        viewLifecycleOwner.collectWhenCreated(locationService.state) { status ->
            when (status) {
                // Location is re-enabled whenever the service reports UNKNOWN, FOUND or OLD; any
                // other status is ignored.
                LocationStatus.UNKNOWN, LocationStatus.FOUND, LocationStatus.OLD -> mapboxLocationHelper.enableLocation()
                else -> {}
            }
        }
    }

    private fun initMapView() {
        // The style depends on dark mode; with no stored style JSON, neither the map nor the click
        // listeners below are set up.
        val mapStyleJson = mapBoxPreferences.getGalravikStyleJson(requireContext().isDarkMode()) ?: return
        // Runs once the map is ready: it reveals the controls and hides the error and loading
        // views.
        binding.map.getMapAsync { mapboxMap ->
            with(binding.mapControls) {
                isVisible = true
                binding.errorView.isGone = true
                binding.loadingView.isGone = true
            }

            mapboxMap.configureUiSettings(requireContext())

            val margin = resources.getDimensionPixelSize(R.dimen.dp8)
            // The logo gets left and top margins only; right and bottom stay at zero.
            mapboxMap.uiSettings.setLogoMargins(margin, margin, 0, 0)

            mapboxMap.moveCameraToGeoJson(routeData)
            indoorUi.setMapboxMap(mapboxMap)

            // Drawing waits for the style because the source lookup needs it loaded; if the indoor
            // UI returns true it handled the route, otherwise the GeoJSON goes into the style's
            // "transfer_route_geojson" source.
            mapboxMap.setStyle(Style.Builder().fromJson(mapStyleJson)) { style ->
                mapboxLocationHelper.enableLocation()
                if (!indoorUi.processIndoorData(routeData)) {
                    (mapboxMap.style?.getSource("transfer_route_geojson") as GeoJsonSource).setGeoJson(routeData)
                }
            }
        }

        binding.moveToLocation.setOnClickListener {
            mapboxLocationHelper.onLocationButtonClick(requireActivity())
        }

        binding.toggleMapLayer.setOnClickListener {
            // The map is fetched asynchronously on each tap instead of keeping a reference.
            binding.map.getMapAsync { it.toggleOrthophotoLayer() }
        }

        binding.copyright.setOnClickListener {
            mapboxLocationHelper.triggerMapClick()
        }

        binding.map.contentDescription = getString(R.string.accessibility_connection_fuessganger_notaccessible)
    }

    companion object {
        private val TAG = MapDialog::class.java.canonicalName!!
        private const val ARG_ROUTE_DATA = "ARG_ROUTE_DATA"
        private const val ARG_TITLE = "ARG_TITLE"

        fun getTag() = TAG

        /**
         * The title may be null; the route string is required.
         */
        fun newInstance(routeData: String, title: String?): MapDialog {
            return MapDialog().also {
                it.arguments = bundleOf(
                    ARG_ROUTE_DATA to routeData,
                    ARG_TITLE to title,
                )
            }
        }
    }
}
