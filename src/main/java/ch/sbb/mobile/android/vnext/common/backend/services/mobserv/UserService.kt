/*
 * Declares the Retrofit endpoints for the signed-in user's account. These cover payment methods,
 * consent and its terms content, tickets, profile, roles and their contracts, travelcards, and a
 * multipart contact form. Calls that return a DTO throw on a non-2xx status. The consent update
 * returns Response<Unit>, and the contact form returns nothing, so it reports failures only by
 * throwing.
 */
package ch.sbb.mobile.android.vnext.common.backend.services.mobserv

import ch.sbb.mobile.android.vnext.common.dto.AccountTicketsDto
import ch.sbb.mobile.android.vnext.common.dto.ContractDetailDto
import ch.sbb.mobile.android.vnext.common.dto.GtcsDto
import ch.sbb.mobile.android.vnext.common.dto.LocalTicketInfosDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodAliasDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodConfirmDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodInitDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodRequestDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodsDto
import ch.sbb.mobile.android.vnext.common.dto.PurchasePreconditionsDto
import ch.sbb.mobile.android.vnext.common.dto.PurchasePreconditionsUpdateDto
import ch.sbb.mobile.android.vnext.common.dto.TravelcardsDto
import ch.sbb.mobile.android.vnext.common.dto.UserProfileDto
import ch.sbb.mobile.android.vnext.common.dto.UserRolesResponseDto
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface UserService {
    /**
     * A null roleId is left out of the query. The delete answers with a PaymentMethodsDto, so the
     * caller receives payment methods instead of an empty reply.
     */
    @DELETE("api/v4/user/payment-methods/{paymentMethodId}")
    suspend fun deleteUserPaymentMethods(@Path("paymentMethodId") paymentMethodId: String, @Query("roleId") roleId: String?): PaymentMethodsDto

    @GET("api/v4/user/consent")
    suspend fun getUserConsent(@QueryMap contractParams: Map<String, String>): PurchasePreconditionsDto

    /**
     * Takes the same kind of contractParams map as getUserConsent, with every entry sent as a
     * query parameter, alongside the update body.
     */
    @PUT("api/v4/user/consent")
    suspend fun putUserConsent(@Body dto: PurchasePreconditionsUpdateDto, @QueryMap contractParams: Map<String, String>): Response<Unit>

    @GET("api/v4/user/consent/gtc-content")
    suspend fun getUserConsentGtcContent(): GtcsDto

    @GET("api/v4/user/payment-methods")
    suspend fun getUserPaymentMethods(@Query("loadRolePaymentDetails") loadRolePaymentDetails: Boolean): PaymentMethodsDto

    /**
     * The optional roleId works as it does for delete and confirm: null omits it from the query.
     */
    @POST("api/v4/user/payment-methods")
    suspend fun postUserPaymentMethods(@Body dto: PaymentMethodRequestDto, @Query("roleId") roleId: String?): PaymentMethodInitDto

    @GET("api/v4/user/payment-methods/{paymentMethodId}/alias")
    suspend fun getUserPaymentMethodsAlias(@Path("paymentMethodId") paymentMethodId: String): PaymentMethodAliasDto

    @POST("api/v4/user/tickets")
    suspend fun postUserTickets(@Body dto: LocalTicketInfosDto): AccountTicketsDto

    @GET("api/v4/user/profile")
    suspend fun getUserProfile(): UserProfileDto

    @GET("api/v4/user/roles")
    suspend fun getUserRoles(): UserRolesResponseDto

    /**
     * Both the role and the contract id are path segments and must be non-null.
     */
    @GET("api/v4/user/roles/{roleId}/contracts/{contractId}")
    suspend fun getUserRolesContracts(@Path("roleId") roleId: String, @Path("contractId") contractId: String): ContractDetailDto

    @GET("api/v4/user/travelcards")
    suspend fun getUserTravelcards(): TravelcardsDto

    @Multipart
    @POST("api/v4/user/contact-form")
    suspend fun postUserContactForm(
        @Part("contactForm") contactForm: RequestBody,
        @Part("roleId") roleId: RequestBody?,
        @Part("contractId") contractId: RequestBody?,
        @PartMap files: Map<String, @JvmSuppressWildcards RequestBody>
    )

    /**
     * The paymentMethodId in the path picks the method to confirm, and the reply carries the
     * payment methods as a PaymentMethodsDto.
     */
    @POST("api/v4/user/payment-methods/{paymentMethodId}/confirm")
    suspend fun postUserPaymentMethodsConfirm(@Body dto: PaymentMethodConfirmDto, @Path("paymentMethodId") paymentMethodId: String, @Query("roleId") roleId: String?): PaymentMethodsDto

}
