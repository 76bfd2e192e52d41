package ch.sbb.mobile.android.vnext.common.backend.services.mobserv

import app.data.ServiceMethod
import ch.sbb.mobile.android.vnext.common.dto.ListOfPlaceDto
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface LocationService {

    /**
     * Coordinates are typed Long, so any fractional value has to be scaled or rounded by the
     * caller; a null filter is left out.
     */
    @ServiceMethod
    @GET("api/v4/location/bounding-box/{latitudeNorth}/{longitudeWest}/{latitudeSouth}/{longitudeEast}")
    suspend fun getLocationBoundingBox(
        @Path("latitudeNorth") latitudeNorth: Long,
        @Path("longitudeWest") longitudeWest: Long,
        @Path("latitudeSouth") latitudeSouth: Long,
        @Path("longitudeEast") longitudeEast: Long,
        @Query("filter") filter: String?
    ): ListOfPlaceDto

    @ServiceMethod
    @GET("api/v4/location/nearby/{latitude}/{longitude}")
    suspend fun getLocationNearby(
        @Path("latitude") latitude: Long,
        @Path("longitude") longitude: Long,
        @Query("maxResults") maxResults: Int?
    ): ListOfPlaceDto

    /**
     * standort is percent-encoded into the path; a null onlyHaltestellen drops that query
     * parameter.
     */
    @ServiceMethod
    @GET("api/v4/location/search/{standort}")
    suspend fun getLocationSearch(
        @Path("standort") standort: String,
        @Query("onlyHaltestellen") onlyHaltestellen: Boolean?
    ): ListOfPlaceDto

}
