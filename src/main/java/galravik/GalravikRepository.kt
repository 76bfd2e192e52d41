/*
 * Fetches route data and Mapbox style JSON over HTTP, serving style JSON from MapboxStylePrefs
 * while its shared cache timestamp is under a week old. Each fetch splits a full URL into a
 * scheme-plus-authority base for a fresh Retrofit GalravikService, plus a path and query map
 * passed to getJson. getGalravikMapData runs one route fetch and two style fetches, bright and
 * dark, concurrently and bundles them. getMapBoxStyleJson works alone, reading its style URL from
 * preferences for the context's current dark-mode setting.
 */
package galravik

import android.content.Context
import android.net.Uri
import app.network.ApiClientBuilder
import app.network.RetrofitBuilderProvider
import app.network.interceptors.ApiKeyInterceptor
import app.preferences.MapboxStylePrefs
import app.ui.helpers.isDarkMode
import ch.sbb.mobile.android.vnext.common.backend.services.galravik.GalravikService
import ch.sbb.mobile.android.vnext.uicomponents.model.GalravikMapData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

class GalravikRepository(private val mapBoxPreferences: MapboxStylePrefs) {
    /**
     * Each call builds a new client and service. The interceptor is given apiKey, which only the
     * route request uses.
     */
    private fun buildServiceWithKey(baseUrl: String, apiKey: String, context: Context) = RetrofitBuilderProvider
        .createBuilder(baseUrl)
        .client(
            ApiClientBuilder(context.applicationContext)
                .addInterceptor(ApiKeyInterceptor(apiKey))
                .build()
        )
        .build()
        .create(GalravikService::class.java)

    private fun buildServiceWithoutKey(mapStyleUrl: String, context: Context) = RetrofitBuilderProvider
        .createBuilder(mapStyleUrl)
        .client(
            ApiClientBuilder(context.applicationContext)
                .build()
        )
        .build()
        .create(GalravikService::class.java)

    private suspend fun fetchRouteData(transferUrl: String, apiKey: String, context: Context) =
        withContext(Dispatchers.IO) {
            // Joining with & assumes transferUrl already carries a query string.
            val transferUri = Uri.parse("$transferUrl&indoor=true")
            val url = transferUri.path ?: throw IllegalArgumentException("Url path is not provided.")
            // Builds a name-to-value map. A repeated parameter name keeps only the first value,
            // because getQueryParameter returns the first match. A name with no value aborts the
            // whole fetch.
            val params = transferUri.queryParameterNames.associateWith {
                transferUri.getQueryParameter(it) ?: throw IllegalArgumentException("Query value missing.")
            }
            // Only scheme and authority go to the builder as the base URL. The path and query
            // travel separately through getJson, so the request URL is rebuilt from these parts.
            return@withContext buildServiceWithKey("${transferUri.scheme}://${transferUri.encodedAuthority}", apiKey, context).getJson(url, params)
        }

    private suspend fun fetchMapStyleJson(mapStyleUrl: String, context: Context, isDarkMode: Boolean): String = withContext(Dispatchers.IO) {
        val cachedMapBoxStyleJson = mapBoxPreferences.getGalravikStyleJson(isDarkMode)
        // The cache is used only when the entry is non-null and the timestamp is under a week old.
        // For example, a timestamp 3 days old with a stored entry returns the cache, while 8 days
        // old refetches. The timestamp is the same one getMapBoxStyleJson checks.
        if (System.currentTimeMillis() - mapBoxPreferences.getCacheTimestamp() < ONE_WEEK_IN_MILLIS &&
            cachedMapBoxStyleJson != null) {
            return@withContext cachedMapBoxStyleJson
        }

        val styleUri = Uri.parse(mapStyleUrl)
        val url = styleUri.path ?: throw IllegalArgumentException("Url path is not provided.")
        val params = styleUri.queryParameterNames.associateWith {
            styleUri.getQueryParameter(it) ?: throw IllegalArgumentException("Query value missing.")
        }
        val styleJson = buildServiceWithoutKey("${styleUri.scheme}://${styleUri.encodedAuthority}", context).getJson(url, params)
        mapBoxPreferences.saveGalravikStyleJson(isDarkMode, styleJson)
        return@withContext styleJson
    }

    suspend fun getMapBoxStyleJson(context: Context): String = withContext(Dispatchers.IO) {
        val isDarkMode = context.isDarkMode()
        // Unlike fetchMapStyleJson, an empty cached string counts as absent here, so it triggers a
        // refetch.
        val cachedMapBoxStyleJson = mapBoxPreferences.getStyleJson(isDarkMode).takeIf { !it.isNullOrEmpty() }
        if (System.currentTimeMillis() - mapBoxPreferences.getCacheTimestamp() < ONE_WEEK_IN_MILLIS &&
            cachedMapBoxStyleJson != null) {
            return@withContext cachedMapBoxStyleJson
        }

        val styleUrl = mapBoxPreferences.getStyleUrl(isDarkMode)
        // Without a stored URL there is nothing to fetch, so the call fails rather than returning
        // an empty style.
        if (styleUrl.isNullOrBlank()) throw IllegalStateException("Style url missing")

        val styleUri = Uri.parse(styleUrl)
        val url = styleUri.path ?: throw IllegalArgumentException("Url path is not provided.")
        val params = styleUri.queryParameterNames.associateWith {
            styleUri.getQueryParameter(it) ?: throw IllegalArgumentException("Query value missing.")
        }
        val styleJson = buildServiceWithoutKey("${styleUri.scheme}://${styleUri.encodedAuthority}", context).getJson(url, params)
        mapBoxPreferences.saveStyleJson(isDarkMode, styleJson)
        return@withContext styleJson
    }

    suspend fun getGalravikMapData(
        transferUrl: String,
        apiKey: String,
        brightMapStyleUrl: String,
        darkMapStyleUrl: String,
        context: Context
    ): GalravikMapData =
        withContext(Dispatchers.IO) {
            // The three calls run concurrently, and awaitAll fails as soon as any one fails, so no
            // partial GalravikMapData is built. The result order must match the index reads below.
            val deferredCalls = listOf(
                async { fetchRouteData(transferUrl, apiKey, context) },
                async { fetchMapStyleJson(brightMapStyleUrl, context, false) },
                async { fetchMapStyleJson(darkMapStyleUrl, context, true) }
            )
            val responses = deferredCalls.awaitAll()

            return@withContext GalravikMapData(
                routeData = responses[0],
                mapStyleBright = responses[1],
                mapStyleDark = responses[2]
            )
        }

    companion object {
        /**
         * Evaluates to 604,800,000 milliseconds.
         */
        private const val ONE_WEEK_IN_MILLIS = 7 * 24 * 60 * 60 * 1000L
    }
}
