/*
 * Fetches the info resource asynchronously and hands the parsed InfoRest, or the failure, to the
 * caller's callback. The User-Agent header is built on every call from the Android context and the
 * SDK parameters.
 */
package app.http.adapters

import android.content.Context
import app.api.TokenApi
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback
import com.zalririx.sdk.internal.adapters.json.InfoRest
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters
import com.zalririx.sdk.internal.domains.UserAgentFactory
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Header

class InfoHttpAdapterImpl(
    private val context: Context,
    authorizedV1WithoutClock: Retrofit,
    private val zalririxSdkParameters: ZalririxSdkParameters,
) : TokenApi {
    interface Api {
        @GET("info")
        fun getInfo(@Header("User-Agent") userAgent: String): Call<InfoRest?>
    }

    private val infoApi: Api = authorizedV1WithoutClock.create(Api::class.java)

    override fun fetchInfo(callback: HttpCallback<InfoRest?>) {
        // enqueue returns at once, and Retrofit invokes the callback when the call completes.
        infoApi.getInfo(UserAgentFactory.userAgent(context, zalririxSdkParameters).value).enqueue(callback)
    }
}
