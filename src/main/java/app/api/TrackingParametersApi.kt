package app.api

import arrow.core.Either
import com.zalririx.sdk.api.domains.FeatureCollection
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.services.tracking.domain.CommunityId
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseImpl
import com.zalririx.sdk.internal.domains.TrackingParameters

/**
 * Every call suspends and returns a Result holding either the value or an ErrorResponseImpl
 * instead of throwing.
 */
interface TrackingParametersApi {
    /**
     * @param communityId
     * @return Either with the data or an error response.
     */
    suspend fun getTrackingParameters(communityId: CommunityId): Either<ErrorResponseImpl, TrackingParameters>

    /**
     * @param communityId
     * @return Either with the data or an error response.
     */
    suspend fun getServerTime(communityId: CommunityId): Either<ErrorResponseImpl, Instant>

    /**
     * @param communityId
     * @return Either with the data or an error response.
     */
    suspend fun getFeatureCollection(communityId: CommunityId): Either<ErrorResponseImpl, FeatureCollection>
}
