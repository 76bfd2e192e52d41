/*
 * Draws an indoor transfer route on a Mapbox map, with one button per station level that switches
 * the floor shown by the route, the style layers and the POI overlay. createIndoorUi stores the
 * map view and the button panel in a shared MapHost. setMapboxMap builds the POI overlay and the
 * zoom listener, so it must run before processIndoorData, which touches the lateinit overlay.
 * processIndoorData parses the route, builds the level buttons and clicks the start level. Every
 * button click goes through updateMapLevelAndPOIs, and killIndoorUi clears the MapHost and resets
 * all per-route state.
 */
package ch.sbb.mobile.android.vnext.featureindoor

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.view.children
import app.feature.control.FeatureModule
import app.feature.control.FeatureToggle
import app.feature.control.IndoorRoutingHost
import app.map.MapHost
import com.mapbox.geojson.FeatureCollection
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import indoor.leitpoi.IndoorLeitPoiOverlay
import mapfilter.LayerLevelFilter
import org.json.JSONException
import org.json.JSONObject
import java.util.Collections

class IndoorRoutingSbbFeature : FeatureModule(), IndoorRoutingHost {
    override val id = FeatureToggle.INDOOR_ROUTING

    private val TAG = this.javaClass.simpleName

    private val indoorMapContext = MapHost()

    private lateinit var poiHandler: IndoorLeitPoiOverlay

    private var inflater: LayoutInflater? = null
    /**
     * Parsed route kept for the life of the route, because each level change rewrites its floors
     * and pushes it to the map source again.
     */
    private var oriRouteData: FeatureCollection? = null

    private var startFloor: Int? = null
    /**
     * Last level applied to the style filters; null forces the next click to apply filters.
     */
    private var currentLevel: Int? = null
    /**
     * Last level for which the overlay reported POIs; null forces the next click to refresh POIs.
     */
    private var currentPoiLevel: Int? = null

    override fun createIndoorUi(mapView: MapView, levelButtonsPanel: View) {
        indoorMapContext.mapView = mapView
        indoorMapContext.containerLayout = levelButtonsPanel as LinearLayout
        inflater = LayoutInflater.from(indoorMapContext.mapContext)
    }

    override fun killIndoorUi() {
        indoorMapContext.clear()

        oriRouteData = null
        startFloor = null
        currentLevel = null
        currentPoiLevel = null
    }

    /**
     * Returns true only if a feature with step 1 exists and one of its stationLevels equals its
     * routeStartLevel, so that a start button is made and clicked. A JSONException is logged and
     * gives false.
     */
    override fun processIndoorData(routeData: String): Boolean {
        val hasStartItems = try {
            oriRouteData = FeatureCollection.fromJson(routeData)

            val f = JSONObject(routeData).getJSONArray("features")

            var startLevels: MutableList<Int>? = null

            for (i in 0 until f.length()) {
                val feature = f.getJSONObject(i)
                val p = feature.getJSONObject("properties")

                // If several features have step 1, the last one sets the levels and the start
                // floor.
                if (p.has("step") && p.getInt("step") == 1) {
                    val startLevelArray = p.getJSONArray("stationLevels")
                    startLevels = ArrayList(startLevelArray.length())
                    for (j in 0 until startLevelArray.length()) {
                        val l = startLevelArray.getInt(j)
                        startLevels.add(l)
                    }

                    startFloor = p.getInt("routeStartLevel")

                }

                // Every feature, including the step-1 one, is handed to the overlay.
                poiHandler.addFeature(feature)
            }

            var startButton: Button? = null
            if (startLevels != null) {
                // Highest level first
                Collections.sort(startLevels, Collections.reverseOrder())

                val container = indoorMapContext.containerLayout
                if (container != null) {
                    for (i in startLevels.indices) {
                        val level = startLevels[i]
                        // Maps each level to its button index, so levels [-1, 0, 2] sorted as [2,
                        // 0, -1] give 2→0, 0→1, -1→2.
                        getStationFloorMappings().put(level, i)

                        val button = createLevelSwitchButton()
                        if (button != null) {
                            (button as Button).setText("$level")
                            button.setOnClickListener(LevelButtonClickListener(button, level))
                            if (startFloor != null && startFloor == level) {
                                startButton = button
                            }
                            container.addView(button)
                        }
                    }
                }


                if (poiHandler.hasIndoorPois()) {
                    // Hides every style layer whose id starts with "poi_" while the overlay has
                    // indoor POIs.
                    setLayersVisibility("poi_", false)
                }

                if (startButton != null) {
                    // Reset so that the click below redraws POIs even if the start level matches
                    // the previous route's POI level.
                    currentPoiLevel = null
                    // callOnClick runs the listener at once, so the start level is applied before
                    // this method returns.
                    startButton.callOnClick()
                }
                startButton != null
            } else {
                false
            }
        } catch (e: JSONException) {
            Log.e(TAG, e.message, e)
            false
        }
        return hasStartItems
    }

    override fun setMapboxMap(mapboxMap: MapboxMap) {
        indoorMapContext.mapDelegate = mapboxMap
        poiHandler = IndoorLeitPoiOverlay(
            indoorMapContext, mapboxMap.cameraPosition.zoom)
        // Runs on every camera move, so the panel fades in or out as zoom crosses the threshold.
        mapboxMap.addOnCameraMoveListener { onMapZoomed(mapboxMap) }
        onMapZoomed(mapboxMap)
        poiHandler.addImagesToStyle(indoorMapContext.mapDelegate?.style)
    }

    private fun createLevelSwitchButton(): Button? {
        return if (inflater != null) {
            inflater!!.inflate(
                R.layout.layout_button_levelswitch,
                null) as Button
        } else {
            null
        }
    }

    private fun getStationFloorMappings(): MutableMap<Int, Int> {
        return indoorMapContext.idMap
    }

    /**
     * Disables and selects its own button so it can't be clicked twice, and re-enables and
     * deselects every other visible button in the panel.
     */
    private inner class LevelButtonClickListener(private val focusButton: Button, private val floor: Int) :
        View.OnClickListener {
        override fun onClick(v: View) {
            try {
                focusButton.isEnabled = false
                focusButton.isSelected = true
                indoorMapContext.containerLayout?.children?.forEach {
                    if (it is Button && it !== focusButton && it.visibility == View.VISIBLE) {
                        it.isEnabled = true
                        it.isSelected = false
                    }
                }

                updateMapLevelAndPOIs(floor)
            } catch (e: JSONException) {
                Log.e(TAG, e.message, e)
            }

        }
    }

    private fun onMapZoomed(mapboxMap: MapboxMap) {
        val zoom = mapboxMap.cameraPosition.zoom
        // Strictly greater, so zoom 15.0 hides the panel and 15.1 shows it; the visibility checks
        // stop a show or hide from restarting while the panel is already in that state.
        if (zoom > LEVEL_BUTTON_MIN_MAP_ZOOM) {
            if (indoorMapContext.containerLayout == null ||
                indoorMapContext.containerLayout!!.visibility != View.VISIBLE) {
                showLevelButton()
            }
        } else {
            if (indoorMapContext.containerLayout != null && indoorMapContext.containerLayout!!.visibility == View.VISIBLE) {
                hideLevelButton()
            }
        }
        poiHandler.onZoomChanged(zoom)
    }

    private fun showLevelButton() {
        indoorMapContext.containerLayout?.let {
            it.alpha = 0F
            it.visibility = View.VISIBLE
            // Clearing the listener drops any HideLevelButtonListener left by an earlier hide,
            // which would otherwise set the panel GONE when this fade-in ends.
            it.animate().alpha(1F).setDuration(500L).setListener(null)
        }
    }

    private fun hideLevelButton() {
        indoorMapContext.containerLayout?.let {
            it.alpha = 1F
            it.animate().alpha(0F).setDuration(500L)
                .setListener(HideLevelButtonListener(it))
        }
    }

    /**
     * Sets the panel GONE only after the fade-out ends, so it stops taking space without cutting
     * the animation short.
     */
    private class HideLevelButtonListener(private val layout: LinearLayout) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            layout.visibility = View.GONE
        }
    }

    /**
     * Style filters change only when the level differs from the last one, while the route is
     * rewritten and reloaded on every call. currentLevel is stored only when route data exists.
     */
    private fun updateMapLevelAndPOIs(level: Int) {
        poiHandler.clearAnnotations()

        if (currentLevel == null || level != currentLevel) {
            indoorMapContext.mapDelegate?.style?.let { style ->
                LayerLevelFilter.applyLevelFilters(style, level)
                // The mask is shown only below ground: level -1 shows it, level 0 hides it.
                setLayerVisibility("galravik_background_mask", level < 0)
            }
        }

        oriRouteData?.let { routeData ->
            updateOutdoorWalkFloor(routeData, level)
            setGeoJsonSource(routeData)


            // POIs are redrawn only for a new level, and currentPoiLevel moves only if the overlay
            // reports POIs there.
            if (currentPoiLevel == null || level != currentPoiLevel!!) {
                val hasPois = poiHandler.showLevel(level)
                if (hasPois) {
                    currentPoiLevel = level
                }
            }
            currentLevel = level
        }
    }

    private fun setGeoJsonSource(routeData: FeatureCollection) {
        val geoJsonSource = (indoorMapContext.mapDelegate
            ?.style
            ?.getSource("transfer_route_geojson") as? GeoJsonSource)
        geoJsonSource?.setGeoJson(routeData)
    }

    // Swaps floor and additionalFloor of features that also belong to the given level
    private fun updateOutdoorWalkFloor(routeData: FeatureCollection, currentLevel: Int) {
        // Changes the features in oriRouteData itself, so swaps carry over between clicks.
        routeData.features()?.filter { feature -> feature.hasNonNullValueForProperty("additionalFloor") }
            ?.forEach { feature ->
                val floor = feature.getNumberProperty("floor").toInt()
                val additionalFloor = feature.getNumberProperty("additionalFloor").toInt()
                // A feature with floor 0 and additionalFloor -1 becomes floor -1 and
                // additionalFloor 0 when -1 is chosen; choosing 0 later swaps it back.
                if (additionalFloor == currentLevel) {
                    feature.addNumberProperty("floor", additionalFloor)
                    feature.addNumberProperty("additionalFloor", floor)
                }
            }
    }

    /**
     * Matches layers by id prefix, so "poi_" covers every layer whose id starts with it.
     */
    private fun setLayersVisibility(startWith: String, visible: Boolean) {
        indoorMapContext.mapDelegate?.style?.let { style ->
            style.layers?.filter { layer -> layer.id.startsWith(startWith) }
                ?.forEach { layer -> setLayerVisibility(layer.id, visible) }
        }
    }

    private fun setLayerVisibility(id: String, visible: Boolean) {
        // Uses the Mapbox visibility values "visible" and "none"; nothing happens if the style or
        // layer is absent.
        indoorMapContext.mapDelegate?.style?.getLayer(id)?.setProperties(PropertyFactory.visibility(if (visible) "visible" else "none"))
    }

    companion object {

        /**
         * Compared with the camera zoom in onMapZoomed.
         */
        private const val LEVEL_BUTTON_MIN_MAP_ZOOM = 15
    }
}
