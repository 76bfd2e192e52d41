/*
 * Wraps the callback-based tracker data fetch in a suspending call that resumes once with either
 * the tracker data or an error response.
 */
package app.api

import arrow.core.Either
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseImpl
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseInternal
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback
import com.zalririx.sdk.internal.adapters.https.model.TrackerDataRest
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Sugar to transform [TrackerDataApi.fetchTrackerData] into a convenient suspending function.
 */
suspend fun TrackerDataApi.awaitTrackerData(): Either<ErrorResponseInternal, TrackerDataRest> = suspendCancellableCoroutine { continuation ->
    fetchTrackerData(object : HttpCallback<TrackerDataRest>() {
        override fun onSuccess(rest: TrackerDataRest?) {
            // A null body is not treated as success: it resumes with a Left carrying code 404, so
            // callers see one error shape for both cases.
            rest?.let { continuation.resume(Either.Right(it))
            } ?: continuation.resume(Either.Left(ErrorResponseImpl(404, 404, "empty tracker data")))
        }

        override fun onFailure(errorResponse: ErrorResponseInternal) {
            continuation.resume(Either.Left(errorResponse))
        }
    })
}
