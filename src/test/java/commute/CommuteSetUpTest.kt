package commute

import androidx.lifecycle.SavedStateHandle
import app.commute2.CommuteRouteItem
import app.commuting2.CommutingRoutesManager
import app.commuting2.PushManager
import app.cylatix.PickCylaTixViewModelTest
import app.data.MobservRepository
import app.db.tables.CommutingRoutesDbTable
import app.journey.items.RestrictableConnectionItem
import app.model.Direction
import app.notification.NotificationHelper
import app.preferences.PushPreferences
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import ch.sbb.mobile.android.vnext.common.model.InputForConnection
import ch.sbb.mobile.android.vnext.common.state.ViewState
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import java.time.DayOfWeek
import java.time.LocalTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import mimelor.MimeLorViewModel
import mobserv.waitFor
import mobserv.withBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import restrict.CommuteRestrictViewModel
import state.ViewState2

// Job 12, set up a commute: route and time window are entered, the planned trips of the window come
// from the backend, one is deselected, the commute is saved (the device registers for pushes first)
// and shows in the commute list.
@RunWith(RobolectricTestRunner::class)
@Config(
    application = PickCylaTixViewModelTest.App::class,
    shadows = [CommuteSetUpTest.PushToken::class],
    instrumentedPackages = ["com.google.firebase.messaging"],
)
class CommuteSetUpTest {

    // The JVM has no Play services to hand out a push token.
    @Implements(FirebaseMessaging::class)
    class PushToken {
        @Implementation
        fun getToken(): Task<String> = Tasks.forResult("test-push-token")
    }

    @Test
    fun aCommuteIsSetUpWithItsTimeWindowAndListed() = withBackend { app ->
        FirebaseApp.initializeApp(app)
        runBlocking { PushManager.get(app).registerDevice(false) } // as the app does when it starts

        val setUp = MimeLorViewModel(null, SavedStateHandle())
        setUp.updateConnectionInput(InputForConnection(
            departure = PlaceDto("Bern", "8507000", "s"), destination = PlaceDto("Thun", "8507100", "s"),
        ))
        setUp.toggleWeekday(DayOfWeek.MONDAY, true)
        setUp.setOutboundOnly(true)
        setUp.setOutboundTimeRange(LocalTime.of(7, 0), LocalTime.of(8, 0))

        val pick = CommuteRestrictViewModel(
            setUp.toCommutingRouteDto(), Direction.OUTWARDS, CommutingRoutesManager.get(app), MobservRepository.get(app),
            PushPreferences.get(app), NotificationHelper(app), SavedStateHandle(),
        )
        fun planned() = pick.result.value.dataOrNull().orEmpty().filterIsInstance<RestrictableConnectionItem>()
        waitFor { planned().isNotEmpty() }
        (pick.result.value as? ViewState2.Failure)?.let { throw it.exception }
        assertEquals(listOf("07:00", "07:30", "08:00"), planned().map { it.departureTime })
        assertTrue(pick.toggleTrip(planned()[1].hash))
        assertEquals(listOf(planned()[1].hash), pick.createRouteWithBlockedTrips().outwards.blockedTrips?.map { it.hash })

        pick.finishCommuteCreation(pick.createRouteWithBlockedTrips())
        waitFor { pick.state.value is ViewState.Success || pick.state.value is ViewState.Error }
        assertEquals(ViewState.Success, pick.state.value)

        val list = CommuteListViewModel(
            CommutingRoutesDbTable(app), CommutingRoutesManager.get(app), PushPreferences.get(app), NotificationHelper(app),
        )
        var shown: ViewState2<List<app.commute2.Item>> = ViewState2.Empty
        val watch = GlobalScope.launch(Dispatchers.Main) { list.viewState.collect { shown = it } }
        list.loadCommutingRoutes()
        waitFor { shown.dataOrNull().orEmpty().isNotEmpty() }
        val route = (shown.dataOrNull()!!.single() as CommuteRouteItem).commutingRouteDto
        assertEquals(listOf("Bern", "Thun", "07:00", "08:00"), listOf(route.from.name, route.to.name, route.outwards.earliest, route.outwards.latest))
        watch.cancel()
    }
}
