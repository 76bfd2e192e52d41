/*
 * Abstracts enqueueing and cancelling of per-tracker flushing and scheduling background work; two
 * of the enqueue methods return the created request's UUID.
 */
package flushing

import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.services.tracking.domain.TrackerId
import java.util.UUID

interface WorkManagerFacade {
    fun cancelAll()

    fun enqueueImmediateFlushing(trackerId: TrackerId, interval: Duration): UUID
    fun enqueueScheduling(trackerId: TrackerId, interval: Duration): UUID

    fun enqueueSchedulingForLateEvents(trackerId: TrackerId)
}
