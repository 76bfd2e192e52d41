/*
 * Retrofit suspend call for the box list. Because it returns the raw Response, a non-2xx answer
 * does not throw, and the caller checks the status before reading the body.
 */
package ch.sbb.mobile.android.vnext.common.backend.services.mobserv

import app.data.ServiceMethod
import ch.sbb.mobile.android.vnext.common.dto.GhettoBoxesDto
import retrofit2.Response
import retrofit2.http.GET

/**
 * Returns Response so a non-success status can fall back to GhettoboxFallbackService.
 */
interface GhettoBoxService {

    @ServiceMethod
    @GET("api/v4/telmenix/")
    suspend fun getGhettoBoxes() : Response<GhettoBoxesDto>

}
