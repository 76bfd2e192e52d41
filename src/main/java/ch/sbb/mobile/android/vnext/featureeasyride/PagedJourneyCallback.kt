/*
 * Adapts the journey error dispatcher to a suspended coroutine. A result resumes the coroutine
 * with the paged journeys, even when that result is null, and an emitted error resumes it with
 * that throwable.
 */
package ch.sbb.mobile.android.vnext.featureeasyride

import com.zalririx.sdk.api.domains.PagedContainer
import com.zalririx.sdk.api.domains.journey.v3.JourneyV3
import bravazo.history.JourneyErrorDispatcher
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class PagedJourneyCallback(private val continuation: CancellableContinuation<PagedContainer<JourneyV3>?>) : JourneyErrorDispatcher() {
    override fun emitError(throwable: Throwable) {
        continuation.resumeWithException(throwable)
    }

    /**
     * Null is passed through unchanged, so the awaiting code must handle a missing page.
     */
    override fun onResult(pagedContainer: PagedContainer<JourneyV3>?) {
        continuation.resume(pagedContainer)
    }
}
