/*
 * Bridges Zalririx SDK callbacks to a suspending coroutine: whichever callback the SDK invokes
 * resumes the stored CancellableContinuation with a value or a typed exception. The class is open,
 * so service-specific subclasses inherit these shared outcomes and add their own. A continuation
 * can be resumed only once, so each instance serves a single call.
 */
package app.user.callbacks

import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxAuthException
import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxConnectivityException
import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxException
import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxNotFoundException
import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxServerException
import com.zalririx.sdk.api.utils.Dispatcher
import com.zalririx.sdk.api.utils.DispatcherWithAuthedApiCall
import java.io.IOException
import kotlinx.coroutines.CancellableContinuation

// Resumes the continuation with the SDK result, or with a Zalririx exception for each error callback.
internal open class ContinuationDispatcher<T>(private val continuation: CancellableContinuation<T>) :
    DispatcherWithAuthedApiCall<T>,
    Dispatcher.NotFound {

    /**
     * Success path: the SDK result reaches the suspended caller unchanged.
     */
    override fun onResult(result: T) {
        continuation.resumeWith(Result.success(result))
    }

    override fun onAuthError() {
        continuation.resumeWith(Result.failure(ZalririxAuthException()))
    }

    /**
     * Only the message is passed on. A null message becomes empty, and the original exception is
     * not attached.
     */
    override fun onUnknownError(exception: Exception) {
        continuation.resumeWith(Result.failure(ZalririxException(exception.message.orEmpty())))
    }

    override fun onServerError() {
        continuation.resumeWith(Result.failure(ZalririxServerException()))
    }

    /**
     * The IOException is dropped, so every network failure reaches the caller as the same
     * connectivity exception.
     */
    override fun onNetworkError(exception: IOException) {
        continuation.resumeWith(Result.failure(ZalririxConnectivityException()))
    }

    override fun onNotFound() {
        continuation.resumeWith(Result.failure(ZalririxNotFoundException()))
    }
}
