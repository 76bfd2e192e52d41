/*
 * Shows one walking transfer in a connection detail list: its duration, walk icon and description,
 * plus a static Mapbox route map when the item is expanded. bind fills the views and wires the
 * clicks. On expand it calls showMap, which waits for the map asynchronously; initMap then sets
 * the camera, the click listener and the style, and the style-loaded callback puts the route
 * GeoJSON into its source. mapResumed records the map view's lifecycle state, so pauseMap and
 * resumeMap forward their calls only on a real state change. Every user action is passed to
 * ConnectionDetailCallback rather than handled here.
 */
package app.ui.departure

import android.content.Context
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding.ConnectionDetailTransferBinding
import connection.detail.ConnectionDetailAdapter.ConnectionDetailCallback
import app.connection.items.TransferItem
import app.dates.IconResolver
import app.extensions.configureUiSettings
import app.extensions.moveCameraToGeoJson
import app.ui.helpers.isDarkMode
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.uicomponents.model.Icon
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource

class TransferViewHolder(private val binding: ConnectionDetailTransferBinding) :
        RecyclerView.ViewHolder(binding.root) {

    /**
     * Keeps repeated resumeMap or pauseMap calls from sending duplicate lifecycle events to the
     * map view.
     */
    private var mapResumed = false
    private val iconResolver: IconResolver = IconResolver.SbbIconResolver()
    /**
     * Remembered so that a rebind can remove the earlier listener from the same map before adding
     * a new one; otherwise one tap would fire once for every past bind.
     */
    private var mapClickListener: MapboxMap.OnMapClickListener? = null

    /**
     * Pauses before stopping, the reverse of the start-then-resume order in resumeMap.
     */
    fun pauseMap() {
        if (!mapResumed) return
        binding.transferMap.onPause()
        binding.transferMap.onStop()
        mapResumed = false
    }

    fun resumeMap() {
        if (mapResumed) return
        binding.transferMap.onStart()
        binding.transferMap.onResume()
        mapResumed = true
    }

    fun bind(item: TransferItem,
             listener: ConnectionDetailCallback) {
        val context = binding.root.context
        with(binding) {
            transferDuration.text = item.transferData.duration
            transferDuration.contentDescription = item.transferData.descriptionAccessibility

            val icon: Icon? = item.transferData.walkIconName?.let {
                iconResolver.resolveIcon(context, it)
            }
            // Falls back to the pedestrian drawable when there is no icon name, the name does not
            // resolve, or it resolves to resource id 0.
            val iconId = icon?.let { it.iconResourceId }?.takeIf { it != 0 } ?: R.drawable.sbb_pedestrian_black
            transferIcon.setImageResource(iconId)

            transferLabel.text = item.transferData.description
            transferLabel.contentDescription = "\u00A0" // hide label for talkback services
            // A rotation of 90 degrees marks the expanded state; 0 marks collapsed.
            transferExpandCollapseIcon.rotation = if (item.isExpanded) 90f else 0f
            transferExpandableContainer.isVisible = item.isExpanded

            if (item.isExpanded) {
                // The indicator is hidden again only by initMap once the map is ready, or by the
                // error branch below.
                transferMapLoadingIndicator.isVisible = true
                item.galravikData?.mapData?.let { showMap(item, listener) }
                // Called whenever the item is expanded, even when there is no map data to show.
                resumeMap()

                // tell talkback services that the map is not accessible
                transferMap.contentDescription =
                        context.getString(R.string.accessibility_connection_fuessganger_notaccessible)
            }

            item.userFacingException?.let { userFacingException ->
                transferMapLoadingIndicator.isVisible = false
                transferMapError.isVisible = true
                // The retry action reports the holder's current adapter position, read when the
                // tap happens, not when bind ran.
                transferMapError.showError(userFacingException.toUiError()) {
                    listener.onTransferSelected(bindingAdapterPosition)
                }
            } ?: run { transferMapError.isVisible = false }

            // Without galravikData there is nothing to expand or open, so the toggle icon is hidden
            // and the click listeners of an earlier item are removed.
            if (item.galravikData == null) {
                transferExpandCollapseIcon.isVisible = false
                transferLayout.setOnClickListener(null)
                transferOpenMap.setOnClickListener(null)
            } else {
                transferExpandCollapseIcon.isVisible = true
                transferLayout.setOnClickListener {
                    onExpandClick(listener, this@TransferViewHolder, item, it)
                }
                transferOpenMap.setOnClickListener {
                    onRouteClick(item, listener, it)
                }
            }
        }
    }

    /**
     * Returns without loading anything if the route or the style is missing; in that case the
     * loading indicator stays visible.
     */
    private fun showMap(item: TransferItem,
                        listener: ConnectionDetailCallback) {
        val context = binding.root.context

        val routeData = item.galravikData?.mapData?.routeData
        val style = item.galravikData?.mapData?.run {
            // Picks the light or dark style JSON to match the current UI mode.
            getMapStyle(context.isDarkMode())
        }

        if (routeData == null || style == null) return

        binding.transferMap.getMapAsync { map ->
            initMap(context, this, routeData, style, listener, item, map)
        }
    }

    private fun initMap(context: Context,
                        holder: TransferViewHolder,
                        routeData: String,
                        style: String,
                        listener: ConnectionDetailCallback,
                        item: TransferItem,
                        map: MapboxMap) {
        map.configureUiSettings(context)
        // Gestures are off so the map acts as a static preview; taps still reach the click
        // listener added below.
        map.uiSettings.setAllGesturesEnabled(false)
        holder.binding.transferMapLoadingIndicator.isVisible = false
        map.moveCameraToGeoJson(routeData, 10)

        holder.mapClickListener?.let { map.removeOnMapClickListener(it) }
        val clickListener = MapboxMap.OnMapClickListener {
            onMapClick(listener, routeData, item, it)
        }
        map.addOnMapClickListener(clickListener)
        holder.mapClickListener = clickListener

        // The route source exists only after the style has loaded, so the GeoJSON is set in the
        // load callback and not before.
        map.setStyle(Style.Builder().fromJson(style)) {
            updateRouteSource(
                    map,
                    routeData,
                    it)
        }
    }

    private fun updateRouteSource(map: MapboxMap,
                                  routeData: String,
                                  style: Style) {
        (map.style
                ?.getSource("transfer_route_geojson") as GeoJsonSource)
                .setGeoJson(routeData)
    }

    private fun onMapClick(listener: ConnectionDetailCallback,
                           routeData: String,
                           item: TransferItem,
                           clickListener: LatLng): Boolean {
        listener.onStationSelected(routeData, item.transferData.description)
        // Returns false so the tap is not marked as consumed and other map click listeners still
        // receive it.
        return false
    }

    private fun onRouteClick(item: TransferItem,
                             listener: ConnectionDetailCallback,
                             clickListener: View) {
        // Does nothing when the item has no route data.
        val routeData = item.galravikData?.mapData?.routeData ?: return
        listener.onStationSelected(routeData, item.transferData.description)
    }

    private fun onExpandClick(listener: ConnectionDetailCallback,
                              holder: TransferViewHolder,
                              item: TransferItem,
                              clickListener: View) {
        // Only reports the requested expansion state, the inverse of the item's current one; the
        // views change when the adapter binds the updated item again.
        listener.onSectionToggled(holder.bindingAdapterPosition, !item.isExpanded)
    }
}
