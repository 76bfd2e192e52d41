/*
 * Adapts the UserApi interface onto two Retrofit-generated HTTP interfaces. UnauthorizedApi, built
 * from the unauthorized Retrofit, covers user creation, OTP requests and access-token creation.
 * AuthorizedApi, built from the authorized Retrofit, covers the users/me paths. Each override
 * turns typed ids into strings with value(), builds or forwards a request body, then creates a
 * fresh Call and enqueues it, so results and errors reach the caller only through the given
 * callback. The class holds no state beyond the two proxies, and none of its methods depends on
 * another having run first.
 */
package app.http.adapters

import com.zalririx.sdk.api.domains.Page
import com.zalririx.sdk.api.domains.user.AcceptedGtcs
import com.zalririx.sdk.api.domains.user.AcceptedPp
import com.zalririx.sdk.api.domains.user.PromoCodeEntry
import com.zalririx.sdk.api.domains.user.PushToken
import com.zalririx.sdk.api.domains.user.RmvSmartUserCreationDetails
import com.zalririx.sdk.api.domains.user.CalsaRaUserCreationDetails
import com.zalririx.sdk.api.domains.user.payment.PaymentMethod
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodDraft
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodId
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodsOrdering
import com.zalririx.sdk.api.domains.user.payment.PaymentProfile
import com.zalririx.sdk.api.domains.user.payment.PaymentProfileId
import com.zalririx.sdk.internal.adapters.https.model.AuthResponse
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback
import com.zalririx.sdk.internal.adapters.https.model.OTPResponse
import com.zalririx.sdk.internal.adapters.https.model.PagedHttpCallback
import com.zalririx.sdk.internal.adapters.https.model.PaymentProfilesCreationRest
import com.zalririx.sdk.internal.adapters.json.pass.PassRest
import com.zalririx.sdk.internal.domains.user.NotificationSettingsImpl
import com.zalririx.sdk.internal.domains.user.OriginalCommunityId
import com.zalririx.sdk.internal.domains.user.UserDetailsImpl

import app.api.UserApi

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

class UserApiClient(
    unauthorized: Retrofit,
    authorized: Retrofit
) : UserApi {

    /**
     * The proxy comes from the unauthorized Retrofit, so anything the authorized Retrofit adds to
     * requests is absent from these calls.
     */
    private val unauthorizedApi = unauthorized.create(UnauthorizedApi::class.java)
    /**
     * Every users/me endpoint goes through this proxy. Moving a method between the two interfaces
     * changes which Retrofit instance, and so which base URL and client setup, sends it.
     */
    private val authorizedApi = authorized.create(AuthorizedApi::class.java)

    override fun updateUserDetails(userDetails: UserDetailsImpl, callback: HttpCallback<UserDetailsImpl>) {
        authorizedApi.updateUserDetails(userDetails).enqueue(callback)
    }

    override fun requestOtp(phoneNumber: String, deviceId: String, callback: HttpCallback<OTPResponse>) {
        // The body is assembled by hand as a one-field JSON object, so deviceId is the only value
        // in the body. The phone number goes only into the path.
        val requestBody = """{"deviceId":"${deviceId}"}""".toRequestBody(
            "application/json; charset=utf-8".toMediaTypeOrNull()
        )

        // Retrofit allows a Call to run only once, so each invocation creates and enqueues a new
        // one.
        unauthorizedApi.requestOtp(phoneNumber, requestBody).enqueue(callback)
    }

    override fun createUser(userDetailsDraft: UserDetailsImpl.Draft, callback: HttpCallback<UserDetailsImpl>) {
        unauthorizedApi.createUser(userDetailsDraft).enqueue(callback)
    }

    override fun getActivePaymentProfile(callback: HttpCallback<PaymentProfile>) {
        authorizedApi.getActivePaymentProfile().enqueue(callback)
    }

    override fun updateNotificationSettings(notificationSettings: NotificationSettingsImpl, callback: HttpCallback<NotificationSettingsImpl>) {
        authorizedApi.updateNotificationSettings(notificationSettings).enqueue(callback)
    }

    override fun setActivePaymentProfile(paymentProfileId: PaymentProfileId, callback: HttpCallback<PaymentProfile>) {
        authorizedApi.setActivePaymentProfile(paymentProfileId.value()).enqueue(callback)
    }

    override fun createAccessToken(
        authorizationTemplate: String,
        userIdentifier: String,
        deviceId: String,
        callback: HttpCallback<AuthResponse>
    ) {
        // The body is a fixed JSON literal, the same on every call, and does not depend on any
        // argument.
        val requestBody = """{"expireAt": 0}""".toRequestBody(
            "application/json; charset=utf-8".toMediaTypeOrNull()
        )

        // authorizationTemplate is sent verbatim as the Authorization header. It is set per
        // request, since this proxy comes from the unauthorized Retrofit. userIdentifier and
        // deviceId fill the two path segments.
        unauthorizedApi.createAccessToken(
            authorizationTemplate,
            userIdentifier,
            deviceId,
            requestBody
        ).enqueue(callback)
    }

    override fun deletePaymentMethod(
        paymentProfileId: PaymentProfileId,
        paymentMethodId: PaymentMethodId,
        callback: HttpCallback<ResponseBody>
    ) {
        // Both ids go into the path, and the DELETE carries no body. The callback receives the raw
        // ResponseBody, so nothing is converted into a domain type.
        authorizedApi.deletePaymentMethod(
            paymentProfileId.value(),
            paymentMethodId.value()
        ).enqueue(callback)
    }

    override fun listPasses(page: Page, callback: PagedHttpCallback<PassRest>) {
        // Unlike listCommunities, page is non-null here and items is always sent. after may be
        // null, and Retrofit then omits it, so the first page needs only items.
        authorizedApi.listPasses(page.items(), page.after()).enqueue(callback)
    }

    override fun getNotificationSettings(callback: HttpCallback<NotificationSettingsImpl>) {
        authorizedApi.getNotificationSettings().enqueue(callback)
    }

    override fun deletePass(passId: String, callback: HttpCallback<ResponseBody>) {
        authorizedApi.deletePass(passId).enqueue(callback)
    }

    override fun setOriginalCommunity(
        originalCommunityId: OriginalCommunityId,
        callback: HttpCallback<OriginalCommunityId>
    ) {
        authorizedApi.setOriginalCommunity(originalCommunityId).enqueue(callback)
    }

    override fun createPaymentProfile(name: String, tags: Set<String>, callback: HttpCallback<PaymentProfile>) {
        // The name and tags are wrapped in a PaymentProfilesCreationRest and posted to the v2
        // profiles path. createEmptyPaymentProfile posts to the v1 path instead.
        authorizedApi.createPaymentProfile(PaymentProfilesCreationRest(name, tags)).enqueue(callback)
    }

    override fun updatePaymentMethodsOrdering(
        paymentProfileId: PaymentProfileId,
        paymentMethodsOrdering: PaymentMethodsOrdering,
        callback: HttpCallback<List<PaymentMethodId>>
    ) {
        // The ordering is sent as the PUT body to the profile's paymentProcessingConfig. The reply
        // is decoded as a list of PaymentMethodId.
        authorizedApi.updatePaymentMethodsOrdering(
            paymentProfileId.value(),
            paymentMethodsOrdering
        ).enqueue(callback)
    }

    override fun createPass(pass: PassRest, callback: HttpCallback<PassRest>) {
        authorizedApi.createPass(pass).enqueue(callback)
    }

    override fun createEmptyPaymentProfile(callback: HttpCallback<PaymentProfile>) {
        // No draft is passed, so the interface's default parameter value supplies the body.
        authorizedApi.createEmptyPaymentProfile().enqueue(callback)
    }

    override fun submitAcceptedPp(acceptedPp: AcceptedPp, callback: HttpCallback<AcceptedPp>) {
        authorizedApi.submitAcceptedPp(acceptedPp).enqueue(callback)
    }

    override fun getPaymentMethod(callback: HttpCallback<PaymentMethod>) {
        authorizedApi.getPaymentMethod().enqueue(callback)
    }

    override fun createCalsaRaUser(
        calsaRaUserCreationDetails: CalsaRaUserCreationDetails,
        callback: HttpCallback<CalsaRaUserCreationDetails>
    ) {
        unauthorizedApi.createCalsaRaUser(calsaRaUserCreationDetails).enqueue(callback)
    }

    override fun listPaymentProfiles(callback: HttpCallback<List<PaymentProfile>>) {
        authorizedApi.listPaymentProfiles().enqueue(callback)
    }

    override fun getPaymentProfile(callback: HttpCallback<PaymentProfile>) {
        authorizedApi.getPaymentProfile().enqueue(callback)
    }

    override fun submitPromoCode(promoCodeEntry: PromoCodeEntry, callback: HttpCallback<PromoCodeEntry>) {
        authorizedApi.submitPromoCode(promoCodeEntry).enqueue(callback)
    }

    override fun getUserDetails(callback: HttpCallback<UserDetailsImpl>) {
        authorizedApi.getUserDetails().enqueue(callback)
    }

    override fun createPaymentMethod(
        paymentProfileId: PaymentProfileId,
        paymentMethodDraft: PaymentMethodDraft,
        callback: HttpCallback<PaymentMethod>
    ) {
        // The profile id goes into the path and the draft becomes the POST body. The created
        // PaymentMethod is what reaches the callback.
        authorizedApi.createPaymentMethod(paymentProfileId.value(), paymentMethodDraft).enqueue(callback)

    }

    override fun updatePaymentMethod(paymentMethod: PaymentMethod, callback: HttpCallback<PaymentMethod>) {
        // No id goes into the path, because the endpoint is the single v1/users/me/paymentMethod
        // resource. The whole object is sent as the PUT body.
        authorizedApi.updatePaymentMethod(paymentMethod).enqueue(callback)
    }

    override fun submitAcceptedGtcs(acceptedGtcs: AcceptedGtcs, callback: HttpCallback<AcceptedGtcs>) {
        authorizedApi.submitAcceptedGtcs(acceptedGtcs).enqueue(callback)
    }

    override fun createRmvSmartUser(
        rmvSmartUserCreationDetails: RmvSmartUserCreationDetails,
        callback: HttpCallback<RmvSmartUserCreationDetails>
    ) {
        unauthorizedApi.createRmvSmartUser(rmvSmartUserCreationDetails).enqueue(callback)
    }

    override fun updatePushToken(pushToken: PushToken, callback: HttpCallback<ResponseBody>) {
        // The push token is PUT as the body, and the reply is passed on unconverted as
        // ResponseBody.
        authorizedApi.updatePushToken(pushToken).enqueue(callback)
    }

    /**
     * These paths carry no v1/v2 prefix, unlike every AuthorizedApi path, so they resolve against
     * the base URL of the unauthorized Retrofit as given.
     */
    interface UnauthorizedApi {
        @POST("users")
        fun createUser(@Body userDetailsDraft: UserDetailsImpl.Draft): Call<UserDetailsImpl>

        /**
         * The type=sms query is fixed in the annotation, so callers cannot choose another type.
         * The phoneNumber fills the path segment before /otps.
         */
        @POST("auth/{phoneNumber}/otps?type=sms")
        fun requestOtp(
            @Path("phoneNumber") phoneNumber: String,
            @Body requestBody: RequestBody
        ): Call<OTPResponse>

        /**
         * The header value comes straight from the caller, so whatever this call needs in the
         * Authorization header must already be in authorizationTemplate.
         */
        @PUT("auth/{userIdentifier}/accessTokens/{deviceId}")
        fun createAccessToken(
            @Header("Authorization") authorizationTemplate: String,
            @Path("userIdentifier") userIdentifier: String,
            @Path("deviceId") deviceId: String,
            @Body requestBody: RequestBody
        ): Call<AuthResponse>

        @POST("userCreation/calsaRa")
        fun createCalsaRaUser(@Body calsaRaUserCreationDetails: CalsaRaUserCreationDetails): Call<CalsaRaUserCreationDetails>

        @POST("userCreation/rmvSmart")
        fun createRmvSmartUser(@Body rmvSmartUserCreationDetails: RmvSmartUserCreationDetails): Call<RmvSmartUserCreationDetails>
    }

    /**
     * Every path here starts with v1/ or v2/. User details are read on v1 but updated on v2, and
     * profiles are created on both versions, so versions vary per endpoint.
     */
    interface AuthorizedApi {
        @GET("v1/users/me")
        fun getUserDetails(): Call<UserDetailsImpl>

        /**
         * Reads use v1 (getUserDetails), while this update targets v2. Both are decoded into the
         * same UserDetailsImpl type.
         */
        @PUT("v2/users/me")
        fun updateUserDetails(@Body userDetails: UserDetailsImpl): Call<UserDetailsImpl>

        @POST("v1/users/me/promoCodeEntries")
        fun submitPromoCode(@Body promoCodeEntry: PromoCodeEntry): Call<PromoCodeEntry>

        @PUT("v1/users/me/acceptedGtcs")
        fun submitAcceptedGtcs(@Body acceptedGtcs: AcceptedGtcs): Call<AcceptedGtcs>

        @PUT("v1/users/me/acceptedPp")
        fun submitAcceptedPp(@Body acceptedPp: AcceptedPp): Call<AcceptedPp>

        @PUT("v1/users/me/pushToken")
        fun updatePushToken(@Body pushToken: PushToken): Call<ResponseBody>

        @POST("v2/users/me/paymentProfiles")
        fun createPaymentProfile(@Body paymentProfilesCreationRest: PaymentProfilesCreationRest): Call<PaymentProfile>

        @GET("v1/users/me/paymentProfiles")
        fun listPaymentProfiles(): Call<List<PaymentProfile>>

        @GET("v1/users/me/paymentProfiles/active")
        fun getActivePaymentProfile(): Call<PaymentProfile>

        /**
         * The profile to activate is named only by the path segment. No body parameter is
         * declared.
         */
        @PUT("v1/users/me/paymentProfiles/{paymentProfileId}/active")
        fun setActivePaymentProfile(
            @Path("paymentProfileId") paymentProfileId: String
        ): Call<PaymentProfile>

        @GET("v1/users/me/paymentMethod")
        fun getPaymentMethod(): Call<PaymentMethod>

        @PUT("v1/users/me/paymentMethod")
        fun updatePaymentMethod(
            @Body paymentMethod: PaymentMethod
        ): Call<PaymentMethod>

        /**
         * The ordering goes to paymentProcessingConfig rather than a paymentMethods path. The
         * reply is the list of method ids, not full PaymentMethod objects.
         */
        @PUT("v1/users/me/paymentProfiles/{paymentProfileId}/paymentProcessingConfig")
        fun updatePaymentMethodsOrdering(
            @Path("paymentProfileId") paymentProfileId: String,
            @Body paymentMethodsOrdering: PaymentMethodsOrdering
        ): Call<List<PaymentMethodId>>

        @POST("v1/users/me/paymentProfiles/{paymentProfileId}/paymentMethods")
        fun createPaymentMethod(
            @Path("paymentProfileId") paymentProfileId: String,
            @Body paymentMethodDraft: PaymentMethodDraft
        ): Call<PaymentMethod>

        @DELETE("v1/users/me/paymentProfiles/{paymentProfileId}/paymentMethods/{paymentMethodId}")
        fun deletePaymentMethod(
            @Path("paymentProfileId") paymentProfileId: String,
            @Path("paymentMethodId") paymentMethodId: String
        ): Call<ResponseBody>

        @GET("v1/users/me/notificationSettings")
        fun getNotificationSettings(): Call<NotificationSettingsImpl>

        @PUT("v1/users/me/notificationSettings")
        fun updateNotificationSettings(@Body notificationSettings: NotificationSettingsImpl): Call<NotificationSettingsImpl>

        /**
         * Singular paymentProfile path, separate from the paymentProfiles/active path used by
         * getActivePaymentProfile.
         */
        @GET("v1/users/me/paymentProfile")
        fun getPaymentProfile(): Call<PaymentProfile>

        // Sends an empty object as the request body
        @POST("v1/users/me/paymentProfiles")
        fun createEmptyPaymentProfile(@Body draft: Any = Any()): Call<PaymentProfile>

        @POST("v1/users/me/passes")
        fun createPass(@Body pass: PassRest): Call<PassRest>

        @GET("v1/users/me/passes")
        fun listPasses(
            @Query("items") items: Int,
            @Query("after") after: String?
        ): Call<List<PassRest>>

        /**
         * passId is a plain String with no typed wrapper, inserted as the path segment.
         */
        @DELETE("v1/users/me/passes/{passId}")
        fun deletePass(@Path("passId") passId: String): Call<ResponseBody>

        /**
         * The OriginalCommunityId object is the whole POST body, and the reply is decoded back
         * into the same type.
         */
        @POST("v1/users/me/originalCommunity")
        fun setOriginalCommunity(
            @Body originalCommunityId: OriginalCommunityId
        ): Call<OriginalCommunityId>
    }
}
