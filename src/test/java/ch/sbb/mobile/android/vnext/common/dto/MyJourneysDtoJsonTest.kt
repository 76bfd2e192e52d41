/*
 * Checks the my-journeys DTOs through the app's Moshi setup. Unknown JSON fields are dropped on
 * reading, a route state without severity reads as INFO, a trip's change date and timestamp stay
 * in step both ways, and an unknown state falls back to REGULAR. The last test sends a commuting
 * route to MobservStub with a raw PUT and reads back the trips for the return direction, checking
 * the header the stub derives from the route.
 */
package ch.sbb.mobile.android.vnext.common.dto

import app.model.HeaderMessageLevel
import app.model.Direction
import app.network.MoshiProvider
import mobserv.MobservStub
import org.junit.Assert.assertTrue
import java.net.HttpURLConnection
import java.net.URL
import java.time.DayOfWeek
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Test

// My-journeys family: commuting route versions and the route state's severity.
class MyJourneysDtoJsonTest {

    private val moshi = MoshiProvider.createMoshi()

    @Test
    fun routeVersionsAndStateSeverity() {
        val list = moshi.adapter(CommutingRoutesListDto::class.java)
            .fromJson("""{"commutingRoutes":[{"id":"r1","version":"2"}],"extra":0}""")!!
        assertEquals(listOf(CommutingRouteVersionDto("r1", "2")), list.commutingRoutes)
        assertEquals("""{"commutingRoutes":[{"id":"r1","version":"2"}]}""", moshi.adapter(CommutingRoutesListDto::class.java).toJson(list))

        val states = moshi.adapter(CommutingRouteStateDto::class.java)
        assertEquals(HeaderMessageLevel.ERROR,
            states.fromJson("""{"message":"m","severity":"ERROR","showAllConnections":false}""")!!.severityLevel)
        assertEquals(HeaderMessageLevel.INFO,
            states.fromJson("""{"message":"m","showAllConnections":true}""")!!.severityLevel)
    }

    @Test
    fun tripsSentToTheBackendKeepTheirChangeTimeAndState() {
        val trips = moshi.adapter(PastAndFutureTripsDto::class.java).fromJson("""{"trips":[{"appId":"a1",
            "reconstructionContext":"ctx","ticketIds":["T1"],"lastChangeDate":"2026-12-14 07:30:00","deleted":false,"state":"odd"}]}""")!!
        val trip = trips.trips!!.single()
        assertEquals(1797233400L, trip.lastChangeTimestamp)
        // The unknown state "odd" reads as REGULAR instead of failing the parse.
        assertEquals(TripDto.ExternalState.REGULAR, trip.externalState)
        trip.externalState = TripDto.ExternalState.UPDATED
        // Setting the timestamp rewrites the date string: adding 60 seconds moves 07:30:00 to
        // 07:31:00.
        trip.lastChangeTimestamp = 1797233460L
        assertEquals("2026-12-14 07:31:00", trip.lastChangeDate)
        // UPDATED survives a write and a read through the TripDto adapter.
        assertEquals(TripDto.ExternalState.UPDATED, moshi.adapter(TripDto::class.java).fromJson(moshi.adapter(TripDto::class.java).toJson(trip))!!.externalState)
        // Clearing the timestamp clears the date string too.
        trip.lastChangeTimestamp = null
        assertEquals(null, trip.lastChangeDate)
    }

    @Test
    fun aCommuteRouteSentToTheBackendGivesItsNextTrips() {
        val route = CommutingRouteDto(null, null, Instant.parse("2026-12-01T06:00:00Z"), RouteDto("07:00", "08:00"), RouteDto("17:00", "17:30"),
            StopDto("8507000", "Bern", PlaceDto.PlaceType.STATION), StopDto("8507100", "Thun", "s"), null, null, null,
            listOf(DayOfWeek.MONDAY, DayOfWeek.FRIDAY))
        val server = MobservStub.start()
        val path = server.url() + "api/v4/my-journeys/registrations/reg1/commuting-routes/r1"
        val trips = try {
            (URL(path).openConnection() as HttpURLConnection).apply {
                requestMethod = "PUT"
                doOutput = true
                outputStream.use { it.write(moshi.adapter(CommutingRouteDto::class.java).toJson(route).toByteArray()) }
            }.inputStream.close()
            // The trips are fetched after the PUT, so the stub answers from the route just stored.
            // BACKWARDS selects the return leg, whose header starts at Thun and whose departures
            // are the 17:00 and 17:30 of the return window.
            moshi.adapter(CommutingRouteTripsDto::class.java).fromJson(URL("$path/trips?direction=BACKWARDS").readText())!!
        } finally {
            server.stop()
        }
        assertEquals("Thun", trips.header.fromName)
        assertEquals(Direction.BACKWARDS, trips.header.direction)
        assertEquals(listOf(DayOfWeek.MONDAY, DayOfWeek.FRIDAY), trips.header.daysOfWeek)
        // occurrenceDayOfWeek must be one of the route's days, Monday or Friday.
        assertTrue(trips.header.occurrenceDayOfWeek in trips.header.daysOfWeek)
        assertEquals(listOf("17:00", "17:30"), trips.trips.connections.map { it.departureTime })
        assertEquals(HeaderMessageLevel.INFO, trips.state!!.severityLevel)
    }
}
