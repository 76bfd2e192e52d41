/*
 * Implements ZalririxSdk by taking its services from a shared dependency component and exposing
 * them through the interface's getters. On construction it rejects an Activity context and
 * subscribes to journey state changes to keep a list of not-ready resolutions. It also sets up
 * token rotation for a rotating authorization style and connects auth state to tracking. Parameter
 * changes go through updateSdkParameters, which allows a domain change only with no active tracker
 * and no logged-in user. It rejects changes of app name, server URL or authorization style type,
 * then pushes the new values into headers, storage, user agent and the request builder.
 */
package app.error

import android.app.Activity
import android.content.Context
import com.zalririx.sdk.api.AuthListener
import com.zalririx.sdk.api.ZalririxSdk
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.tracking.NotReadyResolution
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken
import com.zalririx.sdk.api.http.AuthorizationStyle
import com.zalririx.sdk.api.http.RotatingAuthorizationStyle
import com.zalririx.sdk.api.http.TokenAndHeaders
import com.zalririx.sdk.api.oidc.OpenIDConnectMigrationSupport
import com.zalririx.sdk.api.services.HistoricalDataProvider
import com.zalririx.sdk.api.services.Info
import com.zalririx.sdk.api.services.PositionResolvableExceptionListener
import com.zalririx.sdk.api.services.TransitDataProvider
import com.zalririx.sdk.api.services.authentication.AuthState
import com.zalririx.sdk.api.services.authentication.UnauthorizedContext
import com.zalririx.sdk.api.services.draterio.BeOutService
import com.zalririx.sdk.api.services.http.ZalririxApiRequestBuilder
import com.zalririx.sdk.api.services.lab.ZalririxLab
import com.zalririx.sdk.api.services.tracking.JourneyTracking
import com.zalririx.sdk.internal.domains.AppDomain
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import app.tracking3.JourneyTrackingImpl
import app.auth.AuthStateNotifier
import app.journey.state.TrackingState
import app.journey.state.StateObservable
import com.zalririx.sdk.api.services.http.ZalririxApiRequestBuilderImpl
import di.providers.ZalririxSdkComponent
import di.providers.SdkComponentHolder
import infomapping.InfoService
import lab.FairtiqLabImpl
import logging2.logDebug

class ZalririxSdkImpl internal constructor(
    providedContext: Context,
    externalSdkParameters: ZalririxSdkParameters?
) : ZalririxSdk {

    init {
        // Only an Activity is rejected, which keeps an Activity out of this long-lived object; any
        // other Context is accepted.
        require(providedContext !is Activity) { "Do not pass activity instance as context here, instead use activity.getApplicationContext()" }
    }

    /**
     * Every field below is read from this component, and Kotlin runs initialisers in declaration
     * order, so this field must stay first.
     */
    private val services: ZalririxSdkComponent =
        SdkComponentHolder.getOrCreateComponent(providedContext, externalSdkParameters)

    /**
     * Kept by reference: the update methods below change its fields in place and then save the
     * same object.
     */
    private val sdkParameters: ZalririxSdkParameters = services.parameters()

    private val transitDataProvider = services.transitDataProvider()

    private val historyDataProvider = services.historicalDataProvider()

    private val crashReporter = services.station()

    private val tracking: JourneyTrackingImpl = services.journeyTracking()
        .apply {
            // Each tracking state change goes through onJourneyStateChanged, which keeps
            // notReadyResolutionList current.
            journeyStateManager.listeners.add(object : StateObservable.Listener {
                override fun onStateChanged(state: TrackingState) = state.onJourneyStateChanged()
            })
        }

    private val unauthorizedContext: UnauthorizedContext = services.unauthorizedContext()

    private val authState: AuthStateNotifier = services.authStateNotifier()

    private val infoService = InfoService(services.tokenApi())

    private val lab: ZalririxLab = FairtiqLabImpl(services.apiService())

    private val beOut = services.beOutService()

    private val logService = services.logSink()

    private val user = services.user()

    private val requestBuilderImpl = ZalririxApiRequestBuilderImpl(sdkParameters, authState)

    private var positionListener: PositionResolvableExceptionListener? = null

    private var authUpdatesJob: Job? = null

    /**
     * Empty until a NotReady state arrives, and reset to empty on any other state.
     */
    private var notReadyResolutionList: List<NotReadyResolution> = listOf()

    override fun notReadyResolutions(): List<NotReadyResolution> = notReadyResolutionList

    override val openIDConnectMigrationSupport: OpenIDConnectMigrationSupport =
        services.migrationSupport()

    /**
     * This block runs after all the properties above, so authState, tracking and logService are
     * already set when it uses them.
     */
    init {
        initAuthStyleDependencies(sdkParameters.authorizationStyle)

        authState.addExternalListener(tracking.compatibilityStateHandler)

        logService.logDebug(TAG, "ZalririxSdk initialised: ${toDebugString()}")
    }

    /**
     * For NotReady the if yields the resolutions for its reasons, and for any other state it
     * yields null. The apply on that result stores it, turning null into an empty list. For
     * example, a non-NotReady state replaces an earlier two-item list with an empty one.
     */
    private fun TrackingState.onJourneyStateChanged() {
        if (this is TrackingState.NotReady) {
            getSdkComponents().notReadyResolution().resolveNotReadyResolutions(reasons)
        } else {
            null
        }.apply {
            notReadyResolutionList = this ?: listOf()
        }
    }

    /**
     * Does nothing for a non-rotating style. For a rotating style it first cancels any earlier
     * update job, so only one collector applies tokens at a time.
     */
    private fun initAuthStyleDependencies(authorizationStyle: AuthorizationStyle?) {
        if (authorizationStyle is RotatingAuthorizationStyle) {
            val newStyle = authorizationStyle
            authUpdatesJob?.cancel()
            authUpdatesJob = null

            // With empty initial values it only notifies listeners and starts no collector, so
            // this style's later updates are not applied here.
            if (newStyle.initialTokenAndHeaders == TokenAndHeaders.empty) {
                authState.notifyAllListeners()
            } else {
                // The initial token and headers are applied before listeners are notified, so
                // listeners see the new values.
                newStyle.initialTokenAndHeaders.applyTokenAndHeaders()
                authState.notifyAllListeners()
                // GlobalScope is not tied to this instance, so updates keep being applied for as
                // long as the flow emits or until a newer style replaces this one.
                authUpdatesJob = GlobalScope.launch {
                    newStyle.updates.collect { it.applyTokenAndHeaders() }
                }
            }
        }
    }

    override val version: String get() = ZalririxSdk.versionName

    override fun setStationLookupEnabled(isEnabled: Boolean) {
        services.positionMonitor().setLookupEnabled(isEnabled)
    }

    override val deviceId: String
        get() = services.deviceId()

    override fun notifyAuthState() {
        authState.notifyAuthStateExternal(true)
    }

    /**
     * Passing the same domain is a no-op. On a change, check throws IllegalStateException while a
     * tracker is active or a user token exists. Because the same object is then passed to
     * updateSdkParameters, its domain and require comparisons all match, and only the propagation
     * steps take effect.
     */
    override fun setDomainConfig(appDomain: AppDomain) {
        if (appDomain != sdkParameters.appDomain) {
            check(!tracking.hasActiveTracker()) {
                "Reason: Active Tracker.There should not be active user and/or active tracker, make sure user is logged out and tracker is closed before attempting to setDomainConfig"
            }
            check(user.authorizationToken == null) {
                "Reason: Active User.There should not be active user and/or active tracker, make sure user is logged out and tracker is closed before attempting to setDomainConfig"
            }
            sdkParameters.appDomain = appDomain
            updateSdkParameters(sdkParameters)
        }
    }

    /**
     * With a token, it records this value as the current rotating style and saves the token with
     * an expiry of epoch 0 ms. Without a token, only the headers change. In both cases the headers
     * replace the previous ones and the parameters are saved.
     */
    private fun TokenAndHeaders.applyTokenAndHeaders() {
        token?.let { token ->
            sdkParameters.authorizationStyle = RotatingAuthorizationStyle(this)
            getSdkComponents().userToken().save(
                token = UserAuthorizationToken.create(token),
                expiresAt = Instant.ofEpochMilli(0)
            )
        }

        sdkParameters.customHeaders = headers
        services.headerInterceptor().setHeaders(headers)
        services.parametersStorage().save(sdkParameters)
    }

    /**
     * Called from SdkFactory when getOrCreateSdk is repeated with parameters, and from
     * setDomainConfig.
     */
    internal fun updateSdkParameters(newSdkParameters: ZalririxSdkParameters) {

        // A domain change is allowed only with no active tracker and no user token; otherwise
        // check throws IllegalStateException.
        if (newSdkParameters.appDomain != sdkParameters.appDomain) {
            check(!tracking.hasActiveTracker()) {
                "Reason: Active Tracker.There should not be an active tracker, make sure the tracker is closed before attempting to update appDomain"
            }
            check(user.authorizationToken == null) {
                "Reason: Active User.There should not be active user, make sure user is logged out before attempting to update appDomain"
            }
            sdkParameters.appDomain = newSdkParameters.appDomain
        }

        // A mismatch throws IllegalArgumentException. Apart from appDomain, only
        // authorizationStyle and customHeaders are taken from the new parameters.
        require(newSdkParameters.appName == sdkParameters.appName) { "Updating app name currently not supported" }
        require(newSdkParameters.zalririxServerUrl == sdkParameters.zalririxServerUrl) { "Updating apiBaseUrl currently not supported" }
        require(newSdkParameters.authorizationStyle.type == sdkParameters.authorizationStyle.type) { "Updating to a different authorizationStyle type currently not supported" }

        sdkParameters.authorizationStyle = newSdkParameters.authorizationStyle
        sdkParameters.customHeaders = newSdkParameters.customHeaders
        // For a rotating style this cancels the previous update job and starts handling the new
        // style's initial values and updates.
        initAuthStyleDependencies(newSdkParameters.authorizationStyle)
        // The merged parameters then reach every dependent piece: header interceptor, persisted
        // storage, user agent and request builder.
        services.headerInterceptor().setHeaders(sdkParameters.customHeaders)
        services.parametersStorage().save(sdkParameters)
        services.userAgentInterceptor().setParameters(sdkParameters)
        requestBuilderImpl.updateParameters(sdkParameters)
    }

    override fun infoProvider(): Info = infoService

    override fun historyProvider(): HistoricalDataProvider = historyDataProvider

    override fun logout() {
        // Throws IllegalStateException while a tracker is active; otherwise the user is logged out
        // only locally.
        check(!tracking.hasActiveTracker()) { "Current user should not have an active tracker, make sure it is closed before attempting to logout" }
        user.localLogout()
    }

    override val currentAuthState: AuthState get() = authState.getAuthState()

    override fun registerAuthListener(authListener: AuthListener) {
        authState.addAuthListener(authListener)
    }

    override fun unregisterAuthListener(authListener: AuthListener) {
        authState.removeAuthListener(authListener)
    }

    override fun setPositionResolvableExceptionListener(
        positionResolvableExceptionListener: PositionResolvableExceptionListener
    ) {
        positionListener = positionResolvableExceptionListener
    }

    override fun journeyTracking(): JourneyTracking = tracking

    override fun transitDataProvider(): TransitDataProvider = transitDataProvider

    fun getSdkComponents(): ZalririxSdkComponent = services

    /**
     * Shows only the number of custom headers, not their values, and adds hashCode so separate
     * instances can be told apart in logs.
     */
    override fun toDebugString(): String {
        return "Version: ${ZalririxSdk.versionName}, " +
                "AppDomain:${sdkParameters.appDomain.value}, " +
                "AppName:${sdkParameters.appName.value}, " +
                "zalririxServerUrl:${sdkParameters.zalririxServerUrl}, " +
                "${sdkParameters.customHeaders.keys.size} customHeaders, " +
                "authorizationStyle:${sdkParameters.authorizationStyle.type}, " +
                "hashCode:${hashCode()}"
    }

    override fun beOutService(): BeOutService = beOut

    override fun zalririxLab(): ZalririxLab = lab

    override val requestBuilder: ZalririxApiRequestBuilder get() = requestBuilderImpl

    companion object {
        private const val TAG = "ZalririxSdkImpl"
    }
}
