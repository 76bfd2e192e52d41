/*
 * Rewrites the filters of indoor map layers so that they show one chosen level. applyLevelFilters
 * scans the style's layers and keeps those whose id starts or ends with an entry of levelLayerIds.
 * It picks the level property name for each kept layer and passes the layer's current filter to
 * FilterExpressionBuilder. The rebuilt expression then replaces the filter on symbol,
 * fill-extrusion, fill and line layers.
 */
package mapfilter

import android.util.Log
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.layers.FillExtrusionLayer
import com.mapbox.mapboxsdk.style.layers.FillLayer
import com.mapbox.mapboxsdk.style.layers.Layer
import com.mapbox.mapboxsdk.style.layers.LineLayer
import com.mapbox.mapboxsdk.style.layers.SymbolLayer

object LayerLevelFilter {

    private val tag = LayerLevelFilter::class.java.simpleName

    private const val debug = false
    // Only layers whose id matches one of these get the level filter
    private val levelLayerIds = arrayOf("galravik-walk", "-lvl", "geojson_walk")

    // Name of the level property per layer id; DEFAULT applies to all other layers
    private val levelPropertyNames =
        mapOf(
            "DEFAULT" to "level",
            "geojson_walk" to "floor",
            "galravik-walk" to "floor",
        )

    /**
     * Layers of other types and layers without a filter are left unchanged. Any exception while
     * rebuilding or setting a filter is logged and caught here, so the loop in applyLevelFilters
     * goes on with the next layer.
     */
    private fun applyLevelFilter(level: Int, layer: Layer, levelName: String) {
        try {
            when (layer) {
                is SymbolLayer -> {
                    val currentFilter = layer.filter?.toArray() ?: return

                    val filter = buildFilter(currentFilter, level, levelName)

                    logFilter(level, layer, levelName, filter)

                    layer.setFilter(filter)
                }
                is FillExtrusionLayer -> {
                    val currentFilter = layer.filter?.toArray() ?: return
                    val filter = buildFilter(currentFilter, level, levelName)

                    logFilter(level, layer, levelName, filter)

                    layer.setFilter(filter)
                }
                is FillLayer -> {
                    val currentFilter = layer.filter?.toArray() ?: return
                    val filter = buildFilter(currentFilter, level, levelName)

                    logFilter(level, layer, levelName, filter)

                    layer.setFilter(filter)
                }
                is LineLayer -> {
                    val currentFilter = layer.filter?.toArray() ?: return
                    val filter = buildFilter(currentFilter, level, levelName)

                    logFilter(level, layer, levelName, filter)

                    layer.setFilter(filter)
                }
            }
        } catch (e: Exception) {
            Log.e(tag, "Failed to apply level-filter to layer ${layer.id}. Error: ${e.message}", e)
        }
    }

    private fun buildFilter(currentFilter: Array<Any>, filterLevel: Int, levelName: String): Expression {
        return FilterExpressionBuilder(currentFilter, filterLevel, levelName).build()
    }

    private fun logFilter(level: Int, layer: Layer, levelName: String, filter: Expression) {
        if (debug) {
            val sb = StringBuilder()
                .append("name=")
                .append(levelName)
                .append("; value=")
                .append(level)
                .append("; layerId=")
                .append(layer.id)
                .append("; expression=")
                .append(filter)
        }
    }

    fun applyLevelFilters(style: Style, level: Int) {
        for (layer in style.layers) {
            val layerId = layer.id

            var proceed = false
            // For example, "rooms-lvl" matches by suffix and "galravik-walk-2" matches by prefix.
            // "lvl-rooms" does not match, because "-lvl" is neither its prefix nor its suffix.
            for (levelLayerId in levelLayerIds) {
                // startsWith and endsWith are called with ignore-case set to false.
                if (layerId.startsWith(levelLayerId) || layerId.endsWith(levelLayerId)) {
                    proceed = true
                    break
                }
            }

            if (proceed) {
                // The property name falls back to "level". A layer id that starts or ends with
                // another key switches it, so "geojson_walk-2" reads "floor" while "rooms-lvl"
                // keeps "level".
                var levelName = levelPropertyNames["DEFAULT"] ?: return

                for ((k, v) in levelPropertyNames) {
                    if (layerId.startsWith(k) || layerId.endsWith(k)) {
                        levelName = v
                        break
                    }
                }

                // Every matching layer gets the same level. Each call starts a new top-level
                // parse, so the builder's shared flags are reset per layer.
                applyLevelFilter(level, layer, levelName)
            }
        }
    }
}
