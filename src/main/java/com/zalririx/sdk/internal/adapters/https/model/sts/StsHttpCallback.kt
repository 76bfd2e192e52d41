/*
 * Base Retrofit callback for STS calls that reduces outcomes to onSuccess with the body or
 * onFailure with an OpenIdConnectAuthErrorRest, so subclasses implement only those two.
 */
package com.zalririx.sdk.internal.adapters.https.model.sts

import app.auth.GsonProvider
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Suppress("TooGenericExceptionCaught")
internal abstract class StsHttpCallback<T> : Callback<T>, StsHttpErrorCallback {

    abstract fun onSuccess(response: T)

    override fun onFailure(call: Call<T>, t: Throwable) {
        onFailure(OpenIdConnectAuthErrorRest.of(t, -1))
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (response.isSuccessful) {
            onSuccess(response.body()!!)
        } else {
            val gson = GsonProvider.createGson()
            // A missing error body (the !! throws) or unparseable JSON lands in the catch, which
            // reports a fallback built from the exception instead.
            try {
                val errorBody = gson.fromJson(
                    response.errorBody()!!.string(),
                    OpenIdConnectAuthErrorRest::class.java
                )
                onFailure(errorBody)
            } catch (e: Exception) {
                onFailure(OpenIdConnectAuthErrorRest.of(e, response.code()))
            }
        }
    }
}
