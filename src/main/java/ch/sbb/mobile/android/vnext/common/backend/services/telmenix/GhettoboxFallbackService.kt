/*
 * Fetches the latest GhettoBoxesDto for a language path segment; returning Response lets callers
 * check the HTTP status instead of catching exceptions.
 */
package ch.sbb.mobile.android.vnext.common.backend.services.telmenix

import ch.sbb.mobile.android.vnext.common.dto.GhettoBoxesDto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface GhettoboxFallbackService {

    @GET("services/kanalapi/appandroid/telmenix/{lang}/latest")
    suspend fun getGhettoboxes(
        @Path("lang") lang: String
    ): Response<GhettoBoxesDto>
}
