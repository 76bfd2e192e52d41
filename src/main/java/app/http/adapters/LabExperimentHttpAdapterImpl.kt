/*
 * Fetches lab experiments through two Retrofit instances: the current user's experiment goes
 * through the authorized v1 instance, and the lookup by code goes through the unauthorized one.
 * Each call is enqueued and its result goes to the caller's callback.
 */
package app.http.adapters

import api.LabExperimentApi
import com.zalririx.sdk.api.domains.lab.FtqLabExperiment
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path

class LabExperimentHttpAdapterImpl(
    unauthorized: Retrofit,
    authorizedV1: Retrofit,
) : LabExperimentApi {
    interface AuthorizedApi {
        @GET("ftqLabExperiment")
        fun getExperiment(
        ): Call<FtqLabExperiment?>
    }

    interface NotAuthorizedApi {
        /**
         * The code is placed after the literal "code:" prefix in the path segment, and Retrofit
         * URL-encodes the value by default.
         */
        @GET("ftqLabExperiments/code:{code}")
        fun getExperimentByCode(
            @Path("code") code: String,
        ): Call<FtqLabExperiment?>
    }

    private val authorizedApi: AuthorizedApi = authorizedV1.create(AuthorizedApi::class.java)
    /**
     * Each interface is bound to its own instance, so moving an endpoint to the other interface
     * changes whether that request is authorized.
     */
    private val notAuthorizedApi: NotAuthorizedApi =
        unauthorized.create(NotAuthorizedApi::class.java)

    override fun fetchExperiment(callback: HttpCallback<FtqLabExperiment?>) {
        authorizedApi.getExperiment()
            .enqueue(callback)
    }

    override fun fetchExperimentByCode(
        code: String,
        callback: HttpCallback<FtqLabExperiment?>,
    ) {
        notAuthorizedApi.getExperimentByCode(code)
            .enqueue(callback)
    }
}
