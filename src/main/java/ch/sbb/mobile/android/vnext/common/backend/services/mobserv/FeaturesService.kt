/*
 * One suspending Retrofit GET that returns the feature list as FeatureInfoListDto.
 */
package ch.sbb.mobile.android.vnext.common.backend.services.mobserv

import app.data.ServiceMethod
import ch.sbb.mobile.android.vnext.common.dto.FeatureInfoListDto
import retrofit2.http.GET

interface FeaturesService {

    @ServiceMethod
    @GET("api/v4/features/")
    suspend fun getFeatures() : FeatureInfoListDto

}
