/*
 * Implements the SDK's User service by turning each call into one request on UserApi and reporting
 * the outcome through the caller's dispatcher. Each asynchronous method hands UserApi a callback:
 * an anonymous HttpCallback, a PagedHttpCallback for passes, or the shared PaymentProfileCallback
 * for the active profile. On success the callback forwards the response to onResult, sometimes
 * converted first and sometimes replaced by null. The anonymous onFailure handlers give
 * CommonErrorHandler.handleAuthedError the first chance, then map the error's kind or code to a
 * specific dispatcher method, and wrap anything else in an Exception for onUnknownError. The
 * session storage is used only by the two synchronous methods, and getUserDetails is the only
 * method that also notifies the client-options and community listeners.
 */
package app.passes;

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
import com.zalririx.sdk.api.services.User;
import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.zalririx.sdk.api.utils.DispatcherWithAuthedApiCall;
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseCode;
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseInternal;
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback;
import com.zalririx.sdk.internal.adapters.https.model.PagedHttpCallback;
import com.zalririx.sdk.internal.adapters.json.pass.PassRest;
import com.zalririx.sdk.internal.domains.user.NotificationSettingsImpl;
import com.zalririx.sdk.internal.domains.user.OriginalCommunityId;
import com.zalririx.sdk.internal.domains.user.UserDetailsImpl;

import app.api.PaymentProfileCallback;
import app.api.UserApi;
import app.auth.BaseTokenStorage;
import app.auth.CommonErrorHandler;

import community.CommunityIdParser;

import java.util.List;
import java.util.Set;

import okhttp3.ResponseBody;

/**
 * Keeps no per-request state: every call builds a fresh callback, and the only data held across
 * calls are the four final references set in the constructor.
 */
public class UserServiceImpl implements User
{
    /**
     * Client for every remote operation; each asynchronous method makes exactly one call on it and
     * passes a callback that runs when that call finishes.
     */
    private final UserApi api;
    /**
     * Token storage, read by getAuthorizationToken and cleared by localLogout; no other method
     * here touches it.
     */
    private final BaseTokenStorage session;
    /**
     * Optional; when null, getUserDetails skips forwarding client options.
     */
    private final ClientOptionsListener clientOptionsListener;
    /**
     * Optional list; when null, getUserDetails skips community notification entirely, and an empty
     * list has the same effect.
     */
    private final List<CommunityListener> communityIdListeners;

    /**
     * Stores the references as given, without null checks; only the two listener arguments are
     * null-checked later, so api and session must be non-null for the methods that use them.
     */
    public UserServiceImpl (
        final UserApi api,
        final BaseTokenStorage session,
        final ClientOptionsListener clientOptionsListener,
        final List<CommunityListener> communityIdListeners )
    {
        this.api = api;
        this.session = session;
        this.clientOptionsListener = clientOptionsListener;
        this.communityIdListeners = communityIdListeners;
    }

    /**
     * Runs before a pass is created. A pass that already carries an ID is rejected with an
     * unchecked exception on the caller's thread, so no request goes out and the dispatcher is
     * never called. A null pass, or one whose ID is null, passes the check.
     */
    private void requirePassIdUnset ( final Pass pass )
    {
        if ( ( pass != null ) && ( pass.id() != null ) )
        {
            throw new RuntimeException( "Passes can't be created if the ID is already set" );
        }
    }

    @Override
    public void createPass ( final Pass pass, final CreatePassDispatcher dispatcher )
    {
        // The guard must run before the request is built, because the throw is the only thing that
        // stops a pass with an ID from reaching the server.
        requirePassIdUnset( pass );

        // The pass goes out in its REST form from PassRequestMapper, and the reply comes back as
        // PassRest, which PassConverter turns into the domain type.
        api.createPass( PassRequestMapper.toRest( pass ), new HttpCallback<PassRest>()
        {
            @Override
            public void onSuccess ( final PassRest passRest )
            {
                // The converter returns null for a reply it does not recognise. That case is
                // reported as an unknown error instead of being passed on, so onResult never
                // receives a null pass.
                final Pass pass = PassConverter.convert( passRest );
                if ( pass == null )
                {
                    dispatcher.onUnknownError( new Exception( "Received unknown pass response type" ) );
                    return;
                }
                dispatcher.onResult( pass );
            }

            @Override
            public void onFailure ( final ErrorResponseInternal errorResponse )
            {
                // When the handler returns true it has already notified the dispatcher, so
                // returning here prevents a second callback for the same failure.
                if ( CommonErrorHandler.handleAuthedError( errorResponse, dispatcher ) )
                {
                    return;
                }
                else if ( errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR )
                {
                    // The kind check comes before every code check, so not-found wins. A response
                    // whose kind is NOT_FOUND_ERROR and whose code is ZONE_NOT_FOUND ends here,
                    // not in onZoneNotFound.
                    dispatcher.onNotFound();
                }
                else if ( errorResponse.getCode() == ErrorResponseCode.ZONE_NOT_FOUND )
                {
                    // The following branches compare the error code one at a time, and the first
                    // equal code picks the dispatcher method, so exactly one callback runs for
                    // each failure.
                    dispatcher.onZoneNotFound();
                }
                else if ( errorResponse.getCode() == ErrorResponseCode.PERSONAL_DETAILS_NOT_MATCH_CARD_DATA )
                {
                    dispatcher.onPersonalDataNotMatchingCardData();
                }
                else if ( errorResponse.getCode() == ErrorResponseCode.PASS_IS_ALREADY_ACTIVE_ON_ANOTHER_DEVICE )
                {
                    dispatcher.onPassActiveOnAnotherDevice();
                }
                else if ( errorResponse.getCode() == ErrorResponseCode.PASS_CANNOT_BE_CREATED )
                {
                    dispatcher.onPassCannotBeCreated();
                }
                else if ( errorResponse.getCode() == ErrorResponseCode.PASS_ALREADY_EXISTS )
                {
                    dispatcher.onAlreadyExists();
                }
                else
                {
                    // A failure that matches nothing above becomes a new Exception carrying the
                    // server message, with the original throwable as its cause, so the underlying
                    // stack trace is kept.
                    dispatcher.onUnknownError(
                        new Exception( errorResponse.getMessage(), errorResponse.getThrowable() ) );
                }
            }
        } );
    }

    /**
     * Asks the server for a profile without company or bank references; the returned profile
     * reaches the dispatcher unchanged.
     */
    @Override
    public void createPaymentProfile ( final CreatePaymentProfileDispatcher dispatcher )
    {
        api.createEmptyPaymentProfile( new HttpCallback<PaymentProfile>()
        {
            @Override
            public void onSuccess ( final PaymentProfile paymentProfile )
            {
                dispatcher.onResult( paymentProfile );
            }

            @Override
            public void onFailure ( final ErrorResponseInternal errorResponse )
            {
                if ( CommonErrorHandler.handleAuthedError( errorResponse, dispatcher ) )
                {
                    return;
                }
                else if ( errorResponse.getKind() == ErrorResponseInternal.Kind.CONFLICT_ERROR )
                {
                    // A CONFLICT_ERROR kind maps to onAlreadyExists. There is no not-found branch
                    // here, so a not-found failure falls through to onUnknownError.
                    dispatcher.onAlreadyExists();
                }
                else
                {
                    dispatcher.onUnknownError(
                        new Exception( errorResponse.getMessage(), errorResponse.getThrowable() ) );
                }
            }
        } );
    }

    /**
     * Uses the same error mapping as the empty-profile overload, but sends the company and
     * bank-reference set with the request. This method passes both through without checking them.
     */
    @Override
    public void createPaymentProfile (
        final String company, final Set<String> bankReferences, final CreatePaymentProfileDispatcher dispatcher )
    {
        api.createPaymentProfile( company, bankReferences, new HttpCallback<PaymentProfile>()
        {
            @Override
            public void onSuccess ( final PaymentProfile paymentProfile )
            {
                dispatcher.onResult( paymentProfile );
            }

            @Override
            public void onFailure ( final ErrorResponseInternal errorResponse )
            {
                if ( CommonErrorHandler.handleAuthedError( errorResponse, dispatcher ) )
                {
                    return;
                }
                else if ( errorResponse.getKind() == ErrorResponseInternal.Kind.CONFLICT_ERROR )
                {
                    dispatcher.onAlreadyExists();
                }
                else
                {
                    dispatcher.onUnknownError(
                        new Exception( errorResponse.getMessage(), errorResponse.getThrowable() ) );
                }
            }
        } );
    }

    /**
     * Adds the payment method described by the draft to the given profile; the method the server
     * creates is what the dispatcher receives.
     */
    @Override
    public void createPaymentMethod (
        final PaymentProfileId paymentProfileId, final PaymentMethodDraft draft,
        final CreatePaymentMethodDispatcher dispatcher )
    {
        api.createPaymentMethod( paymentProfileId, draft, new HttpCallback<PaymentMethod>()
        {
            @Override
            public void onSuccess ( final PaymentMethod paymentMethod )
            {
                dispatcher.onResult( paymentMethod );
            }

            @Override
            public void onFailure ( final ErrorResponseInternal errorResponse )
            {
                if ( CommonErrorHandler.handleAuthedError( errorResponse, dispatcher ) )
                {
                    return;
                }
                else if ( errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR )
                {
                    dispatcher.onNotFound();
                }
                else if ( errorResponse.getCode() == ErrorResponseCode.PAYMENT_METHOD_REJECTED )
                {
                    // After the not-found kind check, PAYMENT_METHOD_REJECTED is the only code
                    // with its own callback; every other code goes to onUnknownError.
                    dispatcher.onPaymentMethodRejected();
                }
                else
                {
                    dispatcher.onUnknownError(
                        new Exception( errorResponse.getMessage(), errorResponse.getThrowable() ) );
                }
            }
        } );
    }

    /**
     * Deletes a pass by its ID. The response body is not read, and onResult gets null, so a
     * successful delete carries no data.
     */
    @Override
    public void deletePass ( final String passId, final DeletePassDispatcher dispatcher )
    {
        api.deletePass( passId, new HttpCallback<ResponseBody>()
        {
            @Override
            public void onSuccess ( final ResponseBody responseBody )
            {
                dispatcher.onResult( null );
            }

            @Override
            public void onFailure ( final ErrorResponseInternal errorResponse )
            {
                if ( CommonErrorHandler.handleAuthedError( errorResponse, dispatcher ) )
                {
                    return;
                }
                else if ( errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR )
                {
                    // Only the not-found kind is singled out. Any other non-auth failure, whatever
                    // its code, is reported as unknown.
                    dispatcher.onNotFound();
                }
                else
                {
                    dispatcher.onUnknownError(
                        new Exception( errorResponse.getMessage(), errorResponse.getThrowable() ) );
                }
            }
        } );
    }

    /**
     * Removes one payment method from a profile. Unlike most methods here, not-found is decided by
     * error code rather than by kind: both PATH_DOES_NOT_EXIST and DOES_NOT_EXIST map to
     * onNotFound.
     */
    @Override
    public void deletePaymentMethod (
        final PaymentProfileId paymentProfileId, final PaymentMethodId paymentMethodId,
        final DeletePaymentMethodDispatcher dispatcher )
    {
        api.deletePaymentMethod( paymentProfileId, paymentMethodId, new HttpCallback<ResponseBody>()
        {
            @Override
            public void onSuccess ( final ResponseBody paymentMethod )
            {
                // The response body is ignored, and success reports null just as deletePass does.
                dispatcher.onResult( null );
            }

            @Override
            public void onFailure ( final ErrorResponseInternal errorResponse )
            {
                // This handled branch is left empty instead of returning. Because everything after
                // it is an else-if chain, nothing else runs once the handler reports true.
                if ( CommonErrorHandler.handleAuthedError( errorResponse, dispatcher ) )
                {
                    // if error has already been handled
                }
                else if ( (
                    ( errorResponse.getCode() == ErrorResponseCode.PATH_DOES_NOT_EXIST )
                        || ( errorResponse.getCode() == ErrorResponseCode.DOES_NOT_EXIST ) ) )
                {
                    dispatcher.onNotFound();
                }
                else if ( errorResponse.getCode() == ErrorResponseCode.USER_HAS_ACTIVE_TRACKER )
                {
                    // USER_HAS_ACTIVE_TRACKER and PAYMENT_METHOD_USED_FOR_UNSETTLED_TRANSACTIONS
                    // each have a dedicated callback and are checked only after the two not-found
                    // codes.
                    dispatcher.onUserHasActiveTracker();
                }
                else if ( errorResponse.getCode() == ErrorResponseCode.PAYMENT_METHOD_USED_FOR_UNSETTLED_TRANSACTIONS )
                {
                    dispatcher.onUsedByUnsettledTransactions();
                }
                else
                {
                    dispatcher.onUnknownError(
                        new Exception( errorResponse.getMessage(), errorResponse.getThrowable() ) );
                }
            }
        } );
    }

    /**
     * Submits a promo code entry. onResult receives the entry the server returns, not the one
     * passed in.
     */
    @Override
    public void enterPromoCode ( final PromoCodeEntry entry, final EnterPromoCodeDispatcher dispatcher )
    {
        api.submitPromoCode( entry, new HttpCallback<PromoCodeEntry>()
        {
            @Override
            public void onSuccess ( final PromoCodeEntry entry )
            {
                // This parameter shadows the method's entry argument, so the value forwarded here
                // is the server's version.
                dispatcher.onResult( entry );
            }

            @Override
            public void onFailure ( final ErrorResponseInternal errorResponse )
            {
                if ( CommonErrorHandler.handleAuthedError( errorResponse, dispatcher ) )
                {
                    return;
                }
                else if ( errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR )
                {
                    // The not-found kind is tested before the six promo-code codes, so a not-found
                    // response never reaches them. Each of those codes then maps to its own
                    // dispatcher method.
                    dispatcher.onNotFound();
                }
                else if ( errorResponse.getCode() == ErrorResponseCode.PROMO_CODE_REJECTED )
                {
                    dispatcher.onPromoCodeRejected();
                }
                else if ( errorResponse.getCode() == ErrorResponseCode.PROMO_CODE_DOES_NOT_EXIST )
                {
                    dispatcher.onPromoCodeDoesNotExist();
                }
                else if ( errorResponse.getCode() == ErrorResponseCode.PROMO_CODE_ONLY_ONCE_PER_ACCOUNT )
                {
                    dispatcher.onPromoCodeUsedMoreThanOnce();
                }
                else if ( errorResponse.getCode() == ErrorResponseCode.PROMO_CODE_INVALID_IN_CONTEXT )
                {
                    dispatcher.onInvalidInThisContext();
                }
                else if ( errorResponse.getCode() == ErrorResponseCode.PROMO_CODE_ALREADY_USED )
                {
                    dispatcher.onPromoCodeAlreadyUsed();
                }
                else if ( errorResponse.getCode() == ErrorResponseCode.PROMO_CODE_NOT_VALID_IN_COMMUNITY )
                {
                    dispatcher.onInvalidInCurrentCommunity();
                }
                else
                {
                    dispatcher.onUnknownError(
                        new Exception( errorResponse.getMessage(), errorResponse.getThrowable() ) );
                }
            }
        } );
    }

    @Override
    public void getActivePaymentProfile ( final ActivePaymentProfileDispatcher dispatcher )
    {
        // Success and failure handling both belong to PaymentProfileCallback, the same callback
        // type setActivePaymentProfile uses, so reading and setting the active profile report
        // through one shared mapping.
        api.getActivePaymentProfile( new PaymentProfileCallback( dispatcher ) );
    }

    /**
     * Synchronous: returns whatever token the session storage currently holds, without any network
     * call.
     */
    @Override
    public ZalririxAuthorizationToken getAuthorizationToken ()
    {
        return session.getToken();
    }

    /**
     * Fetches notification settings and passes the concrete settings object from the API on as it
     * is.
     */
    @Override
    public void getNotificationSettings ( final GetNotificationSettingsDispatcher dispatcher )
    {
        api.getNotificationSettings( new HttpCallback<NotificationSettingsImpl>()
        {
            @Override
            public void onSuccess ( final NotificationSettingsImpl notificationSettings )
            {
                dispatcher.onResult( notificationSettings );
            }

            @Override
            public void onFailure ( final ErrorResponseInternal errorResponse )
            {
                if ( CommonErrorHandler.handleAuthedError( errorResponse, dispatcher ) )
                {
                    return;
                }
                else if ( errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR )
                {
                    dispatcher.onNotFound();
                }
                else
                {
                    dispatcher.onUnknownError(
                        new Exception( errorResponse.getMessage(), errorResponse.getThrowable() ) );
                }
            }
        } );
    }

    /**
     * Fetches one page of passes. All REST items are converted in one call, and a new container
     * pairs the converted list with the server's next-page value, so the following request
     * continues from the server's cursor rather than from the page that was asked for.
     */
    @Override
    public void getPasses ( final Page page, final GetPassesDispatcher dispatcher )
    {
        api.listPasses( page, new PagedHttpCallback<PassRest>()
        {
            @Override
            public void onSuccess ( final PagedContainer<PassRest> passResult )
            {
                final List<Pass> passes = PassConverter.convert( passResult.getItems() );
                // Only the items are replaced. The next-page value is copied from the response so
                // the caller can page on.
                final PagedContainer<Pass> converted = new PagedContainer<>( passResult.getNextPage(), passes );
                dispatcher.onResult( converted );
            }

            @Override
            public void onFailure ( final ErrorResponseInternal errorResponse )
            {
                if ( CommonErrorHandler.handleAuthedError( errorResponse, dispatcher ) )
                {
                    return;
                }
                else if ( errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR )
                {
                    dispatcher.onNotFound();
                }
                else
                {
                    dispatcher.onUnknownError(
                        new Exception( errorResponse.getMessage(), errorResponse.getThrowable() ) );
                }
            }
        } );
    }

    /**
     * Reads a single payment method without naming a profile. The not-found kind maps to
     * onNotFound, and everything else that is not an auth error maps to onUnknownError.
     */
    @Deprecated
    @Override
    public void getPaymentMethod ( final GetPaymentMethodDispatcher dispatcher )
    {
        api.getPaymentMethod( new HttpCallback<PaymentMethod>()
        {
            @Override
            public void onSuccess ( final PaymentMethod paymentMethod )
            {
                dispatcher.onResult( paymentMethod );
            }

            @Override
            public void onFailure ( final ErrorResponseInternal errorResponse )
            {
                if ( CommonErrorHandler.handleAuthedError( errorResponse, dispatcher ) )
                {
                    return;
                }
                else if ( errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR )
                {
                    dispatcher.onNotFound();
                }
                else
                {
                    dispatcher.onUnknownError(
                        new Exception( errorResponse.getMessage(), errorResponse.getThrowable() ) );
                }
            }
        } );
    }

    /**
     * Reads one payment profile without an ID argument, using the same two-way error mapping as
     * getPaymentMethod.
     */
    @Override
    public void getPaymentProfile ( final GetPaymentProfileDispatcher dispatcher )
    {
        api.getPaymentProfile( new HttpCallback<PaymentProfile>()
        {
            @Override
            public void onSuccess ( final PaymentProfile paymentProfile )
            {
                dispatcher.onResult( paymentProfile );
            }

            @Override
            public void onFailure ( final ErrorResponseInternal errorResponse )
            {
                if ( CommonErrorHandler.handleAuthedError( errorResponse, dispatcher ) )
                {
                    return;
                }
                else if ( errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR )
                {
                    dispatcher.onNotFound();
                }
                else
                {
                    dispatcher.onUnknownError(
                        new Exception( errorResponse.getMessage(), errorResponse.getThrowable() ) );
                }
            }
        } );
    }

    /**
     * Lists payment profiles; the list from the API goes to the dispatcher as it is, whatever its
     * size.
     */
    @Override
    public void getPaymentProfiles ( final GetPaymentProfilesDispatcher dispatcher )
    {
        api.listPaymentProfiles( new HttpCallback<List<PaymentProfile>>()
        {
            @Override
            public void onSuccess ( final List<PaymentProfile> paymentProfiles )
            {
                dispatcher.onResult( paymentProfiles );
            }

            @Override
            public void onFailure ( final ErrorResponseInternal errorResponse )
            {
                if ( CommonErrorHandler.handleAuthedError( errorResponse, dispatcher ) )
                {
                    return;
                }
                else if ( errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR )
                {
                    dispatcher.onNotFound();
                }
                else
                {
                    dispatcher.onUnknownError(
                        new Exception( errorResponse.getMessage(), errorResponse.getThrowable() ) );
                }
            }
        } );
    }

    /**
     * Fetches user details and, on success, also pushes parts of them to the optional listeners.
     */
    @Override
    public void getUserDetails ( final GetUserDetailsDispatcher dispatcher )
    {
        api.getUserDetails( new HttpCallback<UserDetailsImpl>()
        {
            @Override
            public void onSuccess ( final UserDetailsImpl userDetails )
            {
                // The dispatcher is notified first, so its onResult runs before either listener
                // sees the new client options or community IDs.
                dispatcher.onResult( userDetails );

                if ( clientOptionsListener != null )
                {
                    // Client options are forwarded on every successful fetch, whether or not they
                    // differ from the previous ones.
                    clientOptionsListener.onOptionsChanged( userDetails.clientOptions() );
                }

                if ( communityIdListeners != null )
                {
                    // Every listener receives the same additionalCommunityIds value, in list
                    // order. A listener that throws ends the loop, so the listeners after it are
                    // not called.
                    for ( final CommunityListener listener : communityIdListeners )
                    {
                        listener.onCommunitiesChanged( userDetails.additionalCommunityIds() );
                    }
                }
            }

            // Failures reach only the dispatcher; neither listener is notified when the fetch
            // fails.
            @Override
            public void onFailure ( final ErrorResponseInternal errorResponse )
            {
                if ( CommonErrorHandler.handleAuthedError( errorResponse, dispatcher ) )
                {
                    return;
                }
                else if ( errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR )
                {
                    dispatcher.onNotFound();
                }
                else
                {
                    dispatcher.onUnknownError(
                        new Exception( errorResponse.getMessage(), errorResponse.getThrowable() ) );
                }
            }
        } );
    }

    /**
     * Clears the local session state only; no request is sent to the server.
     */
    @Override
    public void localLogout ()
    {
        session.logout();
    }

    /**
     * Sends a new ordering for a profile's payment methods, and onResult receives the list of
     * method IDs the server returns. Here DOES_NOT_EXIST maps to onPaymentProfileDoesNotExist,
     * while PATH_DOES_NOT_EXIST joins the not-found kind under onNotFound. deletePaymentMethod
     * maps both codes to onNotFound instead.
     */
    @Override
    public void orderPaymentMethod (
        final PaymentProfileId paymentProfileId, final PaymentMethodsOrdering paymentMethodsOrdering,
        final OrderPaymentMethodDispatcher dispatcher )
    {
        api.updatePaymentMethodsOrdering( paymentProfileId, paymentMethodsOrdering, new HttpCallback<List<PaymentMethodId>>()
        {
            @Override
            public void onSuccess ( final List<PaymentMethodId> ordering )
            {
                dispatcher.onResult( ordering );
            }

            @Override
            public void onFailure ( final ErrorResponseInternal errorResponse )
            {
                if ( CommonErrorHandler.handleAuthedError( errorResponse, dispatcher ) )
                {
                    return;
                }
                else if ( ( errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR ) ||
                    ( errorResponse.getCode() == ErrorResponseCode.PATH_DOES_NOT_EXIST ) )
                {
                    dispatcher.onNotFound();
                }
                else if ( errorResponse.getCode() == ErrorResponseCode.DOES_NOT_EXIST )
                {
                    dispatcher.onPaymentProfileDoesNotExist();
                }
                else if ( errorResponse.getCode() == ErrorResponseCode.PAYMENT_METHOD_NOT_FOUND )
                {
                    // PAYMENT_METHOD_NOT_FOUND is a code, not a kind, so it is reached only when
                    // the kind is not NOT_FOUND_ERROR.
                    dispatcher.onPaymentMethodNotFound();
                }
                else
                {
                    dispatcher.onUnknownError(
                        new Exception( errorResponse.getMessage(), errorResponse.getThrowable() ) );
                }
            }
        } );
    }

    /**
     * Submits the accepted terms. The object the server sends back is discarded, and onResult gets
     * null.
     */
    @Override
    public void setAcceptedGtcs ( final AcceptedGtcs acceptedGtcs, final SetAcceptedGtcsDispatcher dispatcher )
    {
        api.submitAcceptedGtcs( acceptedGtcs, new HttpCallback<AcceptedGtcs>()
        {
            @Override
            public void onSuccess ( final AcceptedGtcs acceptedGtcs )
            {
                dispatcher.onResult( null );
            }

            @Override
            public void onFailure ( final ErrorResponseInternal errorResponse )
            {
                if ( CommonErrorHandler.handleAuthedError( errorResponse, dispatcher ) )
                {
                    return;
                }
                else if ( errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR )
                {
                    dispatcher.onNotFound();
                }
                else if ( errorResponse.getCode() == ErrorResponseCode.LESS_RECENT_VERSION_OF_GTCS )
                {
                    // LESS_RECENT_VERSION_OF_GTCS has its own callback and is checked after the
                    // not-found kind.
                    dispatcher.onLessRecentVersionOfGtcs();
                }
                else
                {
                    dispatcher.onUnknownError(
                        new Exception( errorResponse.getMessage(), errorResponse.getThrowable() ) );
                }
            }
        } );
    }

    /**
     * Mirrors setAcceptedGtcs for the PP acceptance, with LESS_RECENT_VERSION_OF_PP as its
     * specific code and null as the success result.
     */
    @Override
    public void setAcceptedPp ( final AcceptedPp acceptedPp, final SetAcceptedPpDispatcher dispatcher )
    {
        api.submitAcceptedPp( acceptedPp, new HttpCallback<AcceptedPp>()
        {
            @Override
            public void onSuccess ( final AcceptedPp AcceptedPp )
            {
                dispatcher.onResult( null );
            }

            @Override
            public void onFailure ( final ErrorResponseInternal errorResponse )
            {
                if ( CommonErrorHandler.handleAuthedError( errorResponse, dispatcher ) )
                {
                    return;
                }
                else if ( errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR )
                {
                    dispatcher.onNotFound();
                }
                else if ( errorResponse.getCode() == ErrorResponseCode.LESS_RECENT_VERSION_OF_PP )
                {
                    dispatcher.onLessRecentVersionOfPp();
                }
                else
                {
                    dispatcher.onUnknownError(
                        new Exception( errorResponse.getMessage(), errorResponse.getThrowable() ) );
                }
            }
        } );
    }

    /**
     * Uses the same PaymentProfileCallback as getActivePaymentProfile, so the dispatcher sees
     * identical result and error handling whether it reads or sets the active profile.
     */
    @Override
    public void setActivePaymentProfile (
        final PaymentProfileId paymentProfileId, final ActivePaymentProfileDispatcher dispatcher )
    {
        api.setActivePaymentProfile( paymentProfileId, new PaymentProfileCallback( dispatcher ) );
    }

    /**
     * Wraps the community's value in an OriginalCommunityId for the request. originalCommunity
     * must be non-null, because value() is called on it before any request is made.
     */
    @Override
    public void setOriginalCommunity ( final CommunityId originalCommunity, final SetOriginalCommunityDispatcher dispatcher )
    {
        api.setOriginalCommunity( new OriginalCommunityId( originalCommunity.value() ), new HttpCallback<OriginalCommunityId>()
        {
            @Override
            public void onSuccess ( final OriginalCommunityId originalCommunityId )
            {
                // The result is rebuilt by parsing the string the server returns with
                // CommunityIdParser, rather than reusing the argument.
                dispatcher.onResult( CommunityIdParser.parse( originalCommunityId.getOriginalCommunity() ) );
            }

            @Override
            public void onFailure ( final ErrorResponseInternal errorResponse )
            {
                if ( CommonErrorHandler.handleAuthedError( errorResponse, dispatcher ) )
                {
                    return;
                }
                else if ( (errorResponse.getCode() == ErrorResponseCode.ORIGINAL_COMMUNITY_ALREADY_EXIST) )
                {
                    // ORIGINAL_COMMUNITY_ALREADY_EXIST is the only code with a dedicated callback.
                    // With no not-found branch here, not-found failures arrive as unknown errors.
                    dispatcher.onOriginalCommunityAlreadyExist();
                }
                else
                {
                    dispatcher.onUnknownError(
                        new Exception( errorResponse.getMessage(), errorResponse.getThrowable() ) );
                }
            }
        } );
    }

    /**
     * Updates a payment method without a profile ID. The returned method is ignored and onResult
     * gets null, while errors map as in createPaymentMethod.
     */
    @Deprecated
    @Override
    public void setPaymentMethod ( final PaymentMethod paymentMethod, final SetPaymentMethodDispatcher dispatcher )
    {
        api.updatePaymentMethod( paymentMethod, new HttpCallback<PaymentMethod>()
        {
            @Override
            public void onSuccess ( final PaymentMethod ignored )
            {
                dispatcher.onResult( null );
            }

            @Override
            public void onFailure ( final ErrorResponseInternal errorResponse )
            {
                // Like the other failure handlers, this one consults CommonErrorHandler first.
                if ( CommonErrorHandler.handleAuthedError( errorResponse, dispatcher ) )
                {
                    return;
                }
                else if ( errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR )
                {
                    dispatcher.onNotFound();
                }
                else if ( errorResponse.getCode() == ErrorResponseCode.PAYMENT_METHOD_REJECTED )
                {
                    dispatcher.onPaymentMethodRejected();
                }
                else
                {
                    dispatcher.onUnknownError(
                        new Exception( errorResponse.getMessage(), errorResponse.getThrowable() ) );
                }
            }
        } );
    }

    /**
     * The argument is cast to UserDetailsImpl before the call, so any other UserDetails
     * implementation throws ClassCastException on the caller's thread and no request is sent.
     * Unlike getUserDetails, success here does not notify the options or community listeners.
     */
    @Override
    public void setUserDetails ( final UserDetails userDetails, final SetUserDetailsDispatcher dispatcher )
    {
        api.updateUserDetails( (UserDetailsImpl) userDetails, new HttpCallback<UserDetailsImpl>()
        {
            @Override
            public void onSuccess ( final UserDetailsImpl userDetails )
            {
                dispatcher.onResult( userDetails );
            }

            @Override
            public void onFailure ( final ErrorResponseInternal errorResponse )
            {

                if ( CommonErrorHandler.handleAuthedError( errorResponse, dispatcher ) )
                {
                    return;
                }
                else if ( errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR )
                {
                    dispatcher.onNotFound();
                }
                else if ( errorResponse.getCode() == ErrorResponseCode.PERSONAL_INFO_ERROR )
                {
                    // PERSONAL_INFO_ERROR is checked only after the not-found kind, and is
                    // reported through onFirstOrLastNameMissing.
                    dispatcher.onFirstOrLastNameMissing();
                }
                else
                {
                    dispatcher.onUnknownError(
                        new Exception( errorResponse.getMessage(), errorResponse.getThrowable() ) );
                }
            }
        } );
    }

    /**
     * Follows the same cast rule as setUserDetails, so the settings must be a
     * NotificationSettingsImpl. The updated settings the server returns go to onResult.
     */
    @Override
    public void updateNotificationSettings (
        final NotificationSettings notificationSettings,
        final UpdateNotificationSettingsDispatcher dispatcher )
    {
        api.updateNotificationSettings( (NotificationSettingsImpl) notificationSettings,
                                        new HttpCallback<NotificationSettingsImpl>()
                                        {
                                            @Override
                                            public void onSuccess (
                                                final NotificationSettingsImpl updatedNotificationSettings )
                                            {
                                                dispatcher.onResult( updatedNotificationSettings );
                                            }

                                            @Override
                                            public void onFailure ( final ErrorResponseInternal errorResponse )
                                            {
                                                if ( CommonErrorHandler.handleAuthedError( errorResponse, dispatcher ) )
                                                {
                                                    return;
                                                }
                                                // A plain if here behaves the same as the else-if
                                                // chains elsewhere, because the handled case has
                                                // already returned.
                                                if ( errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR )
                                                {
                                                    dispatcher.onNotFound();
                                                }
                                                else
                                                {
                                                    dispatcher.onUnknownError( new Exception(
                                                        errorResponse.getMessage(),
                                                        errorResponse.getThrowable() ) );
                                                }
                                            }
                                        }
        );
    }

    /**
     * Sends the push token, and success reports null. Only auth errors get special handling; every
     * other failure, not-found included, becomes an unknown error.
     */
    @Override
    public void updatePushNotificationToken ( final PushToken token, final DispatcherWithAuthedApiCall<Void> dispatcher )
    {
        api.updatePushToken( token, new HttpCallback<ResponseBody>()
        {
            @Override
            public void onSuccess ( final ResponseBody savedToken )
            {
                dispatcher.onResult( null );
            }

            @Override
            public void onFailure ( final ErrorResponseInternal errorResponse )
            {
                if ( CommonErrorHandler.handleAuthedError( errorResponse, dispatcher ) )
                {
                    return;
                }
                else
                {
                    dispatcher.onUnknownError(
                        new Exception( errorResponse.getMessage(), errorResponse.getThrowable() ) );
                }
            }
        } );
    }
}
