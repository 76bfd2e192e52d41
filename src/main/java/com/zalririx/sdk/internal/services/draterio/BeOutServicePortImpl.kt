/*
 * Implements BeOutServicePort with a Retrofit-generated BeOutApi: fetchBeOutPayload passes the
 * tracker id to a GET and returns the decoded BeOutStatusRest as the payload, since that class
 * implements BeOutNotificationPayload. No mapping or caching happens in between.
 */
package com.zalririx.sdk.internal.services.draterio

import androidx.annotation.Keep

import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.services.draterio.BeOutInOutStatus
import com.zalririx.sdk.api.services.draterio.BeOutNotificationPayload
import com.zalririx.sdk.api.services.tracking.domain.TrackerId

import java.io.IOException

import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * Calls go through the Retrofit instance passed in; the name suggests it adds authorization.
 */
class BeOutServicePortImpl(authorized: Retrofit) : BeOutServicePort {

    /**
     * Created once, when this object is constructed; every fetch reuses the same proxy.
     */
    private val api: BeOutApi = authorized.create(BeOutApi::class.java)

    @Throws(IOException::class)
    override suspend fun fetchBeOutPayload(trackerId: String): BeOutNotificationPayload {
        // The suspend Retrofit call raises IOException on network failure, and an HTTP error
        // status also raises an exception instead of returning a payload.
        return api.getBeOutStatus(trackerId)
    }

    /**
     * A single endpoint whose decoded body type is BeOutStatusRest, which the converter on the
     * given Retrofit must be able to build.
     */
    interface BeOutApi {

        /**
         * The path is relative, so it is resolved against the Retrofit base URL; trackerId is
         * URL-encoded into the path.
         */
        @GET("v2/trackers/{trackerId}/drateRioStatus")
        suspend fun getBeOutStatus(@Path("trackerId") trackerId: String): BeOutStatusRest
    }

    /**
     * Keep on every property keeps the names that the JSON maps to. equals and hashCode cover all
     * five fields, using the usual 31 multiplier.
     */
    class BeOutStatusRest(
        @Keep override val status: BeOutInOutStatus,
        @Keep override val updatedAt: Instant,
        @Keep override val countdownDuration: Duration,
        @Keep override val trackerId: TrackerId,
        @Keep override val userId: String
    ) : BeOutNotificationPayload {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Only another BeOutStatusRest can be equal; a different BeOutNotificationPayload with
            // the same five values is not.
            if (other !is BeOutStatusRest) return false

            if (status != other.status) return false
            if (updatedAt != other.updatedAt) return false
            if (countdownDuration != other.countdownDuration) return false
            if (trackerId != other.trackerId) return false
            if (userId != other.userId) return false

            return true
        }

        override fun hashCode(): Int {
            // Example: if the five field hashes were 1, 2, 3, 4 and 5, the steps give 33, 1026,
            // 31810 and finally 986115; larger values wrap on Int overflow without error.
            return (((status.hashCode() * 31 + updatedAt.hashCode()) * 31 + countdownDuration.hashCode()) *
                31 + trackerId.hashCode()) * 31 + userId.hashCode()
        }

        override fun toString(): String {
            // Lists all five fields in declaration order.
            return "DrateRioStatusRest(status=$status, updatedAt=$updatedAt, countdownDuration=$countdownDuration, trackerId=$trackerId, userId=$userId)"
        }
    }


}
