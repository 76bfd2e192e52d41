/*
 * Drives TripListAdapter without a RecyclerView: items are submitted, and each row is created and
 * bound by hand through onCreateViewHolder and onBindViewHolder, then read through its
 * TripItemBinding. A listener records the links passed to onTripActionSelected, so a tap on a row
 * can be checked by the trip id it delivers.
 */
package app.trips.triplist2

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import app.binding.TripItemBinding
import app.zendalix.cockpit.TripItem
import ch.sbb.mobile.android.vnext.R
import app.dates.DateFormats
import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// Trip list rows: a trip under way reads "active" with the punctuality icon, one that just
// ended reads "ended", any other its departure day and time; tapping a row opens that trip.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TripListAdapterTest {

    /**
     * Rows are inflated with the app's theme over the Robolectric application.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    private val opened = mutableListOf<String>()
    private val adapter = TripListAdapter(object : TripListAdapter.TripItemListener {
        override fun onTripOpened() = Unit
        override fun onTripCockpitClicked() = Unit
        override fun onTripListRefreshed() = Unit
        // Only action selection is recorded; the other callbacks do nothing.
        override fun onTripActionSelected(link: String) { opened += link }
        override fun onCockpitPreconditionsClicked() = Unit
    })

    /**
     * Arrival is always one hour after departure, and the last flag is false for every trip.
     */
    private fun trip(id: String, departure: LocalDateTime, active: Boolean, ended: Boolean) =
        TripItem(id, "Bern", "Thun", departure, departure.plusHours(1), active, ended, false)

    private fun row(position: Int): TripItemBinding {
        // A plain FrameLayout serves as the parent for inflation; the view type comes from the
        // item at that position.
        val holder = adapter.onCreateViewHolder(FrameLayout(context), adapter.getItemViewType(position))
        adapter.onBindViewHolder(holder, position)
        return TripItemBinding.bind(holder.itemView)
    }

    @Test
    fun rowsShowTheStateOfEachTrip() {
        // "today" is the app's (Zurich time), whatever the machine's time zone
        val today = DateFormats.now().withHour(23).withMinute(10)
        // With today at 23:10, trip a left at 03:10 today and b at 02:10, while c departs at
        // 23:10, the time its row shows.
        adapter.submitItems(
            listOf(
                trip("a", today.minusHours(20), active = true, ended = false),
                trip("b", today.minusHours(21), active = false, ended = true),
                trip("c", today, active = false, ended = false),
            )
        )

        val active = row(0).foreground
        // The active row's subtitle is the state label, with the icon shown next to it.
        assertEquals("Saved trip list active trip", active.tripSubtitle.text.toString())
        assertEquals(View.VISIBLE, active.subtitleIcon.visibility)
        // The title joins from and to with an en dash.
        assertEquals("Bern – Thun", active.tripTitle.text)
        assertEquals("Saved trip list ended trip", row(1).foreground.tripSubtitle.text.toString())
        val later = row(2)
        // c is neither active nor ended, so its subtitle is the departure day and time.
        assertEquals("Today, 23:10", later.foreground.tripSubtitle.text.toString())
        assertEquals(View.GONE, later.foreground.subtitleIcon.visibility)

        // Tapping the row's root delivers the trip's id as the link.
        later.root.performClick()
        assertEquals(listOf("c"), opened)
    }
}
