/*
 * Retrofit API with two suspend calls, one to post a support request and one to list a user's
 * vouchers. Each call sends its token argument unchanged as the Authorization header.
 */
package ch.sbb.mobile.android.vnext.featureeasyride.service

import ch.sbb.mobile.android.vnext.featureeasyride.dto.SupportRequestDto
import ch.sbb.mobile.android.vnext.featureeasyride.dto.VoucherDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface BravaZoService {
    @POST("v1/custom/sbb/users/me/supportRequests")
    suspend fun reportProblem(
        @Header("Authorization") token: String,
        @Body body: SupportRequestDto
    )
    /**
     * userId fills the {userId} path segment.
     */
    @GET("v1/users/{userId}/vouchers")
    suspend fun getVouchers(
        @Header("Authorization") token: String,
        @Path("userId") userId: String
    ): List<VoucherDto>
}
