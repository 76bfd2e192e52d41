/*
 * Port for fetching a tracker's be-out notification payload by its id string, plus a small status
 * holder compared by its planned time.
 */
package com.zalririx.sdk.internal.services.draterio

import androidx.annotation.Keep

import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.services.draterio.BeOutNotificationPayload

import java.io.IOException

interface BeOutServicePort {

    @Throws(IOException::class)
    suspend fun fetchBeOutPayload(trackerId: String): BeOutNotificationPayload

    /**
     * Holds only the planned be-out time. The field is lateinit, so equals, hashCode and toString
     * throw if it was never set, for example after reading JSON that has no such key.
     */
    class BeOutStatus {
        /**
         * Keep stops the field from being stripped or renamed, so reflective deserialization can
         * still fill it.
         */
        @Keep
        private lateinit var drateRioPlannedTime: Instant

        override fun equals(other: Any?): Boolean {
            // The identity and type checks run before the field is read, so x.equals(x) and
            // comparisons with null or other types never throw, even when the time is unset.
            if (this === other) return true
            if (other !is BeOutStatus) return false
            if (drateRioPlannedTime != other.drateRioPlannedTime) return false
            return true
        }

        override fun hashCode(): Int {
            return drateRioPlannedTime.hashCode()
        }

        override fun toString(): String {
            return "DrateRioStatus(drateRioPlannedTime=$drateRioPlannedTime)"
        }
    }
}
