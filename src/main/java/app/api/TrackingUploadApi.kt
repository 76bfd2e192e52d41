/*
 * Declares the backend calls for a tracker. Two blocking uploads send a batch of tracking events,
 * return the raw synchronous response and may throw. The suspending fetch and checkout calls
 * report failures as a Left instead of throwing.
 */
package app.api

import arrow.core.Either
import com.zalririx.sdk.api.services.tracking.domain.TrackerId
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseImpl
import com.zalririx.sdk.internal.adapters.https.model.HttpSynchronousResponse
import com.zalririx.sdk.internal.domains.events.TrackingEvent
import java.io.IOException
import okhttp3.ResponseBody

interface TrackingUploadApi {
    @Throws(IOException::class, InterruptedException::class)
    fun uploadTrackingEvents(
        trackerId: TrackerId,
        trackingEvents: List<TrackingEvent>
    ): HttpSynchronousResponse<ResponseBody>

    @Throws(IOException::class, InterruptedException::class)
    fun uploadTrackingEventsLegacy(
        trackerId: TrackerId,
        trackingEvents: List<TrackingEvent>
    ): HttpSynchronousResponse<ResponseBody>

    /**
     * Fetch a tracker from backend
     */
    suspend fun fetchTracker(trackerId: TrackerId): Either<ErrorResponseImpl, ResponseBody>

    /**
     * Tells the backend that the user checked out elsewhere.
     */
    suspend fun sendUserCheckoutEvent(trackerId: TrackerId): Either<ErrorResponseImpl, ResponseBody?>
}
