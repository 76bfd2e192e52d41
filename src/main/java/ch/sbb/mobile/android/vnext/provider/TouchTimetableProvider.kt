/*
 * Exposes app data to other processes through a ContentProvider, routing each request by the first
 * URI path segment against the Tag constants. Queries return search history and user tiles from
 * database tables, or build single-row MatrixCursors for the last location, the location status
 * and the onboarding flags. Tile updates and deletes happen only once a preference reports the
 * tiles purged and moved, and onboarding updates write preference flags. The tables are created in
 * onCreate, the location service and preferences are resolved lazily on first use, and unknown
 * paths throw.
 */
package ch.sbb.mobile.android.vnext.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

import app.db.tables.SearchHistoryDbTable
import app.db.tables.Tf2UserTilesDbTable
import app.location2.LocationService
import app.location2.LocationStatus as LocationState
import app.preferences.VellaNixPrefs
import app.tiles.store.LocationStatus
import app.tiles.store.TileColumns
import app.ui.helpers.booleanToInt

import kotlinx.coroutines.runBlocking

class TouchTimetableProvider : ContentProvider() {

    private lateinit var searchHistoryDbTable: SearchHistoryDbTable
    private lateinit var userTilesDbTable: Tf2UserTilesDbTable

    /**
     * Resolved on first access, so context must be set by then; requireNotNull throws otherwise.
     */
    private val userTilesRepository: LocationService by lazy {
        LocationService.getInstance(requireNotNull(context))
    }

    private val preferences: VellaNixPrefs by lazy {
        VellaNixPrefs.get(requireNotNull(context))
    }

    /**
     * The lateinit tables must exist before any query, delete or update reaches them, which is why
     * they are built here.
     */
    override fun onCreate(): Boolean {
        val context = requireNotNull(context)
        searchHistoryDbTable = SearchHistoryDbTable(context)
        userTilesDbTable = Tf2UserTilesDbTable(context)
        return true
    }

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    /**
     * Only user tiles can be deleted, and 0 rows are reported without touching the table until the
     * purged-and-moved preference is set.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val pathSegment = getPathSegment(uri)
        return when (pathSegment) {
            Tag.USER_TILES -> {
                if (preferences.isPurgedAndMovedUsertiles()) userTilesDbTable.deleteTiles(selection, selectionArgs) else 0
            }
            else -> throw RuntimeException("Unknown Content Resolver path: ${uri.path}")
        }
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        val pathSegment = getPathSegment(uri)
        return when (pathSegment) {
            Tag.SEARCH_HISTORY -> searchHistoryDbTable.queryWithSamples(projection, sortOrder)
            Tag.USER_TILES -> userTilesDbTable.queryTiles(projection, selection, sortOrder)
            Tag.LOCATION -> getCurrentLocationCursor()
            Tag.LOCATION_STATUS -> getLocationStatusCursor(false)
            Tag.LOCATION_STATUS_AUTO_ENABLE -> getLocationStatusCursor(true)
            Tag.ONBOARDING -> getOnboardingCursor()
            else -> throw RuntimeException("Unknown Content Resolver path: ${uri.path}")
        }
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        val pathSegment = getPathSegment(uri)
        return when (pathSegment) {
            Tag.ONBOARDING -> {
                with(values) {
                    if (this == null) {
                        return 0
                    } else {
                        // Each key is optional and a missing key leaves its preference unchanged,
                        // so values holding only "done" = true update just the onboarding flag.
                        getAsBoolean("done")?.let { preferences.setOnboardingCompleted(it) }
                        getAsBoolean("editDone")?.let { preferences.setEditOnboardingCompleted(it) }
                        getAsBoolean("dynamicTileDone")?.let {
                            preferences.setDynamicTileOnboardingCompleted(it)
                        }
                        getAsBoolean("showSwipeTutorial")?.let { preferences.setShowSwipeTutorial(it) }
                    }
                    // One row is reported as changed whenever values is non-null, even if none of
                    // the known keys was present.
                    return 1
                }
            }
            Tag.USER_TILES -> {
                // Yields the row count from updateTile only when the preference is set and values
                // exist; otherwise 0.
                if (preferences.isPurgedAndMovedUsertiles() && values != null) {
                    userTilesDbTable.updateTile(values)
                } else 0
            }
            else -> throw RuntimeException("Unknown Content Resolver path: ${uri.path}")
        }
    }

    /**
     * Blocks the calling thread until the location service returns the last location, then emits
     * one latitude/longitude row; any exception leaves cursor null, so callers get null rather
     * than an empty cursor.
     */
    private fun getCurrentLocationCursor(): Cursor? {
        if (context == null) {
            return null
        }
        var cursor: MatrixCursor? = null
        val locationCursor = MatrixCursor(TileColumns.coordinateColumns)
        try {
            val location = runBlocking { userTilesRepository.getLastLocation(context!!) }
            locationCursor.addRow(arrayOf(location.latitude, location.longitude))
            cursor = locationCursor
        } catch (e: Exception) {
            // no location available: no cursor is returned
        }
        return cursor
    }

    private fun getLocationStatusCursor(autoEnable: Boolean): Cursor? {
        val cursor = MatrixCursor(TileColumns.locationStatusColumns)

        // The state is read once; the cast expects the service to hold a LocationState value.
        val loc = userTilesRepository.state.value as LocationState
        var result: LocationStatus = LocationStatus.ENABLED
        val locationPermAvail = loc != LocationState.PERMISSION_DENIED
        val locationServicesEnabled = loc != LocationState.OFF
        val userEnabledLocation = preferences.isLocationTileEnabled()

        // When the user turned the tile off, autoEnable with location not OFF switches the
        // preference back on and continues as ENABLED; otherwise the result is USER_OFF and the
        // checks below are skipped.
        if (!userEnabledLocation)
            result =
                if (autoEnable && locationServicesEnabled) {
                    preferences.setLocationTileEnabled(true)
                    LocationStatus.ENABLED
                } else
                    LocationStatus.USER_OFF

        // Permission is checked before services, so a denied permission reports PERMISSION_MISSING
        // even with location off; an enabled tile with state OFF gives DISABLED.
        if (result != LocationStatus.USER_OFF)
            if (!locationPermAvail)
                result = LocationStatus.PERMISSION_MISSING
            else if (!locationServicesEnabled)
                result = LocationStatus.DISABLED

        // The status is written as its enum ordinal, so reordering the LocationStatus constants
        // changes what cursor readers decode.
        cursor.addRow(arrayOf(result.ordinal))
        return cursor
    }

    private fun getOnboardingCursor(): Cursor {
        val cursor = MatrixCursor(TileColumns.onboardingColumns)

        // Each flag becomes an int and the row order must match onboardingColumns.
        val onboardingVal = preferences.isOnboardingCompleted().booleanToInt()
        val onboardingEditVal = preferences.isEditOnboardingCompleted().booleanToInt()
        val dynamicTileOnboardingVal = preferences.isDynamicTileOnboardingCompleted().booleanToInt()
        val showSwipeTutorialVal = preferences.isShowSwipeTutorial().booleanToInt()

        cursor.addRow(arrayOf(onboardingVal, onboardingEditVal, dynamicTileOnboardingVal, showSwipeTutorialVal))
        return cursor
    }

    /**
     * Only the first segment selects the route; a URI without path segments makes the index access
     * throw.
     */
    private fun getPathSegment(uri: Uri): String? = uri.pathSegments[0]

    /**
     * Path names matched by the dispatch above: userTiles is queryable, updatable and deletable,
     * onboarding queryable and updatable, the rest query-only.
     */
    object Tag {
        const val SEARCH_HISTORY = "searchHistory"
        const val LOCATION_STATUS_AUTO_ENABLE = "locationStatusAutoEnable"
        const val LOCATION_STATUS = "locationStatus"
        const val ONBOARDING = "onboarding"
        const val USER_TILES = "userTiles"
        const val LOCATION = "location"
    }
}
