/*
 * Obtains the OpenID Connect discovery document, keeps it in memory and in TokenStore with a
 * seven-day expiry, and checks it against the login host before returning it. getOrFetchDiscovery
 * uses the in-memory and stored copies to decide whether to refetch, calls fetchDiscovery over
 * OkHttp, and persists the result. When fetching fails it falls back to the stored copy. The
 * discoveryData field is the cache shared between calls, and validateForHost runs on every
 * returned document, whether fresh or stored.
 */
package ch.sbb.spc

import app.calsara.TokenStore
import app.ui.CallContinuation
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.closeQuietly
import org.slf4j.LoggerFactory

class DiscoveryRepository(
    private val client: OkHttpClient, private val gson: Gson, private val store: TokenStore,
) {
    /**
     * Gson fills each field from the JSON key named in its SerializedName.
     */
    data class DiscoveryData(
        @SerializedName("authorization_endpoint")
        val authorizationEndpoint: String,
        @SerializedName("token_endpoint")
        val tokenEndpoint: String,
        @SerializedName("userinfo_endpoint")
        val userinfoEndpoint: String,
        @SerializedName("introspection_endpoint")
        private val introspectionEndpoint: String?,
        @SerializedName("revocation_endpoint")
        val revocationEndpoint: String,
        @SerializedName("issuer")
        val issuer: String,
        @SerializedName("jwks_uri")
        private val jwksUri: String,
        @SerializedName("scopes_supported")
        private val scopesSupported: List<String>,
        @SerializedName("response_types_supported")
        private val responseTypesSupported: List<String>,
        @SerializedName("response_modes_supported")
        private val responseModesSupported: List<String>?,
        @SerializedName("grant_types_supported")
        private val grantTypesSupported: List<String>,
        @SerializedName("code_challenge_methods_supported")
        private val codeChallengeMethodsSupported: List<String>,
        @SerializedName("token_endpoint_auth_methods_supported")
        private val tokenEndpointAuthMethodsSupported: List<String>,
        @SerializedName("introspection_endpoint_auth_methods_supported")
        private val introspectionEndpointAuthMethodsSupported: List<String>?,
        @SerializedName("ui_locales_supported")
        private val uiLocalesSupported: List<String>?,
        @SerializedName("subject_types_supported")
        private val subjectTypesSupported: List<String>,
        @SerializedName("id_token_signing_alg_values_supported")
        private val idTokenSigningAlgValuesSupported: List<String>,
        @SerializedName("claim_types_supported")
        private val claimTypesSupported: List<String>?,
        @SerializedName("claims_supported")
        private val claimsSupported: List<String>?,
        @SerializedName("request_uri_parameter_supported")
        private val requestUriParameterSupported: Boolean?,
    ) {

        @Throws(InvalidDiscoveryDataException::class)
        fun validateForHost(host: String) {
            // Throws unless all five endpoint URLs contain host as a substring and the lists hold
            // openid, code, authorization_code, S256 and none. That is, the provider must offer
            // the code flow with PKCE and no client authentication at the token endpoint. The
            // nullable fields are never checked.
            if (!issuer.contains(host) || !authorizationEndpoint.contains(host) || !tokenEndpoint.contains(host) || !userinfoEndpoint.contains(
                    host
                ) || !revocationEndpoint.contains(host) || !scopesSupported.contains(
                    "openid"
                ) || !responseTypesSupported.contains(
                    "code"
                ) || !grantTypesSupported.contains(
                    "authorization_code"
                ) || !codeChallengeMethodsSupported.contains(
                    "S256"
                ) || !tokenEndpointAuthMethodsSupported.contains("none")
            ) {
                throw InvalidDiscoveryDataException()
            }
        }
    }

    /**
     * Pairs a document with the moment it stops being fresh; this is the form saved to and loaded
     * from TokenStore.
     */
    data class DiscoveryDataPersistence(
        val data: DiscoveryData,
        val validUntil: Date,
    )

    class InvalidDiscoveryDataException() :
        Exception("loaded discovery data is not valid")

    class DiscoveryLoadException(cause: Throwable) :
        Exception("cannot load discovery data from token store", cause)

    class DiscoveryFetchException(
        private val code: Int? = null, message: String? = null, cause: Throwable? = null,
    ) : Exception(message, cause)

    companion object {
        private val LOG = LoggerFactory.getLogger(DiscoveryRepository::class.java)
    }

    /**
     * In-memory copy kept across calls; null until the first successful fetch or stored fallback.
     */
    private var discoveryData: DiscoveryDataPersistence? = null

    // GET the discovery document from the given url
    @Throws(DiscoveryFetchException::class)
    private suspend fun fetchDiscovery(url: String): DiscoveryData {
        val request = Request.Builder().url(url).get().build()
        val call = client.newCall(request)
        try {
            // Suspends until CallContinuation, passed to enqueue as the call's callback, resumes
            // the coroutine; it is also registered as the cancellation handler.
            val response: Response = suspendCancellableCoroutine { continuation ->
                val callback = CallContinuation(call, continuation)
                call.enqueue(callback)
                continuation.invokeOnCancellation(callback)
            }
            return if (response.isSuccessful) {
                // A missing body makes !! throw, and the catch below turns that into a
                // DiscoveryFetchException.
                val reader = response.body!!.charStream()
                val data = gson.fromJson(reader, DiscoveryData::class.java)
                reader.closeQuietly()
                data
            } else {
                throw DiscoveryFetchException(response.code, response.message)
            }
        } catch (e: java.lang.Exception) {
            // Every failure, including the non-success exception thrown just above, is logged and
            // rethrown as a DiscoveryFetchException with the original as cause.
            LOG.error("failed to get discovery", e)
            throw DiscoveryFetchException(message = "fetching discovery data failed", cause = e)
        }
    }

    @Throws(DiscoveryLoadException::class, InvalidDiscoveryDataException::class)
    suspend fun getOrFetchDiscovery(
        settings: Settings,
        forceDiscoveryRefresh: Boolean,
    ): DiscoveryData {
        val discoveryDataPersistence = store.loadDiscoveryData()
        // Refetch when nothing is cached or the cached copy has expired. Also refetch when the
        // cached copy is still fresh but a stored copy exists and has expired. A fresh cache with
        // a fresh or absent stored copy is reused.
        val shouldFetchNew: Boolean = when {
            discoveryData == null -> true
            discoveryData!!.validUntil.after(Calendar.getInstance().time) -> {
                discoveryDataPersistence != null &&
                        discoveryDataPersistence.validUntil.before(Calendar.getInstance().time)
            }
            else -> true
        }
        LOG.debug("discovering OIDC...")
        if (forceDiscoveryRefresh || shouldFetchNew) {
            try {
                LOG.info("Fetching new discovery data...")
                val data = fetchDiscovery(settings.discoveryUrl)
                // Expiry is now plus seven calendar days, at the same time of day.
                val validUntil = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 7) }.time
                discoveryData = DiscoveryDataPersistence(data, validUntil)
                store.saveDiscoveryData(discoveryData!!)
            } catch (error: DiscoveryFetchException) {
                // A failed fetch is only logged; the old cached copy, even if expired, stays in
                // place and is returned below.
                LOG.error("discovering OIDC failed, falling back to stored", error)
            }
        }
        // The stored copy applies only when nothing is cached, and its validUntil is not checked.
        // If it is null too, !! throws and the caller gets a DiscoveryLoadException.
        if (discoveryData == null) {
            try {
                discoveryData = discoveryDataPersistence!!
            } catch (throwable: Exception) {
                throw DiscoveryLoadException(throwable)
            }
        }
        // Whichever copy is returned, a host mismatch or missing capability throws
        // InvalidDiscoveryDataException here.
        discoveryData!!.data.validateForHost(settings.hostLogin)
        return discoveryData!!.data
    }
}
