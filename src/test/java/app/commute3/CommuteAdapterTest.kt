/*
 * Binds CommuteAdapter rows by hand, without a RecyclerView, to check the route title, the muted
 * bell and the click callbacks. The listener records each click in clicks, so the last assertion
 * checks the order of taps.
 */
package app.commute3

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import app.binding.TripItemBinding
import app.commute2.CommuteRouteItem
import app.commute2.NotificationSettingsItem
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dto.CommutingRouteDto
import ch.sbb.mobile.android.vnext.common.dto.RouteDto
import ch.sbb.mobile.android.vnext.common.dto.StopDto
import java.time.DayOfWeek
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// Commute list rows: a round trip reads "from ⇄ to"; the muted bell shows only for a paused
// route while commute pushes are on; a route row opens its route, the settings row the settings.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommuteAdapterTest {

    /**
     * A themed context, so the row layouts inflate with the app theme's attributes.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    private val clicks = mutableListOf<String>()
    private val adapter = CommuteAdapter(object : CommuteAdapter.Listener {
        override fun onSettingsClicked() { clicks += "settings" }
        override fun onRouteClicked(routeId: String) { clicks += routeId }
    })

    /**
     * Only the paused flag and the return leg vary; a non-null backwards makes the route a round
     * trip.
     */
    private fun route(paused: Boolean, backwards: RouteDto?) = CommutingRouteDto(
        "r1", "1", Instant.parse("2026-12-01T06:00:00Z"), RouteDto("07:00", "08:00"), backwards,
        StopDto("8507000", "Bern", "s"), StopDto("8507100", "Thun", "s"), null, null, null, listOf(DayOfWeek.MONDAY), paused
    )

    /**
     * Does what RecyclerView would: it picks the view type for the position, creates the holder
     * and binds it.
     */
    private fun row(position: Int): View {
        val holder = adapter.onCreateViewHolder(FrameLayout(context), adapter.getItemViewType(position))
        adapter.onBindViewHolder(holder, position)
        return holder.itemView
    }

    @Test
    fun routeRowsAndTheSettingsRow() {
        val paused = route(paused = true, backwards = RouteDto("17:00", "18:00"))
        adapter.updateItems(listOf(CommuteRouteItem("r1", paused, notificationsEnabled = true), NotificationSettingsItem))

        val routeRow = TripItemBinding.bind(row(0))
        assertEquals("Bern ⇄ Thun", routeRow.foreground.tripTitle.text)
        // A paused route with pushes on shows the bell.
        assertEquals(View.VISIBLE, routeRow.foreground.subtitleIcon.visibility)
        routeRow.root.performClick()

        // pushes off: a pause mutes nothing, so no bell
        adapter.updateItems(listOf(CommuteRouteItem("r1", paused, notificationsEnabled = false)))
        assertEquals(View.GONE, TripItemBinding.bind(row(0)).foreground.subtitleIcon.visibility)
        // Unpaused and one way: no bell, and the title separator becomes an en dash.
        adapter.updateItems(listOf(CommuteRouteItem("r1", route(false, null), true), NotificationSettingsItem))
        assertEquals(View.GONE, TripItemBinding.bind(row(0)).foreground.subtitleIcon.visibility)
        assertEquals("Bern – Thun", TripItemBinding.bind(row(0)).foreground.tripTitle.text)

        // Position 1 is the settings item in this last list.
        row(1).findViewById<View>(R.id.notificationSettingsButton).performClick()
        // One entry per click, in click order; the route click reports its route id.
        assertEquals(listOf("r1", "settings"), clicks)
    }
}
