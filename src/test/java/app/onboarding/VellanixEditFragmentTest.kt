/*
 * Tests the tile edit grid against a real content provider and TileRepository. The Host fragment
 * implements TileSelectionCallbacks, records each addTile call in slots, and gives the edit
 * fragment a FrameLayout to live in. emptyTileTable registers the provider, initializes its URIs
 * and clears the tile table, so each test starts from no tiles. After every step that posts work,
 * the main looper is idled before anything is asserted. The last test checks HandleView's drag
 * listener on its own.
 */
package app.onboarding

import android.app.Application
import android.os.Looper
import android.view.MotionEvent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.connection.UserTile as StoredTile
import app.db.tables.Tf2UserTilesDbTable
import app.preferences.VellaNixPrefs
import app.tiles.DefaultTile
import app.tiles.UserTile
import app.tiles.store.ProviderUris
import app.tiles.store.TileLocation
import app.tiles.store.TileRepository
import app.tiles2.TileFrame
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import ch.sbb.mobile.android.vnext.provider.TouchTimetableProvider
import ch.ubique.sbb.lib.VellanixViewModel
import ch.ubique.sbb.lib.views.EditVellanixGridLayout
import ch.ubique.sbb.lib.views.HandleView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pipe.TileSelectionCallbacks
import ui.crop.UcropColors

// Touch timetable editing: a "+" slot tapped on the edit grid gets the place the host picked,
// and the grid stores the new tile at that slot.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VellanixEditFragmentTest {
    /**
     * The view id of Host's root layout, used as the container when the edit fragment is added.
     */
    companion object { const val CONTAINER = 0x7f7f0001 }

    class Host : Fragment(), TileSelectionCallbacks {
        override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, state: android.os.Bundle?) =
            android.widget.FrameLayout(inflater.context).apply { id = CONTAINER }
        /**
         * Each addTile call is stored in its parameter order (column, row, rowSpan, columnSpan),
         * which differs from the order TileFrame is built with.
         */
        val slots = mutableListOf<List<Int>>()
        /**
         * The remaining callbacks do nothing, because these tests only observe addTile.
         */
        override fun prepare() {}
        override fun deleteTile(tile: TileLocation.UserLocation) {}
        override fun onEditTitle(tile: TileLocation.UserLocation) {}
        override fun onAddPicture() {}
        override fun addTile(column: Int, row: Int, rowSpan: Int, columnSpan: Int) { slots += listOf(column, row, rowSpan, columnSpan) }
        override val imageCaptureProvider = "fileprovider"
        override val colorPalette = UcropColors(0, 0, 0)
    }

    @Test
    fun placePickedForAPlusSlotIsStoredThere() {
        val context = RuntimeEnvironment.getApplication()
        val table = emptyTileTable(context)
        // insertTile returns a nullable id, so !! fails the test if the insert did not happen.
        val id = table.insertTile(StoredTile.fromPlaceDto(PlaceDto("Bern", "8507000", "s")))!!.toLong()
        val model = table.findById(id)!!.toPlaceItem()!!

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val host = Host()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        // The view model comes from the host's store and gets edit mode and grid size (4, 6)
        // before the edit fragment is added.
        ViewModelProvider(host)[VellanixViewModel::class.java].apply { setEditModeOpen(true); setGridSize(4, 6) }
        val editFragment = VellanixEditFragment.create()
        host.childFragmentManager.beginTransaction().add(CONTAINER, editFragment, VellanixEditFragment.TAG).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val grid = editFragment.requireView().findViewById<EditVellanixGridLayout>(R.id.tf2EditStaticGrid)
        // A click on a default tile at column 2, row 3, column span 2, row span 1 asks the host to
        // add a tile there.
        grid.tileFrameClickListener(TileFrame(DefaultTile(), 2, 3, 2, 1))
        // The zeros given here are not where the tile ends up: the asserts below expect the slot
        // remembered from the click above.
        editFragment.onTileCommitted(model, 0, 0, 0, 0)
        shadowOf(Looper.getMainLooper()).idle()

        // The click at TileFrame(…, 2, 3, 2, 1) arrives as addTile(2, 3, 1, 2), with the spans in
        // the callback's order.
        assertEquals(listOf(listOf(2, 3, 1, 2)), host.slots)
        // single() fails unless exactly one tile frame is stored.
        val stored = TileRepository.getOrCreate(context).getTileFrames()!!.single()
        assertEquals("Bern", (stored.tile as UserTile).userTileModel.locationName)
        assertEquals(listOf(2, 3, 2, 1), listOf(stored.column, stored.row, stored.columnSpan, stored.rowSpan))

        // Renaming the selected tile keeps it where it is (column 2, row 3).
        editFragment.updateTileTitle("Home", "")
        shadowOf(Looper.getMainLooper()).idle()
        val renamed = TileRepository.getOrCreate(context).getTileFrames()!!.single()
        assertEquals("Home", (renamed.tile as UserTile).userTileModel.customTitle)
        assertEquals(listOf(2, 3, 2, 1), listOf(renamed.column, renamed.row, renamed.columnSpan, renamed.rowSpan))
        // So does taking its picture away.
        editFragment.resetSelectedTileImage()
        shadowOf(Looper.getMainLooper()).idle()
        val reset = TileRepository.getOrCreate(context).getTileFrames()!!.single()
        // The title "Home" set above must survive the image reset.
        assertEquals(listOf(2, 3, "Home"), listOf(reset.column, reset.row, (reset.tile as UserTile).userTileModel.customTitle))
    }

    @Test
    fun suggestedTilesStayAboveTheTopmostPlacedTile() {
        val context = RuntimeEnvironment.getApplication()
        val table = emptyTileTable(context)
        // Two user tiles are placed in column 0, at rows 1 and 3.
        listOf(Triple("Bern", "8507000", 1), Triple("Basel SBB", "8500010", 3)).forEach { (name, station, row) ->
            val id = table.insertTile(StoredTile.fromPlaceDto(PlaceDto(name, station, "s")))!!.toLong()
            TileRepository.getOrCreate(context).saveTileFrame(TileFrame(UserTile(table.findById(id)!!.toPlaceItem()!!), 0, row, 2, 1), 0)
        }

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val viewModel = ViewModelProvider(activity)[VellanixViewModel::class.java].apply { setGridSize(4, 6) }
        // The refresh and the generation each post work, so the looper is idled after each one to
        // let the refreshed tiles reach the generation.
        viewModel.refreshUserTiles()
        shadowOf(Looper.getMainLooper()).idle()
        viewModel.generateDynamicTileFrames()
        shadowOf(Looper.getMainLooper()).idle()

        val suggested = viewModel.userTiles.value!!
        // Every suggested tile must sit in row 0, above the placed tile at row 1.
        assertEquals(listOf(0), suggested.map { it.row }.distinct())
    }

    @Test
    fun lettingGoOfTheHandleEndsItsDrag() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val handle = HandleView(activity)
        activity.setContentView(android.widget.FrameLayout(activity).apply { addView(handle) })
        val dragging = mutableListOf<Boolean>()
        handle.setListener(object : HandleView.HandleListener {
            override fun onHeightChanged() = Unit
            override fun onDraggingChanged(isDragging: Boolean) { dragging += isDragging }
        })
        // A down and then an up at (0, 0). Each drag change is recorded, and the last must report
        // that dragging has stopped.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, 0f, 0))
        assertEquals(false, dragging.last())
    }

    private fun emptyTileTable(context: Application): Tf2UserTilesDbTable {
        // The authority is built from the application's package name, and ProviderUris is
        // initialized with the same name.
        Robolectric.setupContentProvider(TouchTimetableProvider::class.java, "${context.packageName}.vellaNix.provider")
        ProviderUris.initialize(context.packageName)
        VellaNixPrefs.get(context).setPurgedAndMovedUsertiles(true)
        // deleteTiles with no selection clears the table, so the single() checks see only tiles
        // the test adds.
        return Tf2UserTilesDbTable(context).apply { deleteTiles(null, null) }
    }
}
