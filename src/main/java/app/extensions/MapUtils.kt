/*
 * Map extensions that enable the location component, set the logo and attribution options, fit the
 * camera to GeoJSON bounds, toggle a named imagery layer and create an attribution dialog manager.
 * The camera is fitted to a bbox array when it has exactly four numbers, otherwise to the endpoint
 * features, and moves only when at least two points were gathered. JSON errors are logged and
 * leave the camera as it was.
 */
package app.extensions

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.Gravity
import app.ui.helpers.dpToPx
import ch.sbb.mobile.android.vnext.uicomponents.R
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.location.LocationComponent
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.maps.UiSettings
import com.mapbox.mapboxsdk.maps.AttributionDialogManager
import com.mapbox.mapboxsdk.style.layers.Layer
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import org.json.JSONException
import org.json.JSONObject

/**
 * No permission check happens here, so callers must hold location permission before calling.
 */
@SuppressLint("MissingPermission")
fun MapboxMap.enableLocationComponent(context: Context, loadedMapStyle: Style): LocationComponent {
    locationComponent.activateLocationComponent(
        LocationComponentActivationOptions.builder(context, loadedMapStyle)
            .build()
    )
    locationComponent.isLocationComponentEnabled = true
    return locationComponent
}

fun MapboxMap.configureUiSettings(
    context: Context
): UiSettings {
    val uiSettings = this.uiSettings
    uiSettings.setAttributionEnabled(false)
    uiSettings.setLogoGravity(Gravity.TOP or Gravity.START)
    // The left margin is the dp8 dimension and the top margin is 38 dp in pixels, which places the
    // logo at the top-left.
    uiSettings.setLogoMargins(
        context.resources.getDimensionPixelSize(R.dimen.dp8),
        38.dpToPx(context).toInt(),
        0,
        0
    )
    uiSettings.setCompassEnabled(false)

    return uiSettings
}

private fun MapboxMap.moveCameraToGeoJsonBounds(geoJsonObject: JSONObject, padding: Int) {
    try {

        val boundingBox = geoJsonObject.optJSONArray("bbox")
        val latLngBoundsBuilder = LatLngBounds.Builder()
        var includedPoints = 0
        if (boundingBox != null && boundingBox.length() == 4) {
            val south = boundingBox.getDouble(0)
            val west = boundingBox.getDouble(1)
            val north = boundingBox.getDouble(2)
            val east = boundingBox.getDouble(3)
            // LatLng takes latitude first, so the corners are built from elements (1, 0) and (3,
            // 2); for example [5.9, 45.8, 10.5, 47.8] gives the corners (45.8, 5.9) and (47.8,
            // 10.5).
            latLngBoundsBuilder.include(LatLng(west, south))
            latLngBoundsBuilder.include(LatLng(east, north))
            includedPoints = 2
        } else {
            // Without a usable bbox, only features whose properties type is "endpoint" count, and
            // their coordinates are read in the order longitude, latitude. A missing properties,
            // type or geometry member throws, which is caught below.
            val features = geoJsonObject.getJSONArray("features")
            val featuresLength = features.length()

            for (i in 0 until featuresLength) {
                val feature = features.getJSONObject(i)

                val properties = feature.getJSONObject("properties")
                val isEndPoint = "endpoint" == properties.getString("type")
                if (isEndPoint) {
                    val geometry = feature.getJSONObject("geometry")
                    val coordinates = geometry.getJSONArray("coordinates")
                    val longitude = coordinates.getDouble(0)
                    val latitude = coordinates.getDouble(1)
                    latLngBoundsBuilder.include(LatLng(latitude, longitude))
                    includedPoints++
                }
            }
        }
        // Bounds need at least two points, so with none or one endpoint the camera stays where it
        // is.
        if (includedPoints >= 2) {
            moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBoundsBuilder.build(), padding))
        }
    } catch (e: JSONException) {
        Log.e("MapboxMapExtensions", e.message, e)
    }
}

/**
 * The outer catch handles strings that are not valid JSON objects; padding is in pixels and
 * applies to every side.
 */
fun MapboxMap.moveCameraToGeoJson(geoJson: String, padding: Int = 150) {
    try {
        this.moveCameraToGeoJsonBounds(JSONObject(geoJson), padding)
    } catch (e: JSONException) {
        Log.e("MapboxMapExtensions", e.message, e)
    }
}

fun MapboxMap.toggleOrthophotoLayer() {
    with(style) {
        val layer: Layer? = this?.getLayer("orthophotos-esri")
        // A layer whose visibility is unset counts as hidden and becomes visible; with no style or
        // no layer nothing changes.
        val mustHide = "visible" == layer?.visibility?.value
        layer?.setProperties(
            PropertyFactory.visibility(
                if (mustHide)
                    "none"
                else
                    "visible"
            )
        )
    }
}

/**
 * Each call creates a new manager bound to this map.
 */
fun MapboxMap.createMapController(context: Context): AttributionDialogManager = AttributionDialogManager(context, this)
