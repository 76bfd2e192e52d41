/*
 * Checks the home-screen tile path under Robolectric. Tiles are written straight into
 * Tf2UserTilesDbTable and then read and edited through TileRepository, once TouchTimetableProvider
 * is registered and ProviderUris is initialised with the same package name. The edit test flips
 * the one-time purge flag in VellaNixPrefs to show that edits wait for it. The purge test calls
 * the table directly, and the location test reads the location tile's status from the repository.
 */
package ch.sbb.mobile.android.vnext.provider

import android.app.Application
import android.content.ContentValues
import app.connection.UserTile as StoredTile
import app.db.tables.Tf2UserTilesDbTable
import app.preferences.VellaNixPrefs
import app.location2.LocationService
import app.tiles.UserTile
import app.tiles.store.LocationStatus
import app.tiles.store.ProviderUris
import app.tiles.store.TileLocation.LocationType
import app.tiles.store.TileLocation.UserLocation.CoordinateLocation
import app.tiles.store.TileRepository
import app.tiles2.TileFrame
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// Touch timetable: tiles are stored in the tiles table and the grid reads them back through the
// touch timetable provider (the path the home-screen tiles take).
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TouchTimetableProviderTest {

    private val context = RuntimeEnvironment.getApplication()

    // The app's database is one instance for the process, so each test starts from an empty tiles table.
    @Before
    fun clearTiles() {
        Tf2UserTilesDbTable(context).deleteTiles(null, null)
    }

    /**
     * Stores a tile two columns wide at column 0 with the given row and row span, and returns its
     * row id; the !! fails when the insert yields no id. The latitude 46948825 reads back as
     * 46.948825 degrees.
     */
    private fun storeTile(name: String, id: String, row: Int, rowSpan: Int): Long {
        val tile = StoredTile.fromPlaceDto(PlaceDto(name, id, "s", 7439122, 46948825))
        tile.setColumn(0); tile.setRow(row.toShort()); tile.setColumnSpan(2); tile.setRowSpan(rowSpan.toShort())
        return Tf2UserTilesDbTable(context).insertTile(tile)!!.toLong()
    }

    @Test
    fun storedTilesReachTheGridThroughTheProviderAndEditsWaitForThePurge() {
        // Both the provider's authority and the URIs in ProviderUris are built from the
        // application's package name.
        Robolectric.setupContentProvider(TouchTimetableProvider::class.java, "${context.packageName}.vellaNix.provider")
        ProviderUris.initialize(context.packageName)
        val id = storeTile("Bern", "8507000", 1, 1)
        val repository = TileRepository.getOrCreate(context)

        // single() fails unless exactly one frame comes back, which the cleared table and the
        // single insert ensure.
        val frame = repository.getTileFrames()!!.single()
        // A place with coordinates is kept as a coordinate tile, in micro-degrees turned into degrees.
        val place = (frame.tile as UserTile).userTileModel as CoordinateLocation
        assertEquals(listOf("Bern", LocationType.STATION, id, 46.948825), listOf(place.locationName, place.type, place.tileId, place.latitude))
        // The frame carries exactly what storeTile wrote: column 0, row 1, column span 2 and row
        // span 1.
        assertEquals(listOf(0, 1, 2, 1), listOf(frame.column, frame.row, frame.columnSpan, frame.rowSpan))

        // Until the one-time purge and move of the tiles ran, the provider refuses edits.
        VellaNixPrefs.get(context).setPurgedAndMovedUsertiles(false)
        // The move to row 2 is refused, so the stored row stays 1.
        repository.saveTileFrame(TileFrame(frame.tile, 0, 2, 2, 1), 0)
        assertEquals(1, repository.getTileFrames()!!.single().row)

        VellaNixPrefs.get(context).setPurgedAndMovedUsertiles(true)
        // With the flag set, the save goes through. The test expects row 3 for a frame at row 2
        // saved with 1 as the second argument.
        repository.saveTileFrame(TileFrame(frame.tile, 0, 2, 2, 1), 1)
        assertEquals(3, repository.getTileFrames()!!.single().row)
        // Deleting by the row id that storeTile returned leaves no frames at all.
        repository.deleteTileFrame(id)
        assertTrue(repository.getTileFrames()!!.isEmpty())

        // Onboarding flags written through the provider are read back by the grid.
        context.contentResolver.update(ProviderUris.onboardingUri, ContentValues().apply { put("done", true) }, null, null)
        assertTrue(repository.getOnboardingState()!!.done)
    }

    @Test
    fun purgeAndMoveShiftsTilesDownAndDropsThoseThatNoLongerFit() {
        val table = Tf2UserTilesDbTable(context)
        // Bern at row 0 and Thun at row 2, each one row high.
        val kept = storeTile("Bern", "8507000", 0, 1)
        val dropped = storeTile("Thun", "8507100", 2, 1)

        // The purge is a suspending call, hence runBlocking; the test expects it to return true
        // when called with 4.
        assertTrue(runBlocking { table.purgeAndMoveUserTiles(4) })

        // Bern moves down one row, from 0 to 1, while Thun at row 2 is removed entirely.
        assertEquals(1, table.findById(kept)!!.toContentValues().getAsInteger("row"))
        assertEquals(null, table.findById(dropped))
    }

    @Test
    fun theLocationTileShowsUserOffBeforeAMissingPermission() {
        Robolectric.setupContentProvider(TouchTimetableProvider::class.java, "${context.packageName}.vellaNix.provider")
        ProviderUris.initialize(context.packageName)
        // The location service's state is refreshed before the repository is asked. The test
        // grants no location permission.
        LocationService.getInstance(context).refreshState(context)
        val prefs = VellaNixPrefs.get(context)
        val repository = TileRepository.getOrCreate(context)

        prefs.setLocationTileEnabled(false)
        // With the tile switched off, the status is USER_OFF even though the permission is missing
        // as well, so the user's switch is checked first.
        assertEquals(LocationStatus.USER_OFF, repository.getLocationStatus(false))

        prefs.setLocationTileEnabled(true)
        assertEquals(LocationStatus.PERMISSION_MISSING, repository.getLocationStatus(false))
    }
}
