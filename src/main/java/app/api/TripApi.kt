/*
 * Unlike the other API interfaces, these calls take a Retrofit Callback and also return the
 * Retrofit Call, so the caller keeps a handle on the request it started and can cancel it. Beacons
 * are matched by UUID with major and minor numbers, and nearby stations by a GeoJsonPoint. Both
 * take an AdditionalCommunityFlag and yield a list that may be null, whose stations may be null
 * too.
 */
package app.api

import app.api.AdditionalCommunityFlag
import retrofit2.Call
import retrofit2.Callback
import com.zalririx.sdk.api.domains.GeoJsonPoint
import com.zalririx.sdk.api.domains.Station
import com.zalririx.sdk.internal.domains.StationLookupConfiguration

/**
 * Station lookup: configuration, beacons, nearby stations.
 */
interface TripApi {
    fun fetchLookupConfiguration(callback: Callback<StationLookupConfiguration?>): Call<StationLookupConfiguration?>

    fun fetchBeacons(
        beaconUUID: String,
        major: Int,
        minor: Int,
        flag: AdditionalCommunityFlag,
        callback: Callback<List<Station?>?>
    ): Call<List<Station?>?>

    fun fetchNearbyStations(
        position: GeoJsonPoint,
        flag: AdditionalCommunityFlag,
        callback: Callback<List<Station?>?>
    ): Call<List<Station?>?>
}

