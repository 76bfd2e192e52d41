/*
 * Both tests build the view model with no route and an empty SavedStateHandle, feed it stops,
 * weekdays and time windows through its setters, and read the outcome back from
 * toCommutingRouteDto or from its state flows. The first test also hands the resulting route to a
 * second view model, to check that editing starts from the stored windows. The second test checks
 * that clearStops empties both ends.
 */
package mimelor

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import ch.sbb.mobile.android.vnext.common.model.InputForConnection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.DayOfWeek
import java.time.LocalTime

// Commute set-up rules: time windows per direction, outbound only drops the way back until it is switched off.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommuteCreateViewModelTest {

    @Test
    fun timeWindowsOfARouteAndOutboundOnly() {
        // null starts a new commute; passing a route, as further down, opens that route instead.
        val vm = CommuteCreateViewModel(null, SavedStateHandle())
        vm.updateConnectionInput(
            InputForConnection(
                departure = PlaceDto("Bern", "8507000", PlaceDto.PlaceType.STATION.type),
                destination = PlaceDto("Thun", "8507100", PlaceDto.PlaceType.STATION.type),
            )
        )
        vm.toggleWeekday(DayOfWeek.MONDAY, true)
        vm.setOutboundTimeRange(LocalTime.of(7, 0), LocalTime.of(8, 30))
        vm.setBackwardsTimeRange(LocalTime.of(17, 15), LocalTime.of(18, 0))

        val route = vm.toCommutingRouteDto()
        assertEquals("Bern", route.from.name)
        assertEquals("8507100", route.to.id)
        // LocalTime values come out as zero-padded hour:minute strings, so 7:00 becomes 07:00.
        assertEquals(listOf("07:00", "08:30"), listOf(route.outwards.earliest, route.outwards.latest))
        assertEquals(listOf("17:15", "18:00"), listOf(route.backwards!!.earliest, route.backwards!!.latest))
        // Only Monday was switched on and the list holds nothing else, so no weekday is selected
        // beforehand.
        assertEquals(listOf(DayOfWeek.MONDAY), route.daysOfWeek)

        vm.setOutboundOnly(true)
        // Outbound only removes the way back from the route that is built.
        assertNull(vm.toCommutingRouteDto().backwards)
        // the stored way back comes back when outbound only is switched off again
        vm.setOutboundOnly(false)
        // The window set earlier was kept while it was hidden, so its 17:15 start returns
        // unchanged.
        assertEquals("17:15", vm.toCommutingRouteDto().backwards!!.earliest)

        // an existing route opens with its own windows
        val reopened = CommuteCreateViewModel(route, SavedStateHandle())
        // The route's strings are parsed back into LocalTime pairs, one flow per direction.
        assertEquals(Pair(LocalTime.of(7, 0), LocalTime.of(8, 30)), reopened.outboundTimeRangeFlow.value)
        assertEquals(Pair(LocalTime.of(17, 15), LocalTime.of(18, 0)), reopened.backwardsTimeRangeFlow.value)
    }

    @Test
    fun clearingTheStopsEmptiesDepartureAndDestination() {
        val vm = CommuteCreateViewModel(null, SavedStateHandle())
        vm.updateConnectionInput(
            InputForConnection(
                departure = PlaceDto("Bern", "8507000", PlaceDto.PlaceType.STATION.type),
                destination = PlaceDto("Thun", "8507100", PlaceDto.PlaceType.STATION.type),
            )
        )
        vm.clearStops()
        // Both ends become null rather than an empty place.
        assertNull(vm.connectionStopsFlow.value.departure)
        assertNull(vm.connectionStopsFlow.value.destination)
    }
}
