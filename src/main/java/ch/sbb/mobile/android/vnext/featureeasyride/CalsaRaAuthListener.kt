/*
 * Bridges the SDK's authentication listener to a suspended coroutine. Success resumes it with
 * Unit, and failure resumes it with an exception mapped from the error kind; each outcome is also
 * posted to the manager as a message. The requesting callback only posts the token value and
 * leaves the coroutine suspended. A continuation throws if resumed twice, so one listener serves a
 * single authentication attempt.
 */
package ch.sbb.mobile.android.vnext.featureeasyride

import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxAuthException
import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxConnectivityException
import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxException
import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxNotFoundException
import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxUserBlockedException
import com.zalririx.sdk.api.services.authentication.AuthenticationError
import com.zalririx.sdk.api.services.authentication.CalsaRaAuthenticator
import com.zalririx.sdk.api.services.authentication.CalsaRaToken
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class CalsaRaAuthListener(
    private val manager: BravaZoManager,
    private val continuation: CancellableContinuation<Unit>
) : CalsaRaAuthenticator.Listener {
    override fun onFailure(error: AuthenticationError) {
        manager.postMessage("CalsaRaAuthenticator [failure] ${error.javaClass.simpleName}", false)
        // The when covers each error kind listed. Kinds without their own exception become a
        // generic ZalririxException named after the kind, and ApiError uses its message, or
        // "ApiError" when the message is null.
        val exception = when (error) {
            is AuthenticationError.BlockedUser -> ZalririxUserBlockedException()
            is AuthenticationError.Connectivity -> ZalririxConnectivityException()
            is AuthenticationError.DoesNotExist -> ZalririxNotFoundException()
            is AuthenticationError.InvalidCredentials -> ZalririxAuthException()
            is AuthenticationError.InvalidPhoneNumber -> ZalririxException("InvalidPhoneNumber")
            is AuthenticationError.NoNewUsers -> ZalririxException("NoNewUsers")
            is AuthenticationError.TooManyRequests -> ZalririxException("TooManyRequests")
            is AuthenticationError.ApiError -> ZalririxException(error.message ?: "ApiError")
        }
        // The awaiting caller sees this exception thrown at its suspension point.
        continuation.resumeWithException(exception)
    }

    override fun onSuccess() {
        manager.postMessage("CalsaRaAuthenticator [success]")
        continuation.resume(Unit)
    }

    override fun onRequesting(calsaRaToken: CalsaRaToken) {
        // Does not resume, so the coroutine stays suspended until onSuccess or onFailure arrives.
        manager.postMessage("CalsaRaAuthenticator [requesting] ${calsaRaToken.value()}", false)
    }
}
