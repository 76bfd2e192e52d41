/*
 * Retrofit endpoint that GETs an unescaped relative path with query parameters from a map and
 * returns the raw response body as a String.
 */
package ch.sbb.mobile.android.vnext.common.backend.services.galravik

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface GalravikService {

    @GET("{path}")
    suspend fun getJson(
        @Path("path", encoded = true) path: String,
        @QueryMap queryMap: Map<String, String>
    ): String
}
