/*
 * Declares the Retrofit endpoints for commuting routes kept under a push registration. They plan
 * trips for a route, read, store, delete and mute a route, and fetch its trips, scrolled trips,
 * per-day state and single trips. Routes are addressed by a registrationId and commutingRouteId
 * pair, so a registration must exist before any route call. Methods returning a DTO throw on a
 * non-2xx status, while those returning Response<Unit> hand the status back to the caller.
 */
package ch.sbb.mobile.android.vnext.common.backend.services.mobserv

import app.model.Direction
import ch.sbb.mobile.android.vnext.common.dto.CommutingRouteDto
import ch.sbb.mobile.android.vnext.common.dto.CommutingRoutePlannedTripsDto
import ch.sbb.mobile.android.vnext.common.dto.CommutingRouteStateDto
import ch.sbb.mobile.android.vnext.common.dto.CommutingRouteTripsDto
import ch.sbb.mobile.android.vnext.common.dto.CommutingRouteVersionDto
import ch.sbb.mobile.android.vnext.common.dto.CommutingRoutesListDto
import ch.sbb.mobile.android.vnext.common.dto.PastAndFutureTripsDto
import java.time.DayOfWeek
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface MyJourneysService {

    /**
     * Null query arguments are left out of the URL, so a trip with no stops sends only from and
     * to, and with no backwards window only the outward one. The via slots run 0 to 2, which
     * allows at most three intermediate stops. daysOfWeek is sent as one repeated parameter per
     * element: [MONDAY, FRIDAY] gives daysOfWeek=MONDAY&daysOfWeek=FRIDAY.
     */
    @GET("api/v4/my-journeys/planned-trips")
    suspend fun getMyJourneysPlannedTrips(
        @Query("registrationId") registrationId: String,
        @Query("commutingRouteId") commutingRouteId: String?,
        @Query("from") from: String,
        @Query("fromId") fromId: String,
        @Query("fromType") fromType: String,
        @Query("to") to: String,
        @Query("toId") toId: String,
        @Query("toType") toType: String,
        @Query("via0") via0: String?,
        @Query("via0Id") via0Id: String?,
        @Query("via0Type") via0Type: String?,
        @Query("via1") via1: String?,
        @Query("via1Id") via1Id: String?,
        @Query("via1Type") via1Type: String?,
        @Query("via2") via2: String?,
        @Query("via2Id") via2Id: String?,
        @Query("via2Type") via2Type: String?,
        @Query("outwardsEarliest") outwardsEarliest: String,
        @Query("outwardsLatest") outwardsLatest: String,
        @Query("backwardsEarliest") backwardsEarliest: String?,
        @Query("backwardsLatest") backwardsLatest: String?,
        @Query("backwards") backwards: Boolean,
        @Query("daysOfWeek") daysOfWeek: java.util.ArrayList<DayOfWeek>,
    ): CommutingRoutePlannedTripsDto

    /**
     * Shares its path with the delete, POST and PUT calls below, which differ only in HTTP method
     * and body.
     */
    @GET("api/v4/my-journeys/registrations/{registrationId}/commuting-routes/{commutingRouteId}")
    suspend fun getMyjourneysRegistrations(
        @Path("registrationId") registrationId: String,
        @Path("commutingRouteId") commutingRouteId: String,
    ): CommutingRouteDto

    /**
     * Returns Response<Unit>, so a failed delete comes back as a status code instead of an
     * exception.
     */
    @DELETE("api/v4/my-journeys/registrations/{registrationId}/commuting-routes/{commutingRouteId}")
    suspend fun deleteMyjourneysRegistrations(
        @Path("registrationId") registrationId: String,
        @Path("commutingRouteId") commutingRouteId: String,
    ): Response<Unit>

    @POST("api/v4/my-journeys/registrations/{registrationId}/commuting-routes/{commutingRouteId}")
    suspend fun postMyjourneysRegistrations(
        @Path("registrationId") registrationId: String,
        @Path("commutingRouteId") commutingRouteId: String,
        @Body commutingRouteDto: CommutingRouteDto
    ): CommutingRouteVersionDto

    @PUT("api/v4/my-journeys/registrations/{registrationId}/commuting-routes/{commutingRouteId}")
    suspend fun putMyjourneysRegistrations(
        @Path("registrationId") registrationId: String,
        @Path("commutingRouteId") commutingRouteId: String,
        @Body commutingRouteDto: CommutingRouteDto
    ): CommutingRouteVersionDto

    /**
     * Overloads the PUT above and is told apart by its parameter list. It targets the
     * suspend-notifications sub-path and sends only the suspended flag, with no body.
     */
    @PUT("api/v4/my-journeys/registrations/{registrationId}/commuting-routes/{commutingRouteId}/suspend-notifications")
    suspend fun putMyjourneysRegistrations(
        @Path("registrationId") registrationId: String,
        @Path("commutingRouteId") commutingRouteId: String,
        @Query("suspended") suspended: Boolean,
    ): Response<Unit>

    /**
     * Overloads the single-route GET by dropping commutingRouteId. A caller that omits
     * includeVersion sends includeVersion=true.
     */
    @GET("api/v4/my-journeys/registrations/{registrationId}/commuting-routes")
    suspend fun getMyjourneysRegistrations(
        @Path("registrationId") registrationId: String,
        @Query("includeVersion") includeVersion: Boolean = true,
    ): CommutingRoutesListDto

    @GET("api/v4/my-journeys/registrations/{registrationId}/commuting-routes/{commutingRouteId}/trips")
    suspend fun getMyjourneysTrips(
        @Path("registrationId") registrationId: String,
        @Path("commutingRouteId") commutingRouteId: String,
        @Query("direction") direction: Direction?,
        @Query("commutingRouteTripId") commutingRouteTripId: String?
    ): CommutingRouteTripsDto

    /**
     * Each options entry becomes a query parameter exactly as given, so the caller chooses the
     * scroll parameters, and an empty map sends none.
     */
    @GET("api/v4/my-journeys/registrations/{registrationId}/commuting-routes/{commutingRouteId}/trips/scroll")
    suspend fun getMyjourneysEarlierOrLaterTrips(
        @Path("registrationId") registrationId: String,
        @Path("commutingRouteId") commutingRouteId: String,
        @QueryMap options: Map<String, String>,
    ): CommutingRouteTripsDto


    /**
     * Unlike getMyjourneysTrips, direction is required here, and occurrenceDate goes out as an
     * already formatted string.
     */
    @GET("api/v4/my-journeys/registrations/{registrationId}/commuting-routes/{commutingRouteId}/trips/state")
    suspend fun getMyjourneysTripsState(
        @Path("registrationId") registrationId: String,
        @Path("commutingRouteId") commutingRouteId: String,
        @Query("direction") direction: Direction,
        @Query("occurrenceDate") occurenceDate: String
    ): CommutingRouteStateDto

    @POST("api/v4/my-journeys/single-trips")
    suspend fun postMyjourneysSingleTrips(
        @Query("registrationId") registrationId: String,
        @Body pastAndFutureTripsDto: PastAndFutureTripsDto
    ): PastAndFutureTripsDto
}
