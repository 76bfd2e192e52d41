/*
 * Connects tracking operations to HTTP endpoints through one Retrofit interface built from the
 * injected authorized instance. The two batch uploads are synchronous: they block while the
 * tracking token is read from storage, run the call on the calling thread and wrap the raw
 * response whatever its status. The checkout and tracker fetch are suspend functions that return
 * Either, turning unsuccessful responses and caught exceptions into ErrorResponseImpl. Uploads and
 * the tracker fetch read the stored token on every call, while the checkout request sends none.
 */
package app.http.adapters

import app.api.TrackingUploadApi
import arrow.core.Either
import arrow.core.flatten
import arrow.core.left
import arrow.core.right
import app.auth.GsonProvider
import app.auth.TrackingTokenStorage
import com.zalririx.sdk.api.services.tracking.domain.TrackerId
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseImpl
import com.zalririx.sdk.internal.adapters.https.model.HttpSynchronousResponse
import com.zalririx.sdk.internal.domains.TrackingEventSource
import com.zalririx.sdk.internal.domains.events.CheckoutEvent
import com.zalririx.sdk.internal.domains.events.CheckoutReason
import com.zalririx.sdk.internal.domains.events.TrackingEvent
import java.io.IOException
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import timing.TrackingTimer

class EventsHttpAdapterImpl(
    authorized: Retrofit,
    private val serverClock: TrackingTimer,
    private val trackingTokenStorage: TrackingTokenStorage,
) : TrackingUploadApi {
    /**
     * Keeps the Kotlin List parameters from appearing as wildcard types in the Java signatures,
     * because Retrofit rejects wildcards in method parameters.
     */
    @JvmSuppressWildcards
    interface Api {
        /**
         * The whole list goes out as one request body, and a null token leaves out the
         * trackingToken query parameter.
         */
        @POST("v2/users/me/trackers/{trackerId}/eventBatches")
        fun postEventBatch(
            @Path("trackerId") trackerId: String,
            @Query("trackingToken") trackingToken: String?,
            @Body trackingEvent: List<TrackingEvent>
        ): Call<ResponseBody>

        /**
         * Same shape as postEventBatch but posts to the lateEventBatches path; only
         * uploadTrackingEventsLegacy uses it.
         */
        @POST("v2/users/me/trackers/{trackerId}/lateEventBatches")
        fun postLateEventBatch(
            @Path("trackerId") trackerId: String,
            @Query("trackingToken") trackingToken: String?,
            @Body trackingEvent: List<TrackingEvent>
        ): Call<ResponseBody>

        /**
         * Returning Response instead of the body means an HTTP error code does not throw, so the
         * caller has to check isSuccessful itself.
         */
        @POST("v1/users/me/trackers/{trackerId}/userCheckoutEvents")
        suspend fun postUserCheckoutEvent(
            @Path("trackerId") trackerId: String,
            @Body checkoutEvent: CheckoutEvent
        ): Response<ResponseBody>

        @GET("v2/users/me/trackers/{trackerId}")
        suspend fun getTracker(
            @Path("trackerId") trackerId: String,
            @Query("trackingToken") trackingToken: String?
        ): Response<ResponseBody>
    }

    /**
     * The Retrofit proxy is created once for each adapter and reused by every call.
     */
    private val api: Api = authorized.create(Api::class.java)

    // Non-fatal exceptions thrown by the call are turned into an ErrorResponseImpl
    override suspend fun sendUserCheckoutEvent(trackerId: TrackerId): Either<ErrorResponseImpl, ResponseBody?> = Either.catch {
        // The event is stamped with the current state of the server clock and always carries
        // CLOSED_ELSEWHERE and USER.
        val response = this.api.postUserCheckoutEvent(
            trackerId.value(),
            CheckoutEvent(
                serverClock.currentState(),
                false,
                CheckoutReason.CLOSED_ELSEWHERE,
                TrackingEventSource.USER
            )
        )

        if (response.isSuccessful) {
            response.body().right()
        } else {
            // A missing error body is read as empty text; whenever Gson parses it to null, the
            // fallback below keeps the HTTP code with -1 and a fixed message.
            val errorBody = response.errorBody()?.string() ?: ""
            val errorResponse: ErrorResponseImpl =
                GsonProvider.createGson()
                    .fromJson(errorBody, ErrorResponseImpl::class.java)
                    ?: ErrorResponseImpl(response.code(), -1, "Empty error body")

            // The error is returned as a Left value inside the catch block, so flatten merges it
            // with the Left values made from exceptions.
            errorResponse.left()
        }
    }.mapLeft { ErrorResponseImpl(it) }.flatten()

    @Throws(IOException::class, InterruptedException::class)
    override fun uploadTrackingEvents(
        trackerId: TrackerId,
        trackingEvents: List<TrackingEvent>
    ): HttpSynchronousResponse<ResponseBody> {
        // Both the token read and execute() block the calling thread until they finish.
        val token = runBlocking { trackingTokenStorage.loadToken() }
        val response = this.api.postEventBatch(
            trackerId.value(),
            token,
            trackingEvents
        ).execute()
        // Error statuses are wrapped too, while IOException from execute() propagates to the
        // caller.
        return HttpSynchronousResponse(response)
    }

    @Throws(IOException::class, InterruptedException::class)
    override fun uploadTrackingEventsLegacy(
        trackerId: TrackerId,
        trackingEvents: List<TrackingEvent>
    ): HttpSynchronousResponse<ResponseBody> {
        val token = runBlocking { trackingTokenStorage.loadToken() }
        val response = this.api.postLateEventBatch(
            trackerId.value(),
            token,
            trackingEvents
        ).execute()
        return HttpSynchronousResponse(response)
    }

    /**
     * A success status with a null body counts as failure, so both a 204 and a 500 become
     * ErrorResponseImpl(code, -1, message).
     */
    override suspend fun fetchTracker(trackerId: TrackerId): Either<ErrorResponseImpl, ResponseBody> = Either.catch {
        val response = api.getTracker(trackerId.value(), trackingTokenStorage.loadToken())
        val body = response.body()
        if (response.isSuccessful && body != null) body.right()
        else ErrorResponseImpl(response.code(), -1, response.message()).left()
    }.mapLeft { ErrorResponseImpl(it) }.flatten()
}
