/*
 * Builds indoor UI on a Mapbox MapView and drawer, accepts the map, returns a Boolean for route
 * data, and removes the UI.
 */
package app.feature.control

import android.view.View
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap

interface IndoorRoutingHost {
    fun createIndoorUi(mapView: MapView, drawer: View)
    fun setMapboxMap(mapboxMap: MapboxMap)
    fun processIndoorData(routeData: String): Boolean
    fun killIndoorUi()
}
