/*
 * Retrofit endpoints for departure boards, connection searches and connection details. Three
 * methods share the GET path api/v4/journey/{path} with an encoded segment, so the caller builds
 * the rest of the URL itself and the chosen method decides only which DTO the response is parsed
 * into.
 */
package ch.sbb.mobile.android.vnext.common.backend.services.mobserv

import app.data.ServiceMethod
import ch.sbb.mobile.android.vnext.common.dto.ConnectionInformationDto
import ch.sbb.mobile.android.vnext.common.dto.ConnectionSectionDto
import ch.sbb.mobile.android.vnext.common.dto.DepartureListDto
import ch.sbb.mobile.android.vnext.common.dto.JourneyInformationDto
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface JourneyService {

    /**
     * vehicleTypes is marked encoded, so Retrofit sends it without percent-escaping and the caller
     * must pass text that is already URL-safe. Null to, toType or vehicleTypes are left out of the
     * query.
     */
    @ServiceMethod
    @GET("api/v4/journey/departure-boards")
    suspend fun getDepartures(
        @Query("from") from: String,
        @Query("fromType") fromType: String,
        @Query("to") to: String?,
        @Query("toType") toType: String?,
        @Query(
            value = "vehicleTypes",
            encoded = true
        ) vehicleTypes: String?,
        @QueryMap options: Map<String, String>
    ): DepartureListDto

    @ServiceMethod
    @GET("api/v4/journey/connections/{mobServTripContext}")
    suspend fun getJourneyConnection(
        @Path("mobServTripContext") mobServTripContext: String,
        @Query("departureDate") departureDate: String?,
        @Query("accessibility") accessibilityFilter: String?
    ): ConnectionInformationDto

    /**
     * Unlike getDepartures, the destination, direction, dateTime and vehicleTypes here are
     * non-null and always sent; only formationAttributes and accessibility can be dropped by
     * passing null.
     */
    @ServiceMethod
    @GET("api/v4/journey/connections")
    suspend fun getJourneyConnections(
        @Query("from") from: String,
        @Query("fromType") fromType: String,
        @Query("to") to: String,
        @Query("toType") toType: String,
        @Query("direction") direction: String,
        @Query("dateTime") dateTime: String,
        @Query("vehicleTypes") vehicleTypes: String,
        @Query("formationAttributes") formationAttributes: String?,
        @Query("accessibility") accessibilityFilter: String?,
        @QueryMap options: Map<String, String>
    ): ConnectionInformationDto

    /**
     * The context is nullable, but Retrofit rejects a null path value with
     * IllegalArgumentException.
     */
    @ServiceMethod
    @GET("api/v4/journey/connections/{mobServTripContext}/short-url")
    suspend fun getJourneyConnectionsShortUrl(
        @Path(
            value = "mobServTripContext",
            encoded = true
        ) mobServTripContext: String?,
        @Query("scheme") scheme: String
    ): String

    /**
     * Because path is encoded, any slashes in it stay path separators, so one argument can span
     * several segments.
     */
    @ServiceMethod
    @GET("api/v4/journey/{path}")
    suspend fun getJourneyEarlierOrLaterConnections(
        @Path(
            value = "path",
            encoded = true
        ) path: String,
        @QueryMap options: Map<String, String>
    ): ConnectionInformationDto

    @ServiceMethod
    @GET("api/v4/journey/{path}")
    suspend fun getJourneyItinerary(
        @Path(
            "path",
            encoded = true
        ) path: String,
        @QueryMap queryMap: Map<String, String>
    ): JourneyInformationDto

    @ServiceMethod
    @GET("api/v4/journey/{path}")
    suspend fun getJourneyTrainFormation(
        @Path(
            "path",
            encoded = true
        ) path: String,
        @QueryMap queryMap: Map<String, String>
    ): ConnectionSectionDto

}
