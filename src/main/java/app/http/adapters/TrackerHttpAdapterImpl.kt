/*
 * Creates and reads trackers for the signed-in user over HTTP. createTracker generates a new
 * tracking token, stores it and sends it in a creation body. The runtime type of the check-in
 * source decides whether a beacon request or a position request is posted. fetchTrackerData reads
 * the stored token back and sends it as a query parameter to fetch the active tracker, so the
 * token storage links the two calls. Both methods block the calling thread while the storage
 * coroutine runs, then enqueue the HTTP call and return without waiting for the response.
 */
package app.http.adapters

import app.auth.TrackingTokenStorage
import app.auth.UuidProvider
import app.api.TrackerDataApi
import com.zalririx.sdk.api.domains.user.ClassLevel
import com.zalririx.sdk.api.services.tracking.domain.CommunityId
import com.zalririx.sdk.internal.adapters.https.model.CheckInStationSourceRest
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback
import com.zalririx.sdk.internal.adapters.https.model.TrackerCreationDataRest
import com.zalririx.sdk.internal.adapters.https.model.TrackerDataRest
import com.zalririx.sdk.internal.adapters.https.model.TravelOptions
import com.zalririx.sdk.internal.domains.CheckInStationSource
import kotlinx.coroutines.runBlocking
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Http adapter for tracker http api
 */
class TrackerHttpAdapterImpl(
    authorized: Retrofit,
    private val trackingTokenStorage: TrackingTokenStorage,
    private val uuidSource: UuidProvider
) : TrackerDataApi {
    private val api = authorized.create(TrackerApi::class.java)

    override fun <S> createTracker(
        checkInStationId: String,
        checkInStationName: String,
        proposedStationId: String,
        communityId: CommunityId,
        classLevel: ClassLevel,
        checkInStationSource: S,
        beOutEnabled: Boolean,
        externalData: Map<String, String>?,
        callback: HttpCallback<TrackerDataRest>
    ) {
        // A fresh token is made for every tracker. The same value is stored locally and sent in
        // the creation body, so a later fetchTrackerData sends the token of the latest tracker.
        val trackingToken = uuidSource.generateUuid()
        // runBlocking makes the suspending save finish before the request is built, and it blocks
        // the caller's thread meanwhile. If saving throws, the exception reaches the caller and no
        // request is sent.
        runBlocking {
            trackingTokenStorage.saveToken(trackingToken)
        }
        // S is unconstrained, so the source type is checked at runtime. Only the Beacon and
        // Position domain types are accepted, and each is converted to its REST form so the body's
        // type parameter matches the API method.
        val trackingResponse = when (checkInStationSource) {
            is CheckInStationSource.Beacon -> {
                val castSource = CheckInStationSourceRest.Beacon.fromDomain(checkInStationSource)
                api.createBeaconTracker(
                    TrackerCreationDataRest(
                        checkInStationId,
                        checkInStationName,
                        proposedStationId,
                        communityId,
                        TravelOptions(classLevel),
                        castSource,
                        beOutEnabled,
                        externalData,
                        trackingToken
                    )
                )
            }

            is CheckInStationSource.Position -> {
                val castSource =
                    CheckInStationSourceRest.Position.fromDomain(checkInStationSource)
                api.createPositionTracker(
                    TrackerCreationDataRest(
                        checkInStationId,
                        checkInStationName,
                        proposedStationId,
                        communityId,
                        TravelOptions(classLevel),
                        castSource,
                        beOutEnabled,
                        externalData,
                        trackingToken
                    )
                )
            }

            else -> {
                // This throws to the caller before any request is enqueued, but after the new
                // token has already been saved.
                throw RuntimeException("Unexpected check in station source")
            }
        }

        // From here on, the result or failure of the HTTP call is delivered only through the
        // callback.
        trackingResponse.enqueue(callback)
    }

    override fun fetchTrackerData(trackerCallback: HttpCallback<TrackerDataRest>) {
        // This blocks the caller's thread until the stored token is loaded. A null token leaves
        // the trackingToken query parameter out of the request.
        val token = runBlocking {
            trackingTokenStorage.loadToken()
        }
        api.fetchActiveTracker(token).enqueue(trackerCallback)
    }

    /**
     * Both create methods post to the same v3 path and differ only in the source type of the body.
     * The active tracker is read from a v2 path.
     */
    interface TrackerApi {
        @POST("v3/users/me/trackers")
        fun createPositionTracker(@Body trackerCreation: TrackerCreationDataRest<CheckInStationSourceRest.Position>): Call<TrackerDataRest>

        @POST("v3/users/me/trackers")
        fun createBeaconTracker(@Body trackerCreation: TrackerCreationDataRest<CheckInStationSourceRest.Beacon>): Call<TrackerDataRest>

        @GET("v2/users/me/trackers/active")
        fun fetchActiveTracker(@Query("trackingToken") trackingToken: String?): Call<TrackerDataRest>
    }
}
