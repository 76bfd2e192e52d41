/*
 * Bridges an HTTP response for the active payment profile to the dispatcher: a present profile
 * goes to onResult, while a missing body and every failure share one error path that first tries
 * the shared authenticated-error handler, then maps not-found to onNotFound and reports the rest
 * as unknown.
 */
package app.api

import app.auth.CommonErrorHandler
import com.zalririx.sdk.api.domains.user.payment.PaymentProfile
import com.zalririx.sdk.api.services.User
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseImpl
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseInternal
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback

class PaymentProfileCallback(
    private val dispatcher: User.ActivePaymentProfileDispatcher,
) : HttpCallback<PaymentProfile>() {

    override fun onSuccess(profile: PaymentProfile?) {
        if (profile != null) {
            dispatcher.onResult(profile)
        } else {
            // A null body is turned into a failure, so it takes the same error path as a failed
            // request.
            onFailure(ErrorResponseImpl(204, 204, "Empty PaymentProfile."))
        }
    }

    override fun onFailure(errorResponse: ErrorResponseInternal) {
        if (CommonErrorHandler.handleAuthedError(errorResponse, dispatcher)) {
            // already handled by the common error handler
            return
        } else if (errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR) {
            return dispatcher.onNotFound()
        }

        dispatcher.onUnknownError(Exception(errorResponse.message, errorResponse.getThrowable()))
    }
}
