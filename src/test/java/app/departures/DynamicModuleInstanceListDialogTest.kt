/*
 * Stores two departure boards, registers each under the departure-tables module's stable id, and
 * then shows the module list dialog in a bare FragmentActivity. rows() drives the main looper and
 * measures and lays out the RecyclerView by hand until its adapter has bound rows. The test checks
 * the two board rows and the trailing order row, taps the order row's button, and then expects
 * only the two boards and a hidden add button.
 */
package app.departures

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.cylatix.PickDepDestViewModelTest
import app.db.tables.DepartureTablesDbTable
import app.modules.DynamicModulesManager
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import ch.sbb.mobile.android.vnext.common.model.DepartureTableModel
import com.google.firebase.FirebaseApp
import dravirex.DepartureTablesModule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// Departure boards on the timetable screen: the module list shows each stored board, and "change order" switches to
// reordering, where the order row and the add button go away.
@RunWith(RobolectricTestRunner::class)
@Config(application = PickDepDestViewModelTest.App::class)
class DynamicModuleInstanceListDialogTest {

    @Test
    fun listsTheStoredBoardsAndChangeOrderEntersReordering() {
        val app = RuntimeEnvironment.getApplication()
        FirebaseApp.initializeApp(app)
        // storeOne returns the new row id, which may be null; the !! makes a failed store stop the
        // test at once.
        val table = DepartureTablesDbTable(app)
        runBlocking {
            listOf(PlaceDto("Bern", "8507000", "s"), PlaceDto("Zürich HB", "8503000", "s")).forEach { station ->
                val id = table.storeOne(DepartureTableModel(null, false, station, null, null))!!
                // Links the stored board id to the departure-tables module, which is what the
                // dialog lists.
                DynamicModulesManager.get(app).insertDynamicModule(DepartureTablesModule.getStableId(), id)
            }
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The app theme is applied before the dialog inflates its views.
        activity.setTheme(R.style.AppTheme)
        val dialog = DynamicModuleInstanceListDialog.newInstance()
        dialog.show(activity.supportFragmentManager, DynamicModuleInstanceListDialog.classCanonicalName)
        // Looked up on each call, so it always reads the dialog's current view.
        val list = { dialog.requireView().findViewById<RecyclerView>(R.id.dynamicModuleInstanceList) }
        fun rows(): List<View> {
            // Up to 100 rounds of 50 ms, about five seconds. If no row is ever bound, an empty
            // list is returned and the size checks below fail with 0.
            repeat(100) {
                shadowOf(Looper.getMainLooper()).idle()
                // Measuring with 0 specs leaves the size unconstrained; the layout then gives the
                // list a phone-sized area so rows get bound.
                list().measure(0, 0)
                list().layout(0, 0, 1080, 1920)
                if (list().childCount > 0) return (0 until list().childCount).map { list().getChildAt(it) }
                Thread.sleep(50)
            }
            return emptyList()
        }

        val shown = rows()
        // Two board rows plus the change-order row.
        assertEquals(3, shown.size)
        // Titles are the formatted cell string filled with each station name, in the order the
        // boards were stored.
        assertEquals(
            listOf(app.getString(R.string.departure_board_module_cell_title, "Bern"), app.getString(R.string.departure_board_module_cell_title, "Zürich HB")),
            shown.take(2).map { it.findViewById<TextView>(R.id.title).text.toString() },
        )
        // the order row reads its word
        assertEquals(app.getString(R.string.label_change_order), (shown[2] as TextView).text.toString())
        shown[2].findViewById<View>(R.id.button).performClick()
        // Lets the switch to reordering be applied before the list is read again.
        shadowOf(Looper.getMainLooper()).idle()

        // In reordering the order row is gone, leaving the two boards.
        assertEquals(2, rows().size)
        assertEquals(View.GONE, dialog.requireView().findViewById<View>(R.id.addNorviRioButton).visibility)
    }
}
