/*
 * Persists map style data in a private SharedPreferences file: style JSON for light and dark mode,
 * a pair of light and dark style URLs, and a separate light and dark pair of Galravik style JSON.
 * Each save and read picks its key from a darkMode flag, so a read returns what was written only
 * when it gets the same flag. getCacheTimestamp gives the time of the last JSON save. The
 * companion's clearStyleCache removes every stored key at once.
 */
package app.preferences

import android.content.Context
import androidx.core.content.edit
import app.state.ArgLazy

class MapboxStylePrefs private constructor(context: Context) {

    /**
     * Built from the application context, so holding these preferences does not keep a
     * shorter-lived context such as an Activity alive.
     */
    private val prefs =
        context.applicationContext.getSharedPreferences("ch.sbb.mobile.android.repository.mapboxpreferences", Context.MODE_PRIVATE)

    /**
     * Passing null removes the stored JSON for that mode but still refreshes the shared timestamp.
     */
    fun saveStyleJson(darkMode: Boolean, styleJson: String?) {
        val key = if (darkMode) KEY_MAPBOX_STYLE_JSON_DARK else KEY_MAPBOX_STYLE_JSON
        prefs.edit {
            putString(key, styleJson)
            // The single cache timestamp is shared by both modes and by the Galravik styles, so any
            // save refreshes the age of every cached style.
            putLong(KEY_MAPBOX_STYLE_JSON_CACHE_TIMESTAMP, System.currentTimeMillis())
        }
    }

    /**
     * Both URLs are written in one edit, so a null for either removes that mode's URL. Unlike the
     * JSON saves, this leaves the cache timestamp unchanged.
     */
    fun saveStyleUrl(styleUrl: String?, darkStyleUrl: String?) {
        prefs.edit {
            putString(KEY_MAPBOX_STYLE_URL, styleUrl)
            putString(KEY_MAPBOX_STYLE_URL_DARK, darkStyleUrl)
        }
    }

    fun saveGalravikStyleJson(darkMode: Boolean, styleJson: String?) {
        val key = if (darkMode) KEY_GALRAVIK_MAP_STYLE_JSON_DARK else KEY_GALRAVIK_MAP_STYLE_JSON
        prefs.edit {
            putString(key, styleJson)
            putLong(KEY_MAPBOX_STYLE_JSON_CACHE_TIMESTAMP, System.currentTimeMillis())
        }
    }

    fun getStyleJson(darkMode: Boolean): String? {
        val key = if (darkMode) KEY_MAPBOX_STYLE_JSON_DARK else KEY_MAPBOX_STYLE_JSON
        return prefs.getString(key, null)
    }

    /**
     * Epoch milliseconds from System.currentTimeMillis at the last JSON save of either kind, or 0
     * when no save has happened or after clearStyleCache.
     */
    fun getCacheTimestamp(): Long {
        return prefs.getLong(KEY_MAPBOX_STYLE_JSON_CACHE_TIMESTAMP, 0L)
    }

    fun getStyleUrl(darkMode: Boolean): String? {
        val key = if (darkMode) KEY_MAPBOX_STYLE_URL_DARK else KEY_MAPBOX_STYLE_URL
        return prefs.getString(key, null)
    }

    fun getGalravikStyleJson(darkMode: Boolean): String? {
        val key = if (darkMode) KEY_GALRAVIK_MAP_STYLE_JSON_DARK else KEY_GALRAVIK_MAP_STYLE_JSON
        return prefs.getString(key, null)
    }

    /**
     * The private constructor is handed to ArgLazy, and the companion's get with a Context
     * supplies the instance that clearStyleCache uses.
     */
    companion object : ArgLazy<MapboxStylePrefs, Context>(::MapboxStylePrefs) {
        private const val KEY_MAPBOX_STYLE_JSON_CACHE_TIMESTAMP = "KEY_MAPBOX_STYLE_JSON_CACHE_TIMESTAMP"
        private const val KEY_MAPBOX_STYLE_JSON = "KEY_MAPBOX_STYLE_JSON"
        private const val KEY_MAPBOX_STYLE_JSON_DARK = "KEY_MAPBOX_STYLE_JSON_DARK"
        private const val KEY_MAPBOX_STYLE_URL = "KEY_MAPBOX_STYLE_URL"
        private const val KEY_MAPBOX_STYLE_URL_DARK = "KEY_MAPBOX_STYLE_URL_DARK"
        private const val KEY_GALRAVIK_MAP_STYLE_JSON = "KEY_GALRAVIK_MAP_STYLE_JSON"
        private const val KEY_GALRAVIK_MAP_STYLE_JSON_DARK = "KEY_GALRAVIK_MAP_STYLE_JSON_DARK"

        /**
         * Removes the timestamp and all six style keys in one edit, applied as a single batch, so
         * readers never see some keys removed and others still present.
         */
        fun clearStyleCache(context: Context) {
            val prefs = get(context.applicationContext).prefs
            prefs.edit {
                remove(KEY_MAPBOX_STYLE_JSON_CACHE_TIMESTAMP)
                remove(KEY_MAPBOX_STYLE_JSON)
                remove(KEY_MAPBOX_STYLE_JSON_DARK)
                remove(KEY_MAPBOX_STYLE_URL)
                remove(KEY_MAPBOX_STYLE_URL_DARK)
                remove(KEY_GALRAVIK_MAP_STYLE_JSON)
                remove(KEY_GALRAVIK_MAP_STYLE_JSON_DARK)
            }
        }
    }
}
