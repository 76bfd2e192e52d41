/*
 * Keeps nullable references to a map view, its map and a container layout, and exposes the view's
 * context and resources.
 */
package app.map

import android.content.Context
import android.content.res.Resources
import android.widget.LinearLayout
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap

class MapHost {
    var mapView: MapView? = null
    var mapDelegate: MapboxMap? = null
    var containerLayout: LinearLayout? = null
    /**
     * Throws IllegalArgumentException while mapView is null, so read this and mapResources only
     * after mapView is set and before clear.
     */
    val mapContext: Context
        get() = requireNotNull(mapView).context

    val mapResources: Resources
        get() = requireNotNull(mapView).resources

    val idMap: MutableMap<Int, Int> = mutableMapOf()

    /**
     * Entries in idMap are kept; only the three references are reset.
     */
    fun clear() {
        mapView = null
        mapDelegate = null
        containerLayout = null
    }
}
