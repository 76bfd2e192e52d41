/*
 * Fetches three things for a community through suspending Retrofit calls: its tracking parameters,
 * its extent as a feature collection, and a server time read from the extent's Last-Modified
 * header. Each method reports every outcome as an Either. Right holds a usable value. Left holds
 * one of three things: an error parsed from the server's error body, an error built with code 204
 * when the body or header is missing, or a caught non-fatal throwable. Fatal throwables are
 * rethrown by nonFatalOrThrow instead of being wrapped. The two GET methods use identical success
 * and error handling.
 */
package app.http.adapters

import app.auth.GsonProvider
import app.api.TrackingParametersApi as TrackingParametersAdapter
import com.zalririx.sdk.api.domains.FeatureCollection
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.services.tracking.domain.CommunityId
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseImpl
import com.zalririx.sdk.internal.domains.TrackingParameters
import arrow.core.Either
import arrow.core.nonFatalOrThrow
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.HEAD

class TrackingParametersHttpAdapterImpl(authorized: Retrofit) : TrackingParametersAdapter {

    private val api: TrackingParametersApi = authorized.create(TrackingParametersApi::class.java)

    override suspend fun getFeatureCollection(communityId: CommunityId): Either<ErrorResponseImpl, FeatureCollection> =
        try {
            // A 2xx status with no body yields Left with code 204, so callers never receive a null
            // collection.
            val response = api.fetchExtentRemote(communityId.value())
            when {
                response.isSuccessful -> {
                    when (val body = response.body()) {
                        null -> Either.Left(
                            ErrorResponseImpl(204, -1, "Empty body"),
                        )

                        else -> Either.Right(body)
                    }
                }

                else -> {
                    // For a non-2xx status, the error body is read as text and parsed as JSON into
                    // ErrorResponseImpl. If parsing gives null, the fallback keeps the HTTP status
                    // code; for example, a 503 becomes ErrorResponseImpl(503, -1, "Empty error
                    // body"). Malformed JSON throws instead and is handled by the catch below.
                    val errorBodyString = response.errorBody()?.string() ?: ""
                    val error =
                        GsonProvider.createGson().fromJson(errorBodyString, ErrorResponseImpl::class.java)
                    Either.Left(
                        error ?: ErrorResponseImpl(
                            response.code(),
                            -1,
                            "Empty error body",
                        ),
                    )
                }
            }
        } catch (throwable: Throwable) {
            // Network failures, JSON parse errors and other non-fatal exceptions become a Left
            // that wraps the throwable. Fatal ones propagate out of the suspend function.
            Either.Left(ErrorResponseImpl(throwable.nonFatalOrThrow()))
        }


    override suspend fun getServerTime(communityId: CommunityId): Either<ErrorResponseImpl, Instant> {
        return try {
            // HEAD fetches only the headers of the extent resource. The Last-Modified date is
            // converted from a Date into epoch milliseconds.
            val response = api.headExtent(communityId.value())
            // getDate returns null when the header is absent or cannot be parsed. The status code
            // is not checked here, so any response that carries a parseable Last-Modified header
            // yields Right.
            val instant = response.headers().getDate("Last-Modified")?.let {
                Instant.ofEpochMilli(it.time)
            }

            when {
                instant != null -> {
                    Either.Right(instant)
                }

                else -> {
                    Either.Left(
                        ErrorResponseImpl(204, -1, "No valid Last-Modified header"),
                    )
                }
            }
        } catch (throwable: Throwable) {
            Either.Left(ErrorResponseImpl(throwable.nonFatalOrThrow()))
        }
    }

    override suspend fun getTrackingParameters(communityId: CommunityId): Either<ErrorResponseImpl, TrackingParameters> =
        try {
            // This uses the same status, empty-body and error-body handling as
            // getFeatureCollection, applied to the parameters resource.
            val response = api.fetchTrackingParametersRemote(communityId.value())
            when {
                response.isSuccessful -> {
                    when (val body = response.body()) {
                        null -> Either.Left(
                            ErrorResponseImpl(204, -1, "Empty body"),
                        )

                        else -> Either.Right(body)
                    }
                }

                else -> {
                    val errorBodyString = response.errorBody()?.string() ?: ""
                    val error =
                        GsonProvider.createGson().fromJson(errorBodyString, ErrorResponseImpl::class.java)
                    Either.Left(
                        error ?: ErrorResponseImpl(
                            response.code(),
                            -1,
                            "Empty error body",
                        ),
                    )
                }
            }
        } catch (throwable: Throwable) {
            Either.Left(ErrorResponseImpl(throwable.nonFatalOrThrow()))
        }

    /**
     * The paths start with a slash, so Retrofit resolves them from the host root of the base URL
     * and ignores any path segments the base URL contains.
     */
    interface TrackingParametersApi {
        @GET("/v1/trackingParameters/{communityId}")
        suspend fun fetchTrackingParametersRemote(
            @retrofit2.http.Path("communityId") communityId: String,
        ): Response<TrackingParameters>

        /**
         * The response type is Void because a HEAD response has no body; only its headers are
         * used.
         */
        @HEAD("/v1/trackingParameters/{communityId}/extent")
        suspend fun headExtent(
            @retrofit2.http.Path("communityId") communityId: String,
        ): Response<Void>

        @GET("/v1/trackingParameters/{communityId}/extent")
        suspend fun fetchExtentRemote(
            @retrofit2.http.Path("communityId") communityId: String,
        ): Response<FeatureCollection>
    }
}
