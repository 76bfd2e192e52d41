/*
 * Retrofit interface for two suspending GET calls keyed by an integer path segment, major; both
 * results are untyped Any.
 */
package ch.sbb.mobile.android.vnext.common.backend.services.mobserv

import app.data.ServiceMethod
import retrofit2.http.GET
import retrofit2.http.Path

interface CockpitService {

    @ServiceMethod
    @GET("api/v4/cockpit/overview/{major}")
    suspend fun getCockpitOverview(@Path("major") major: Int): Any

    @ServiceMethod
    @GET("api/v4/cockpit/position/{major}")
    suspend fun getTrainPosition(@Path("major") major: Int): Any
}
