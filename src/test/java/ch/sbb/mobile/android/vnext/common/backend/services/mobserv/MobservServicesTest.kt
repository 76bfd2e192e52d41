/*
 * Exercises the app's Retrofit service interfaces, built as RetrofitBuilderProvider builds them,
 * against MobservStub. Each test instance starts its own server in a field initialiser and stops
 * it after the test. The tests chain calls the way the app does, feeding one answer into the next
 * request: a connection's reconstruction context into the detail and itinerary calls, a planned
 * trip's hash into a blocking update, a consent version into the update. This shows the stub and
 * the DTOs agree over whole round trips. The error tests check how HttpException and
 * UserFacingException carry backend failures as codes.
 */
package ch.sbb.mobile.android.vnext.common.backend.services.mobserv

import android.app.Application
import android.net.Uri
import app.network.RetrofitBuilderProvider
import ch.sbb.mobile.android.vnext.common.dto.BlockedTripDto
import ch.sbb.mobile.android.vnext.common.dto.CommutingRouteDto
import ch.sbb.mobile.android.vnext.common.dto.LocalTicketInfosDto
import ch.sbb.mobile.android.vnext.common.dto.RouteDto
import ch.sbb.mobile.android.vnext.common.dto.StopDto
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import ch.sbb.mobile.android.vnext.common.dto.PromoCodeDto
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.dto.PurchasePreconditionsUpdateDto
import ch.sbb.mobile.android.vnext.common.dto.TermsAndConditionsUpdateDto
import ch.sbb.mobile.android.vnext.common.dto.TicketInfoDto
import kotlinx.coroutines.runBlocking
import mobserv.MobservStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.HttpException
import java.math.BigDecimal
import java.time.DayOfWeek
import java.time.Instant

// The Retrofit interfaces as the app builds them (RetrofitBuilderProvider), against the backend's stand-in.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MobservServicesTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own server and its
     * own store.
     */
    private val server = MobservStub.start()
    private val retrofit = RetrofitBuilderProvider.createBuilder(server.url()).build()

    @After
    fun stop() = server.stop()

    @Test
    fun connectionListThenOneConnectionByItsContextThenPrices() = runBlocking {
        val journey = retrofit.create(JourneyService::class.java)
        // Empty strings and an empty map fill the optional parameters; only connections[1] is
        // followed further below.
        val list = journey.getJourneyConnections("Bern", "s", "Thun", "s", "DEPARTURE", "2026-12-14 08-00", "", "", "", emptyMap())
        assertEquals("Bern", list.departure?.displayName)
        assertEquals(PlaceDto.PlaceType.STATION, list.destination?.externalType)
        val second = list.connections[1]

        val detail = journey.getJourneyConnection(second.reconstructionContext!!, "14.12.2026", "")
        // Looking the connection up again by its context alone must give back the one from the
        // list.
        assertEquals(second, detail.connections.single())
        assertTrue(journey.getJourneyConnectionsShortUrl(second.reconstructionContext!!, "https").startsWith("https://"))

        // the train's run behind the section's action URL, split as MobservRepository splits it
        val action = Uri.parse(second.connectionSections.single().actionUrl)
        // encodedPath is passed still escaped, and each query name becomes one map entry;
        // getQueryParameter takes the first value of a repeated name.
        val run = journey.getJourneyItinerary(action.encodedPath!!, action.queryParameterNames.associateWith { action.getQueryParameter(it)!! })
        assertEquals(listOf("Bern", "Zürich HB", "Thun"), run.stations.map { it.stationName })
        // The run's first departure and last arrival must match the connection's ends, which ties
        // the two answers together.
        assertEquals(second.departureTime, run.stations.first().departureTime)
        assertEquals(second.destinationTime, run.stations.last().arrivalTime)

        // The price request is built from the whole list; four prices come back, and the second
        // connection's is picked out by its connectionId.
        val prices = retrofit.create(CommerceService::class.java).postCommerceTripPrices(list.connectionReferences())
        assertEquals(4, prices.tripPrices!!.size)
        assertEquals(BigDecimal("24.00"), prices.tripPrices!!.first { it.tripId == second.connectionId }.price)
    }

    @Test
    fun unknownConnectionContextIsAnHttpError() = runBlocking {
        val error = runCatching { retrofit.create(JourneyService::class.java).getJourneyConnection("nothing", "", "") }.exceptionOrNull()
        // A context the stub does not know gives a 404, which a suspend Retrofit call raises as
        // HttpException; the cast fails the test if anything else is thrown.
        assertEquals(404, (error as HttpException).code())
    }

    @Test
    fun aRejectedPromoCodeBecomesTheBackendsUserFacingError() = runBlocking {
        val commerce = retrofit.create(CommerceService::class.java)
        // The accepted code comes back trimmed and upper-cased: " promo10 " is answered as
        // "PROMO10".
        assertEquals("PROMO10", commerce.postCommercePromotions(PromoCodeDto(" promo10 "), emptyMap()).promoCode)
        val error = runCatching { commerce.postCommercePromotions(PromoCodeDto("NOPE"), emptyMap()) }.exceptionOrNull()
        // fromThrowable builds the user-facing error from the failed call's HttpException, and
        // every code and title checked below comes from that one rejection.
        val userFacing = UserFacingException.FACTORY.fromThrowable(error)
        assertEquals("NTW-400", userFacing.clientErrorCode)
        assertEquals("PROMO_CODE_INVALID", userFacing.serviceErrorCode)
        assertEquals("Promo code", userFacing.title)
        assertTrue(userFacing.isConsumableErrorWithCode)
    }

    @Test
    fun placeSearchAndNearbyAnswerFromTheQuery() = runBlocking {
        val location = retrofit.create(LocationService::class.java)
        // The query matches anywhere in the name: "ern" finds Bern and Luzern, in that order.
        val found = location.getLocationSearch("ern", true).places
        assertEquals(listOf("Bern", "Luzern"), found.map { it.displayName })
        // Two places come back, as many as the last argument, with Thun first.
        val nearThun = location.getLocationNearby(46_750_000, 7_630_000, 2).places
        assertEquals("Thun", nearThun.first().displayName)
        assertEquals(2, nearThun.size)
    }

    @Test
    fun plannedTripsOfACommuteShowWhichOnesTheUserBlocked() = runBlocking {
        val myJourneys = retrofit.create(MyJourneysService::class.java)
        suspend fun plan(route: CommutingRouteDto) = myJourneys.getMyJourneysPlannedTrips("reg1", "r1", "Bern", "8507000", "s",
            "Thun", "8507100", "s", null, null, null, null, null, null, null, null, null,
            route.outwards.earliest, route.outwards.latest, null, null, false, ArrayList(route.daysOfWeek)).trips
        val route = CommutingRouteDto(null, null, Instant.parse("2026-12-01T06:00:00Z"), RouteDto("07:00", "08:00"), null,
            StopDto("8507000", "Bern", "s"), StopDto("8507100", "Thun", "s"), null, null, null, listOf(DayOfWeek.MONDAY))
        // Registering gives version "1", and the PUT below raises it to "2".
        assertEquals("1", myJourneys.postMyjourneysRegistrations("reg1", "r1", route).version)
        val trips = plan(route)
        // The 07:00 to 08:00 window yields a trip every 30 minutes, both ends included: 07:00,
        // 07:30 and 08:00.
        assertEquals(listOf("07:00", "07:30", "08:00"), trips.map { it.departureTime })

        // The middle trip is blocked by putting its hash on the outward route's blocked list.
        val blocking = route.copy(outwards = RouteDto("07:00", "08:00", listOf(BlockedTripDto(trips[1].hash))))
        assertEquals("2", myJourneys.putMyjourneysRegistrations("reg1", "r1", blocking).version)
        val items = plan(blocking).map { it.toDomainModel() }
        assertEquals(listOf(false, true, false), items.map { it.isBlocked })
        assertEquals("IC", items.first().transportDescription?.label)
    }

    @Test
    fun consentDecisionsAreSentAndReadBack() = runBlocking {
        val user = retrofit.create(UserService::class.java)
        val contract = mapOf("contractId" to "c1")
        val before = user.getUserConsent(contract)
        assertTrue(before.marketingPermission.isDecisionRequired)
        assertTrue(before.termsAndConditions.isApprovalRequired!!)
        val version = before.termsAndConditions.version
        // Declines marketing and accepts the terms at the version just read; isSuccessful only
        // checks for a 2xx status.
        assertTrue(user.putUserConsent(PurchasePreconditionsUpdateDto(false, TermsAndConditionsUpdateDto("ACTIVE", version)), contract).isSuccessful)
        val after = user.getUserConsent(contract)
        // After the update, marketing needs no decision and stays off, and both must be false for
        // the assertion to hold.
        assertFalse(after.marketingPermission.isDecisionRequired || after.marketingPermission.enabled)
        assertFalse(after.termsAndConditions.isApprovalRequired!!)
        assertEquals(version, user.getUserConsentGtcContent().version)
    }

    @Test
    fun ticketSyncReturnsTheAccountsNewTicketsAndTheObsoleteLocalOnes() = runBlocking {
        // This store entry is what the stub answers for the account's tickets; T1 and T2 share one
        // dossier.
        server.store["/api/v4/user/tickets/account"] = """[{"ticketId":"T1","dossierId":"D1","isScreenticket":false,"b2b":false,
            "displayInfo":{"titleLine":{"firstSegment":"Bern","lastSegment":"Thun","direction":"OUTWARD"}}},
            {"ticketId":"T2","dossierId":"D1","isScreenticket":false,"b2b":true}]"""
        val answer = retrofit.create(UserService::class.java)
            .postUserTickets(LocalTicketInfosDto(listOf(TicketInfoDto("T2", null), TicketInfoDto("OLD", "COMPLETE"))))
        assertEquals(listOf("T1"), answer.newTickets.map { it.ticketId })
        // titleLine's toString joins the first and last segment with an arrow.
        assertEquals("Bern → Thun", answer.newTickets.single().displayInfo?.titleLine.toString())
        assertEquals(listOf("OLD"), answer.obsoleteTicketIds)
    }
}
