package com.zalririx.sdk.api.services;

import com.zalririx.sdk.api.domains.Page;
import com.zalririx.sdk.api.domains.PagedContainer;
import com.zalririx.sdk.api.domains.pass.Pass;
import com.zalririx.sdk.api.domains.user.AcceptedGtcs;
import com.zalririx.sdk.api.domains.user.AcceptedPp;
import com.zalririx.sdk.api.domains.user.ZalririxAuthorizationToken;
import com.zalririx.sdk.api.domains.user.NotificationSettings;
import com.zalririx.sdk.api.domains.user.PromoCodeEntry;
import com.zalririx.sdk.api.domains.user.PushToken;
import com.zalririx.sdk.api.domains.user.UserDetails;
import com.zalririx.sdk.api.domains.user.payment.PaymentMethod;
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodDraft;
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodId;
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodsOrdering;
import com.zalririx.sdk.api.domains.user.payment.PaymentProfile;
import com.zalririx.sdk.api.domains.user.payment.PaymentProfileId;
import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.zalririx.sdk.api.utils.Dispatcher;
import com.zalririx.sdk.api.utils.DispatcherWithAuthedApiCall;

import java.util.List;
import java.util.Set;

/**
 * The user interface.
 */
public interface User {

    // region PaymentMethod

    /**
     * Adds payment method to the given payment profile
     *
     * @param paymentProfileId identifies the payment profile to which the payment method will be added.
     * @param paymentMethod    the new payment method
     * @param dispatcher       of the async call.
     */
    void createPaymentMethod(PaymentProfileId paymentProfileId,
                             PaymentMethodDraft paymentMethod,
                             CreatePaymentMethodDispatcher dispatcher);

    /**
     * Sets user active payment profile id.
     *
     * @param paymentProfileId  payment profile to set as active for user.
     * @param setPaymentProfile listener for async call.
     */
    void setActivePaymentProfile(PaymentProfileId paymentProfileId,
                                 ActivePaymentProfileDispatcher setPaymentProfile);

    /**
     * Orders payment methods in given payment profile.
     *
     * @param paymentProfileId identifies the payment profile for which the payment methods order will be changed.
     * @param paymentMethods   new order of payment methods, first item will be the first one used. May not contain unknown payment methods.
     * @param dispatcher       of the async call.
     */
    void orderPaymentMethod(PaymentProfileId paymentProfileId,
                            PaymentMethodsOrdering paymentMethods,
                            OrderPaymentMethodDispatcher dispatcher);

    /**
     * Gets user's active payment profile
     *
     * @param getPaymentProfile listener for async call.
     */
    void getActivePaymentProfile(ActivePaymentProfileDispatcher getPaymentProfile);

    /**
     * Returns all payment profiles for the user.
     *
     * @param getPaymentProfiles listener for async call.
     */
    void getPaymentProfiles(GetPaymentProfilesDispatcher getPaymentProfiles);

    /**
     * Returns the payment profile of the user.
     *
     * @param setPaymentProfile listener for async call.
     */
    void getPaymentProfile(GetPaymentProfileDispatcher setPaymentProfile);

    /**
     * Creates new payment profile for the user.
     *
     * @param createPaymentProfile          listener for async call.
     */
    void createPaymentProfile(CreatePaymentProfileDispatcher createPaymentProfile);

    /**
     * Creates new payment profile for the user with name.
     *
     * @param name                          payment profile name for user.
     * @param tags                          tags of the payment profile.
     * @param createPaymentProfile          listener for async call.
     */
    void createPaymentProfile(String name,
                              Set<String> tags,
                              CreatePaymentProfileDispatcher createPaymentProfile);

    /**
     * Removes payment method from the payment profile.
     *
     * @param paymentProfileId identifies the payment profile from which the payment method will be removed
     * @param paymentMethodId the payment method to remove
     * @param dispatcher of the async call.
     */
    void deletePaymentMethod(PaymentProfileId paymentProfileId,
                             PaymentMethodId paymentMethodId,
                             DeletePaymentMethodDispatcher dispatcher);

    // endregion

    // region Pass

    /**
     * Creates a new pass.
     *
     * @param pass       the new pass.
     * @param dispatcher of the async call.
     */
    void createPass(Pass pass, CreatePassDispatcher dispatcher);

    /**
     * Deletes a pass.
     *
     * @param zoneId     of the pass.
     * @param dispatcher of the async call.
     */
    void deletePass(String zoneId, DeletePassDispatcher dispatcher);

    /**
     * Returns the user's passes.
     *
     * @param page       the requested passes page.
     * @param dispatcher of the async call.
     */
    void getPasses(Page page, GetPassesDispatcher dispatcher);

    // endregion

    // region Payment Method (legacy)

    /**
     * Updates/Replaces the user payment method.
     *
     * @param paymentMethod the user payment method.
     * @param dispatcher    of the async call.
     */
    @Deprecated
    void setPaymentMethod(PaymentMethod paymentMethod, SetPaymentMethodDispatcher dispatcher);

    /**
     * Gets the user payment method.
     *
     * @param dispatcher of the async call.
     */
    @Deprecated
    void getPaymentMethod(GetPaymentMethodDispatcher dispatcher);

    // endregion

    // region User Details

    /**
     * Updates user details.
     *
     * @param details    the details of the user.
     * @param dispatcher of the async call.
     */
    void setUserDetails(UserDetails details, SetUserDetailsDispatcher dispatcher);

    /**
     * Returns the user details.
     *
     * @param dispatcher of the async call.
     */
    void getUserDetails(GetUserDetailsDispatcher dispatcher);

    // endregion

    // region Rules

    /**
     * Updates the Accepted Pp feed on the server.
     *
     * @param acceptedPp feed info.
     * @param dispatcher of the async call.
     */
    void setAcceptedPp(AcceptedPp acceptedPp, SetAcceptedPpDispatcher dispatcher);

    /**
     * Updates the Accepted Gtcs feed on the server.
     *
     * @param acceptedGtcs feed info.
     * @param dispatcher   of the async call.
     */
    void setAcceptedGtcs(AcceptedGtcs acceptedGtcs, SetAcceptedGtcsDispatcher dispatcher);

    // endregion

    // region Notification Settings

    /**
     * Updates the notification settings.
     *
     * @param notificationSettings feed info.
     * @param dispatcher           of the async call.
     */
    void updateNotificationSettings(NotificationSettings notificationSettings,
                                    UpdateNotificationSettingsDispatcher dispatcher);

    /**
     * Get the notification settings.
     *
     * @param dispatcher of the async call.
     */
    void getNotificationSettings(GetNotificationSettingsDispatcher dispatcher);

    // endregion

    // region Other

    /**
     * Enters the promo code for this account.
     *
     * @param code       entered in the application.
     * @param dispatcher of the async call.
     */
    void enterPromoCode(PromoCodeEntry code, EnterPromoCodeDispatcher dispatcher);


    /**
     * Sets the original community for this account.
     *
     * @param communityId the original community.
     * @param dispatcher  of the async call.
     */
    void setOriginalCommunity(CommunityId communityId, SetOriginalCommunityDispatcher dispatcher);


    /**
     * Updates the push notification token on the server.
     *
     * @param pushToken the push token.
     * @param dispatcher of the async call.
     */
    void updatePushNotificationToken(PushToken pushToken,
                                     DispatcherWithAuthedApiCall<Void> dispatcher);

    /**
     * Clears the user locally.
     */
    void localLogout();

    /**
     * Returns the authorization token.
     */
    ZalririxAuthorizationToken getAuthorizationToken();
    // endregion

    // region Payment Method Events callbacks
    interface DeletePaymentMethodDispatcher extends DispatcherWithAuthedApiCall<Void>, Dispatcher.NotFound {
        /**
         * Use this method when the user has an active tracker
         */
        void onUserHasActiveTracker();

        /**
         * Use this method when there are transactions that are still being settled using the given payment method.
         *
         */
        void onUsedByUnsettledTransactions();
    }

    /**
     * Success returns the resulting order of payment method ids. A missing profile and an unknown
     * method id each have their own callback, so they are kept apart from a generic not-found.
     */
    interface OrderPaymentMethodDispatcher extends DispatcherWithAuthedApiCall<List<PaymentMethodId>>, Dispatcher.NotFound {
        /**
         * Use this method when there is no payment profile with the given id.
         */
        void onPaymentProfileDoesNotExist();

        /**
         * Use this method when given list of payment methods contains unknown payment methods.
         */
        void onPaymentMethodNotFound();
    }

    /**
     * Serves both setActivePaymentProfile and getActivePaymentProfile, so both report the active
     * profile as their result.
     */
    interface ActivePaymentProfileDispatcher extends DispatcherWithAuthedApiCall<PaymentProfile>, Dispatcher.NotFound {
    }

    /**
     * Result is every payment profile of the user as one list, with no paging.
     */
    interface GetPaymentProfilesDispatcher extends DispatcherWithAuthedApiCall<List<PaymentProfile>>, Dispatcher.NotFound {
    }

    /**
     * Used by getPaymentProfile, which takes no profile id. Which profile is returned is decided
     * by the implementation.
     */
    interface GetPaymentProfileDispatcher extends DispatcherWithAuthedApiCall<PaymentProfile>, Dispatcher.NotFound {
    }

    /**
     * Used by both createPaymentProfile overloads. A duplicate profile is reported through
     * onAlreadyExists rather than as a generic failure.
     */
    interface CreatePaymentProfileDispatcher extends DispatcherWithAuthedApiCall<PaymentProfile>, Dispatcher.WithAuthedApiCall {
        /**
         * The payment profile already exists.
         */
        void onAlreadyExists();
    }

    /**
     * A rejected payment method has its own callback, so callers can tell a refusal apart from a
     * not-found profile.
     */
    interface CreatePaymentMethodDispatcher extends DispatcherWithAuthedApiCall<PaymentMethod>, Dispatcher.NotFound {
        /**
         * Use this method when the user's payment method was rejected by the server
         */
        void onPaymentMethodRejected();
    }

    // endregion

    // region Pass Events callbacks
    interface DeletePassDispatcher extends DispatcherWithAuthedApiCall<Void>, Dispatcher.NotFound {
    }

    /**
     * Each pass failure reason has its own callback. Implementations must pick the most specific
     * one, and use onPassCannotBeCreated only when none of the others fits.
     */
    interface CreatePassDispatcher extends DispatcherWithAuthedApiCall<Pass>, Dispatcher.NotFound {
        /**
         * The pass cannot be added.
         * Use this method when the pass cannot be added for any reason
         */
        void onPassCannotBeCreated();

        /**
         * The pass already exists.
         * Use this method when the pass already exists
         */
        void onAlreadyExists();

        /**
         * The personal data on the ticket is not matching the data in the user profile.
         * Use this method when the personal data on the ticket is not matching the data in the user profile.
         */
        void onPersonalDataNotMatchingCardData();

        /**
         * The pass is active on another device.
         * Use this method when the pass is active on another device.
         */
        void onPassActiveOnAnotherDevice();

        /**
         * The zone ids in the pass are not recognised.
         */
        void onZoneNotFound();
    }

    /**
     * Paged like getTariffs. The caller passes the requested page and receives a paged container.
     */
    interface GetPassesDispatcher extends DispatcherWithAuthedApiCall<PagedContainer<Pass>>, Dispatcher.NotFound {
    }
    // endregion

    // region User Details Events callbacks
    interface SetUserDetailsDispatcher extends DispatcherWithAuthedApiCall<UserDetails>, Dispatcher.NotFound {
        /**
         * For user details to be complete a first and last name must be set.
         */
        void onFirstOrLastNameMissing();
    }

    /**
     * Returns the stored details. Completeness rules are only enforced on set, through
     * onFirstOrLastNameMissing.
     */
    interface GetUserDetailsDispatcher extends DispatcherWithAuthedApiCall<UserDetails>, Dispatcher.NotFound {
    }

    // endregion

    // region Payment Method (legacy) Events callbacks
    interface GetPaymentMethodDispatcher extends DispatcherWithAuthedApiCall<PaymentMethod>, Dispatcher.NotFound {
    }

    /**
     * The legacy setter. A success carries no payload, so callers must re-read with
     * getPaymentMethod if they need the stored value.
     */
    interface SetPaymentMethodDispatcher extends DispatcherWithAuthedApiCall<Void>, Dispatcher.NotFound {
        /**
         * The payment method was not accepted.
         * Use this method when the provided payment method was explicitly rejected for any reason.
         */
        void onPaymentMethodRejected();
    }
    // endregion

    // region Other Events callbacks
    interface SetOriginalCommunityDispatcher extends DispatcherWithAuthedApiCall<CommunityId>, Dispatcher.NotFound {

        /**
         * Original Community is already set for this account.
         */
        void onOriginalCommunityAlreadyExist();
    }

    /**
     * The server refuses a version older than the one it stores. That case comes back through
     * onLessRecentVersionOfGtcs, not as an error.
     */
    interface SetAcceptedGtcsDispatcher extends DispatcherWithAuthedApiCall<Void>, Dispatcher.NotFound {
        /**
         * The version of the GTCS which is less recent than the currently stored on the server
         * was sent to the server.
         */
        void onLessRecentVersionOfGtcs();
    }

    /**
     * Same rule as the GTCS dispatcher: an older PP version is reported through its own callback.
     */
    interface SetAcceptedPpDispatcher extends DispatcherWithAuthedApiCall<Void>, Dispatcher.NotFound {
        /**
         * The version of the PP which is less recent than the currently stored on the server
         * was sent to the server.
         */
        void onLessRecentVersionOfPp();
    }

    /**
     * Result is the notification settings currently stored for the user.
     */
    interface GetNotificationSettingsDispatcher extends DispatcherWithAuthedApiCall<NotificationSettings>, Dispatcher.NotFound {
    }

    /**
     * Success echoes back the settings as stored after the update.
     */
    interface UpdateNotificationSettingsDispatcher extends DispatcherWithAuthedApiCall<NotificationSettings>, Dispatcher.NotFound {
    }

    /**
     * Promo code outcomes are split by reason. A code that exists but fails for any reason not
     * covered by another callback goes to onInvalidInThisContext or onPromoCodeRejected.
     */
    interface EnterPromoCodeDispatcher extends DispatcherWithAuthedApiCall<PromoCodeEntry>, Dispatcher.NotFound {
        /**
         * The promo code doesn't exist.
         * Use this method when the promo code entry doesn't exist.
         */
        void onPromoCodeDoesNotExist();

        /**
         * The promo code entry is invalid in current community.
         * Use this method when the promo code entry exists but doesn't match the current community context.
         */
        void onInvalidInCurrentCommunity();

        /**
         * The promo code is invalid in the current context.
         * Use this method when the promo code exists but is invalid in some other way
         */
        void onInvalidInThisContext();

        /**
         * The promo code entry is already used.
         * Use this method when the promo code is valid but already used
         */
        void onPromoCodeAlreadyUsed();

        /**
         * The promo code is valid but already used more than once.
         * Use this method when the promo code has already been used more than once
         */
        void onPromoCodeUsedMoreThanOnce();

        /**
         * The promo code is valid but still not possible to be activated.
         * Use this method when the promo code is valid but still not possible to be activated.
         */
        void onPromoCodeRejected();
    }
    // endregion
}
