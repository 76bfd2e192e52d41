package infomapping

import app.api.TokenApi
import app.auth.CommonErrorHandler
import com.zalririx.sdk.api.services.Info
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseInternal
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback
import com.zalririx.sdk.internal.adapters.json.InfoRest

class InfoService(
    private val infoHttpAdapter: TokenApi,
) : Info {

    override fun getInfo(dispatcher: Info.GetInfoDispatcher) {
        // Every result goes to the dispatcher: mapped Info on success (an empty body as an unknown
        // error), the common error handler on failure, and an unknown error for kinds it leaves.
        infoHttpAdapter.fetchInfo(object : HttpCallback<InfoRest?>() {
            override fun onSuccess(response: InfoRest?) {
                response?.let { dispatcher.onResult(InfoMapper.toInfo(it)) }
                    ?: dispatcher.onUnknownError(Exception("Empty info response."))
            }

            override fun onFailure(errorResponse: ErrorResponseInternal) {
                if (!CommonErrorHandler.handleError(errorResponse, dispatcher))
                    dispatcher.onUnknownError(Exception(errorResponse.message, errorResponse.getThrowable()))
            }
        })
    }
}
