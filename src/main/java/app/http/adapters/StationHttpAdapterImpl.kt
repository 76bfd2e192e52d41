/*
 * Looks up stations and their lookup configuration through three Retrofit instances, one for each
 * API version: v1 for the configuration, v2 for beacon stations and v3 for nearby stations. Each
 * fetch builds the call, enqueues it with the caller's callback and returns the same Call, so the
 * caller can cancel it or check its state. Results and errors reach the callback on its own.
 */
package app.http.adapters

import app.api.AdditionalCommunityFlag
import app.api.TripApi
import com.zalririx.sdk.api.domains.GeoJsonPoint
import com.zalririx.sdk.api.domains.Station
import com.zalririx.sdk.internal.domains.StationLookupConfiguration
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

class StationHttpAdapterImpl(
    authorizedV3: Retrofit,
    authorizedV2: Retrofit,
    authorizedV1: Retrofit
) : TripApi {
    interface ApiV2 {
        /**
         * A null uuid or community flag leaves out that query parameter; major and minor are
         * always sent.
         */
        @GET("stations/beacon")
        fun getBeaconStations(
            @Query("uuid") uuid: String?,
            @Query("major") major: Int,
            @Query("minor") minor: Int,
            @Query("userWithCommunities") userWithCommunities: Boolean?
        ): Call<List<Station?>?>
    }

    interface ApiV3 {
        @GET("stations/nearby")
        fun getNearbyStations(
            @Header("Longitude") lon: Double,
            @Header("Latitude") lat: Double,
            @Query("userWithCommunities") userWithCommunities: Boolean?
        ): Call<List<Station?>?>
    }

    interface Api {
        @GET("users/me/stationLookupConfiguration")
        fun getLookupConfiguration(): Call<StationLookupConfiguration?>
    }

    private val lookupConfigApi: Api =
        authorizedV1.create(Api::class.java)
    private val beaconApi: ApiV2 = authorizedV2.create(ApiV2::class.java)
    private val nearbyApi: ApiV3 = authorizedV3.create(ApiV3::class.java)

    /**
     * also enqueues the call and then returns that same call object.
     */
    override fun fetchLookupConfiguration(callback: Callback<StationLookupConfiguration?>): Call<StationLookupConfiguration?> {
        return lookupConfigApi.getLookupConfiguration()
            .also { it.enqueue(callback) }
    }

    override fun fetchBeacons(
        beaconUUID: String,
        major: Int,
        minor: Int,
        flag: AdditionalCommunityFlag,
        callback: Callback<List<Station?>?>
    ): Call<List<Station?>?> {
        // Delegates to the public fetchBeaconStations, so both entry points send identical
        // requests.
        return fetchBeaconStations(beaconUUID, major, minor, flag, callback)
    }

    override fun fetchNearbyStations(
        position: GeoJsonPoint,
        flag: AdditionalCommunityFlag,
        callback: Callback<List<Station?>?>
    ): Call<List<Station?>?> {
        // The GeoJSON order is longitude first, so a point with coordinates [13.4, 52.5] sends
        // Longitude 13.4 and Latitude 52.5; a point with fewer than two coordinates throws before
        // any call is made.
        return nearbyApi.getNearbyStations(
            position.coordinates()[0],
            position.coordinates()[1],
            flag.getHasAdditionalCommunity()
        )
            .also { it.enqueue(callback) }
    }

    fun fetchBeaconStations(
        beaconUUID: String,
        major: Int,
        minor: Int,
        flag: AdditionalCommunityFlag,
        callback: Callback<List<Station?>?>
    ): Call<List<Station?>?> {
        // The community flag's value is passed as given, and a null value leaves out the
        // userWithCommunities parameter.
        return beaconApi.getBeaconStations(
            beaconUUID,
            major,
            minor,
            flag.getHasAdditionalCommunity()
        )
            .also { it.enqueue(callback) }
    }
}
