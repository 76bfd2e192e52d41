/*
 * RecyclerView holder that shows a route as a non-interactive map, or hides its root when the item
 * has no map data. bind starts an asynchronous map fetch. Once the map arrives, it is configured
 * and a click listener reports the route through the callback. After the style JSON loads, the
 * route GeoJSON is put into the style's source. mapAttached and mapClickListener persist across
 * rebinds of the same holder.
 */
package viewholder

import app.zendalix.adapter.TripCompanionAdapter
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ch.sbb.mobile.android.vnext.uicomponents.model.GalravikMapData
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import app.ui.binding.TransferMapBinding
import app.extensions.configureUiSettings
import app.extensions.moveCameraToGeoJson
import app.ui.helpers.isDarkMode
import app.zendalix.timeline.TransferMapItem

class TransferMapViewHolder(
    private val binding: TransferMapBinding,
    private val callback: TripCompanionAdapter.TripCompanionCallback
) : RecyclerView.ViewHolder(binding.root) {

    private var mapAttached = false
    /**
     * Kept so a later bind can remove the listener it replaces. Otherwise a click would also
     * report every earlier bind's route.
     */
    private var mapClickListener: MapboxMap.OnMapClickListener? = null

    private fun bindRouteMap(data: GalravikMapData) {
        val context = binding.root.context
        val routeData = data.routeData
        val mapStyleJson = data.getMapStyle(context.isDarkMode())

        // The callback may run after bind returns. It uses the routeData and style captured for
        // this bind.
        binding.transferMap.getMapAsync { map ->
            configureMap(context, routeData, mapStyleJson, map)
        }
    }

    private fun configureMap(
        context: Context,
        routeData: String,
        mapStyleJson: String,
        map: MapboxMap
    ) {
        map.configureUiSettings(context)
        map.uiSettings.setAllGesturesEnabled(false)
        map.moveCameraToGeoJson(routeData, 10)

        // drop the listener of an earlier bind before adding the current one
        mapClickListener?.let { map.removeOnMapClickListener(it) }
        MapboxMap.OnMapClickListener { onMapClick(routeData, it) }.also {
            map.addOnMapClickListener(it)
            mapClickListener = it
        }

        map.setStyle(
            Style.Builder()
                .fromJson(mapStyleJson)
        ) { style -> loadRouteSource(map, routeData, style) }
    }

    private fun onMapClick(routeData: String, latLng: LatLng): Boolean {
        callback.onTripCompanionLinkClicked(routeData)
        // Returning false leaves the click unconsumed, so other map click listeners still receive
        // it.
        return false
    }

    private fun loadRouteSource(map: MapboxMap, routeData: String, loadedStyle: Style) {
        // Expects the style JSON to define a GeoJSON source with this id; the route data replaces
        // its content.
        val routeSource = map.style
            ?.getSource("transfer_route_geojson") as GeoJsonSource

        routeSource.setGeoJson(routeData)
    }

    fun bind(item: TransferMapItem) {
        item.galravikData.mapData?.let { mapData ->
            binding.root.visibility = View.VISIBLE
            bindRouteMap(mapData)
            attachMap()

        } ?: run { binding.root.visibility = View.GONE }

    }

    fun attachMap() {

        // Guards against repeated binds, so onStart and onResume run only once until detachMap.
        if (mapAttached) return

        binding.transferMap.onStart()
        binding.transferMap.onResume()

        mapAttached = true
    }

    fun detachMap() {
        if (!mapAttached) return

        binding.transferMap.onPause()
        binding.transferMap.onStop()

        mapAttached = false
    }
}
