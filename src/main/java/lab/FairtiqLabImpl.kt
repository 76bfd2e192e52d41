/*
 * Both lookups build the same kind of HTTP callback, which turns the outcome into a dispatcher
 * call. Found data goes to onResult, and an empty body or a not-found error goes to onNotFound.
 * Other failures go first to CommonErrorHandler and only then to onUnknownError.
 */
package lab

import api.LabExperimentApi
import app.auth.CommonErrorHandler
import com.zalririx.sdk.api.domains.lab.FtqLabExperiment
import com.zalririx.sdk.api.services.lab.ZalririxLab
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseInternal
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback

/** The SDK's lab experiments from its API: the current one, or one by its code. */
class FairtiqLabImpl(private val api: LabExperimentApi) : ZalririxLab {

    override fun getCurrentFtqLabExperiment(dispatcher: ZalririxLab.GetFtqLabExperimentDispatcher) =
        api.fetchExperiment(callback(dispatcher))

    override fun getFtqLabExperimentByCode(code: String, dispatcher: ZalririxLab.GetFtqLabExperimentDispatcher) =
        api.fetchExperimentByCode(code, callback(dispatcher))

    private fun callback(dispatcher: ZalririxLab.GetFtqLabExperimentDispatcher) = object : HttpCallback<FtqLabExperiment?>() {
        override fun onSuccess(data: FtqLabExperiment?) {
            // A successful response without a body counts as not found, the same as a
            // NOT_FOUND_ERROR.
            if (data != null) dispatcher.onResult(data) else dispatcher.onNotFound()
        }

        override fun onFailure(errorResponse: ErrorResponseInternal) {
            // A true result means the shared handler took the error, so no second dispatcher call
            // follows here.
            if (CommonErrorHandler.handleError(errorResponse, dispatcher)) return
            if (errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR) dispatcher.onNotFound()
            else dispatcher.onUnknownError(Exception(errorResponse.message, errorResponse.getThrowable()))
        }
    }
}
