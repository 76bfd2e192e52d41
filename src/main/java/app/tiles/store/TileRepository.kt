/*
 * Reads and writes tile data through a ContentResolver, with one provider URI per concern: search
 * history, device location, location status, onboarding and user tiles. Each reader runs a query,
 * walks the cursor by column name and closes it, turning rows into features, labels, tile frames
 * or small state objects. Writers build ContentValues and call update or delete. loadTiles turns
 * search history into feature samples and recent labels, while getTileFrames and saveTileFrame map
 * user tile rows to and from TileLocation.UserLocation subclasses. Instances come only through the
 * SingletonHolder companion, since the constructor is private.
 */
package app.tiles.store

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import app.tiles.UserTile
import app.tiles.locations.SearchLocation
import app.tiles.store.TileLocation.LocationType
import app.tiles2.TileFrame
import features.CalendarTime
import features.FromToLabel
import features.Label
import features.SampleFeatures
import app.sheet.PaymentSheet as FeatureCollection
import geo.direction.GeoCoordinate
import java.util.TimeZone
import tiles.SingletonHolder

class TileRepository private constructor(context: Context) {

    companion object: SingletonHolder<TileRepository, Context>(::TileRepository)

    private val contentResolver: ContentResolver = context.contentResolver

    /**
     * Cuts the id off at the first '#' and trims '0' characters.
     */
    private fun normalizeExternalId(externalId: String?): String? {
        // Example: "00123#ab" is cut to "00123" and trimmed at both ends to "123"; "1200" becomes
        // "12" because trailing zeros go too. Null stays null.
        return externalId
                ?.let {
                    val hashIndex = it.indexOf("#")
                    if (hashIndex != -1) it.substring(0, hashIndex) else it
                }
                ?.trim('0')
    }

    /**
     * Returns an empty collection and an empty list when the query yields no cursor or no rows.
     */
    fun loadTiles(userTileNames: List<String>): Pair<FeatureCollection, List<Label>> {
        val allFeatures = FeatureCollection()
        val recentLabels = mutableListOf<Label>()
        // Sorted newest first, so isFirst below marks the latest search.
        val recentSearchesCursor = contentResolver.query(ProviderUris.searchHistoryUri, TileColumns.tileLocationColumns, null, null, "timestamp DESC")
        while (recentSearchesCursor?.moveToNext() == true) {
            val departureLocationName = recentSearchesCursor.getStringOrNull("departure")
            val targetLocationName = recentSearchesCursor.getStringOrNull("target")
            val departureExternalId = normalizeExternalId(recentSearchesCursor.getStringOrNull("departureExternalId"))
            val targetExternalId = normalizeExternalId(recentSearchesCursor.getStringOrNull("targetExternalId"))
            val departureType = recentSearchesCursor.getStringOrNull("departureType")
            val targetType = recentSearchesCursor.getStringOrNull("targetType")
            val longitude = recentSearchesCursor.getDoubleOrNull("longitude")
            val latitude = recentSearchesCursor.getDoubleOrNull("latitude")
            val timestamp = recentSearchesCursor.getLong("timestamp")

            // The sample carries the search time in the default time zone, and carries coordinates
            // only when both are stored.
            val sampleFeatures = if (latitude != null && longitude != null) {
                SampleFeatures(CalendarTime(timestamp, TimeZone.getDefault().id), lat = latitude, lon = longitude)
            } else {
                SampleFeatures(CalendarTime(timestamp, TimeZone.getDefault().id))
            }
            val departure = run {
                // Without an external id the id is built from type and name, e.g. type "a" and
                // name "Main St" give "a|Main St".
                val fallbackId = departureExternalId
                        ?: "$departureType|$departureLocationName"
                val locationType = LocationType.findByType(departureType)
                // A side is dropped when its name is null or empty, when it is a coordinate
                // location, or when it already names a user tile.
                return@run if (departureLocationName?.isNotEmpty() == true && locationType != LocationType.COORDINATES
                        && !userTileNames.contains(departureLocationName)) {
                    SearchLocation(fallbackId, departureLocationName, locationType)
                } else null
            }
            val target = run {
                val fallbackId = targetExternalId
                        ?: "$targetType|$targetLocationName"
                val locationType = LocationType.findByType(targetType)
                return@run if (targetLocationName?.isNotEmpty() == true && locationType != LocationType.COORDINATES
                        && !userTileNames.contains(targetLocationName)) {
                    SearchLocation(fallbackId, targetLocationName, locationType)
                } else null
            }
            // Only the newest entry contributes recent labels, unless its timestamp is 7200000.
            if (recentSearchesCursor.isFirst && timestamp != 7200000L) {
                if (departure != null) {
                    recentLabels.add(departure)
                }
                if (target != null) {
                    recentLabels.add(target)
                }
            }

            // Rows where both sides were dropped add no sample.
            if (departure != null || target != null) {
                allFeatures.addSample(sampleFeatures, FromToLabel(departure, target))
            }
        }
        recentSearchesCursor?.close()
        return Pair(allFeatures, recentLabels)
    }

    fun getCoordinates(): GeoCoordinate? {
        var coordinate: GeoCoordinate? = null
        // Only the first row is read; no row or no cursor returns null. Longitude is passed before
        // latitude.
        val locationCursor = contentResolver.query(ProviderUris.locationUri, null, null, null, null)
        if (locationCursor?.moveToNext() == true) {
            val longitude = locationCursor.getDouble("longitude")
            val latitude = locationCursor.getDouble("latitude")
            coordinate = GeoCoordinate(longitude, latitude)
        }
        locationCursor?.close()
        return coordinate
    }

    fun getLocationStatus(autoEnable: Boolean): LocationStatus {
        var locationStatus = LocationStatus.ENABLED
        // autoEnable only switches to a different URI; the result is read the same way.
        val uri = if (autoEnable) ProviderUris.locationStatusAutoEnableUri else ProviderUris.locationStatusUri
        val locationStatusCursor = contentResolver.query(uri, null, null, null, null)
        if (locationStatusCursor?.moveToNext() == true) {
            val locationStatusRaw = locationStatusCursor.getIntOrNull("locationStatus")
            if (locationStatusRaw != null) {
                // The stored integer is an ordinal: 0 gives ENABLED and 2 gives
                // PERMISSION_MISSING, while a value outside 0 to 3 throws
                // ArrayIndexOutOfBoundsException. A missing cursor, row or value keeps ENABLED.
                locationStatus = LocationStatus.values()[locationStatusRaw]
            }
        }
        locationStatusCursor?.close()
        return locationStatus
    }

    fun getOnboardingState(): OnboardingState? {
        // Stays null when the query returns no cursor or no row.
        var onboardingState: OnboardingState? = null
        val onboardingCursor = contentResolver.query(ProviderUris.onboardingUri, null, null, null, null)
        if (onboardingCursor?.moveToNext() == true) {
            // A null column counts as 1, so both flags default to true; any nonzero value is true.
            val done = (onboardingCursor.getIntOrNull("done") ?: 1) != 0
            val showSwipeTutorial = (onboardingCursor.getIntOrNull("showSwipeTutorial") ?: 1) != 0
            onboardingState = OnboardingState(done, showSwipeTutorial)
        }
        onboardingCursor?.close()
        return onboardingState
    }

    fun saveOnboardingState(onboardingModel: OnboardingState?) {
        if (onboardingModel != null) {
            val values = ContentValues()
            // Only done is written; showSwipeTutorial is never saved here, and a null model does
            // nothing. No selection is passed, so which rows change is left to the provider.
            values.put("done", onboardingModel.done)
            contentResolver.update(ProviderUris.onboardingUri, values, null, null)
        }
    }

    fun getTileFrames(): List<TileFrame>? {
        val frames = mutableListOf<TileFrame>()
        // A null cursor returns null, unlike an empty table, which returns an empty list.
        val tileCursor = contentResolver.query(ProviderUris.userTilesUri, TileColumns.tileFrameColumns, null, null, null)
                ?: return null

        while (tileCursor.moveToNext()) {
            val id = tileCursor.getLong("_id")
            val type = tileCursor.getString("type")
            val externalId = tileCursor.getStringOrNull("externalId")
            val longitude = tileCursor.getDoubleOrNull("longitude")
            val latitude = tileCursor.getDoubleOrNull("latitude")
            val locationName = tileCursor.getString("locationName")
            val customTitle = tileCursor.getStringOrNull("customTitle")
            val customSubtitle = tileCursor.getStringOrNull("customSubtitle")
            val customImagePath = tileCursor.getStringOrNull("customImagePath")
            val customImagePathVersion = tileCursor.getInt("customImagePathVersion")
            val row = tileCursor.getInt("row")
            val column = tileCursor.getInt("column")
            val columnSpan = tileCursor.getInt("columnSpan")
            val rowSpan = tileCursor.getInt("rowSpan")
            // Coordinates take priority and keep the stored type. Otherwise an external id makes a
            // StationLocation, always typed STATION, and rows with neither are skipped.
            if (latitude != null && longitude != null) {
                val locationType = LocationType.findByType(type)
                val location = TileLocation.UserLocation.CoordinateLocation(id, longitude, latitude, locationType, locationName, customTitle, customSubtitle, customImagePath, customImagePathVersion)
                val tile = UserTile(location)
                // TileFrame takes column before row and columnSpan before rowSpan.
                frames.add(TileFrame(tile, column, row, columnSpan, rowSpan))
            } else if (externalId != null) {
                val location = TileLocation.UserLocation.StationLocation(id, externalId, locationName, customTitle, customSubtitle, customImagePath, customImagePathVersion)
                val tile = UserTile(location)
                frames.add(TileFrame(tile, column, row, columnSpan, rowSpan))
            }
        }
        tileCursor.close()
        return frames
    }

    fun saveTileFrame(tileFrame: TileFrame, offset: Int) {
        // Throws ClassCastException when the tile is not a UserTile.
        val userTileModel = (tileFrame.tile as UserTile).userTileModel
        val coordinateLocation = userTileModel as? TileLocation.UserLocation.CoordinateLocation
        val stationLocation = userTileModel as? TileLocation.UserLocation.StationLocation
        // Only the matching subclass fills its columns; the other location columns are put as
        // null.
        val latitude = coordinateLocation?.latitude
        val longitude = coordinateLocation?.longitude
        val externalId = stationLocation?.externalId
        val values = ContentValues()
        // The _id travels inside values; no selection is passed, so matching rows is left to the
        // provider.
        values.put("_id", userTileModel.tileId)
        values.put("type", userTileModel.type.type)
        values.put("externalId", externalId)
        values.put("longitude", longitude)
        values.put("latitude", latitude)
        values.put("locationName", userTileModel.locationName)
        values.put("customTitle", userTileModel.customTitle)
        values.put("customSubtitle", userTileModel.customSubTitle)
        values.put("customImagePath", userTileModel.customImagePath)
        values.put("customImagePathVersion", userTileModel.customImagePathVersion)
        // Rows are shifted by offset on save, so row 2 with offset 3 is stored as 5; columns are
        // not shifted.
        values.put("row", tileFrame.row + offset)
        values.put("column", tileFrame.column)
        values.put("rowSpan", tileFrame.rowSpan)
        values.put("columnSpan", tileFrame.columnSpan)
        contentResolver.update(ProviderUris.userTilesUri, values, null, null)
    }

    fun deleteTileFrame(id: Long) {
        // The id is bound as a selection argument, so only rows with that _id are deleted.
        contentResolver.delete(ProviderUris.userTilesUri, "_id = ?", arrayOf(id.toString()))
    }
}
