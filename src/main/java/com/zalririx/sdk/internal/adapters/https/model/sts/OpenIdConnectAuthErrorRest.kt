/*
 * Gson model of an STS OAuth error body. Its factory builds the same shape from a thrown
 * exception, so transport and parse failures reach callers like server-sent errors.
 */
package com.zalririx.sdk.internal.adapters.https.model.sts

import androidx.annotation.Keep
import com.zalririx.sdk.api.oidc.OpenIdConnectAuthError
import com.google.gson.annotations.SerializedName
import java.io.IOException

@Keep
internal data class OpenIdConnectAuthErrorRest(
    @SerializedName("error") val error: String,
    @SerializedName("error_description") val description: String,
    @SerializedName("error_hint") val hint: String?,
) {
    /**
     * IOException maps to NETWORK_ERROR, and anything else, such as Gson's JsonSyntaxException,
     * maps to UNKNOWN_ERROR. An exception with a null message yields the description "Error:
     * null".
     */
    companion object {

        /**
         * Returns the error type for [t].
         */
        private fun errorTypeOf(t: Throwable): OpenIdConnectAuthError.Type =
            when (t) {
                is IOException -> OpenIdConnectAuthError.Type.NETWORK_ERROR
                else -> OpenIdConnectAuthError.Type.UNKNOWN_ERROR
            }

        /**
         * Default error used when we simply got an exception.
         */
        fun of(
            t: Throwable,
            statusCode: Int
        ) = OpenIdConnectAuthErrorRest(error = errorTypeOf(t).rawValue, description = "Error: ${t.message}", hint = null)
    }
}
