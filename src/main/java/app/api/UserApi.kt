/*
 * Declares the asynchronous user calls: account creation and details, one-time passwords and
 * access tokens, notification settings, passes, payment profiles with their methods and ordering,
 * accepted terms, promo codes and push tokens. Every call returns nothing and reports through an
 * HttpCallback, or through a PagedHttpCallback for the pass listing. Calls whose callback carries
 * an okhttp3 ResponseBody hand over the raw body rather than a parsed model. getPaymentProfile and
 * getPaymentMethod take no id, so which profile or method they return rests with the
 * implementation.
 */
package app.api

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
import okhttp3.ResponseBody

/**
 * The user's account, passes, payment profiles and tokens.
 */
interface UserApi {
    fun updateUserDetails(userDetails: UserDetailsImpl, callback: HttpCallback<UserDetailsImpl>)

    fun requestOtp(phoneNumber: String, deviceId: String, callback: HttpCallback<OTPResponse>)

    /**
     * Takes a Draft and answers with a full UserDetailsImpl, the same type that updateUserDetails
     * and getUserDetails return.
     */
    fun createUser(userDetailsDraft: UserDetailsImpl.Draft, callback: HttpCallback<UserDetailsImpl>)

    fun getActivePaymentProfile(callback: HttpCallback<PaymentProfile>)

    fun updateNotificationSettings(notificationSettings: NotificationSettingsImpl, callback: HttpCallback<NotificationSettingsImpl>)

    /**
     * Selects a profile by id; getActivePaymentProfile reads the selection back as a whole
     * PaymentProfile.
     */
    fun setActivePaymentProfile(paymentProfileId: PaymentProfileId, callback: HttpCallback<PaymentProfile>)

    fun createAccessToken(
        authorizationTemplate: String,
        userIdentifier: String,
        deviceId: String,
        callback: HttpCallback<AuthResponse>
    )

    /**
     * A payment method is addressed by both its profile id and its own id, and success carries
     * only a raw ResponseBody.
     */
    fun deletePaymentMethod(
        paymentProfileId: PaymentProfileId,
        paymentMethodId: PaymentMethodId,
        callback: HttpCallback<ResponseBody>
    )

    fun listPasses(page: Page, callback: PagedHttpCallback<PassRest>)

    fun getNotificationSettings(callback: HttpCallback<NotificationSettingsImpl>)

    /**
     * Passes are created and listed as PassRest but deleted by a plain string id.
     */
    fun deletePass(passId: String, callback: HttpCallback<ResponseBody>)

    fun setOriginalCommunity(
        originalCommunityId: OriginalCommunityId,
        callback: HttpCallback<OriginalCommunityId>
    )

    /**
     * Needs a name and a set of tags; createEmptyPaymentProfile creates a profile without either.
     */
    fun createPaymentProfile(name: String, tags: Set<String>, callback: HttpCallback<PaymentProfile>)

    /**
     * Sends a PaymentMethodsOrdering for one profile and answers with a list of PaymentMethodId.
     */
    fun updatePaymentMethodsOrdering(
        paymentProfileId: PaymentProfileId,
        paymentMethodsOrdering: PaymentMethodsOrdering,
        callback: HttpCallback<List<PaymentMethodId>>
    )

    fun createPass(pass: PassRest, callback: HttpCallback<PassRest>)

    fun createEmptyPaymentProfile(callback: HttpCallback<PaymentProfile>)

    /**
     * Accepted terms are submitted as AcceptedPp here and as AcceptedGtcs below, and each is
     * echoed back in its own type.
     */
    fun submitAcceptedPp(acceptedPp: AcceptedPp, callback: HttpCallback<AcceptedPp>)

    fun getPaymentMethod(callback: HttpCallback<PaymentMethod>)

    /**
     * Each of the two user creation variants echoes back its own details type rather than a
     * UserDetailsImpl.
     */
    fun createCalsaRaUser(
        calsaRaUserCreationDetails: CalsaRaUserCreationDetails,
        callback: HttpCallback<CalsaRaUserCreationDetails>
    )

    fun listPaymentProfiles(callback: HttpCallback<List<PaymentProfile>>)

    fun getPaymentProfile(callback: HttpCallback<PaymentProfile>)

    fun submitPromoCode(promoCodeEntry: PromoCodeEntry, callback: HttpCallback<PromoCodeEntry>)

    fun getUserDetails(callback: HttpCallback<UserDetailsImpl>)

    fun createPaymentMethod(
        paymentProfileId: PaymentProfileId,
        paymentMethodDraft: PaymentMethodDraft,
        callback: HttpCallback<PaymentMethod>
    )

    fun updatePaymentMethod(paymentMethod: PaymentMethod, callback: HttpCallback<PaymentMethod>)

    fun submitAcceptedGtcs(acceptedGtcs: AcceptedGtcs, callback: HttpCallback<AcceptedGtcs>)

    fun createRmvSmartUser(
        rmvSmartUserCreationDetails: RmvSmartUserCreationDetails,
        callback: HttpCallback<RmvSmartUserCreationDetails>
    )

    /**
     * A push token update returns only a raw ResponseBody.
     */
    fun updatePushToken(pushToken: PushToken, callback: HttpCallback<ResponseBody>)
}

