package infomapping

import app.api.TokenApi
import com.zalririx.sdk.api.domains.Info
import com.zalririx.sdk.api.services.Info as InfoProvider
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseImpl
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback
import com.zalririx.sdk.internal.adapters.json.InfoRest
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Test

/** The SDK's info call (ZalririxSdk.infoProvider): every answer of the server reaches the caller once. */
class InfoServiceTest {

    private val outcomes = mutableListOf<String>()
    private val dispatcher = object : InfoProvider.GetInfoDispatcher {
        override fun onResult(result: Info) { outcomes.add("result") }
        override fun onUnknownError(e: Exception) { outcomes.add("unknown error") }
        override fun onNetworkError(e: IOException) { outcomes.add("network error") }
        override fun onServerError() { outcomes.add("server error") }
    }

    @Test
    fun anEmptySuccessfulAnswerReachesTheCallerAsAnError() {
        // a successful status with no body (an empty 204): HttpCallback hands on the null body
        InfoService(object : TokenApi {
            override fun fetchInfo(callback: HttpCallback<InfoRest?>) = callback.onSuccess(null)
        }).getInfo(dispatcher)

        assertEquals(listOf("unknown error"), outcomes)
    }

    @Test
    fun aRefusedRequestReachesTheCallerAsAnError() {
        // the server refuses the request (403): an error kind that the common handler leaves to the caller
        InfoService(object : TokenApi {
            override fun fetchInfo(callback: HttpCallback<InfoRest?>) = callback.onFailure(ErrorResponseImpl(403, -1, "Forbidden"))
        }).getInfo(dispatcher)

        assertEquals(listOf("unknown error"), outcomes)
    }
}
