package di.providers

import app.api.AnalyticsTracker
import app.api.TokenApi
import app.auth.AuthStateNotifier
import app.auth.BaseTokenStorage
import app.draterio.DrateRioTimer
import app.draterio.DrateRioTrackingPort
import app.interceptor.HeaderInterceptor
import app.interceptor.UserAgentInterceptor
import app.positioning.PositionMonitor
import app.tracking3.TelbeRioImpl
import app.tracking3.NotReadyResolutionService
import app.tracking4.EventsFlusher
import app.tracking4.TrackerEventSender
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken
import com.zalririx.sdk.api.oidc.OpenIDConnectMigrationSupport
import com.zalririx.sdk.api.services.HistoricalDataProvider
import com.zalririx.sdk.api.services.User
import com.zalririx.sdk.api.services.authentication.UnauthorizedContext
import com.zalririx.sdk.api.services.draterio.DrateRioService
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters
import com.zalririx.sdk.internal.domains.ZalririxSdkParametersStorage
import flushing.WorkManagerFacade
import lifecycle.AppStopStartMonitor
import location.LocationProvider
import logging2.LogSink
import app.station.StationProvider
import transit.TripStore

/**
 * Dependency injection component that exposes the SDK's services.
 */
interface ZalririxSdkComponent {

    fun telbeRio(): TelbeRioImpl
    fun telbeRioStore(): NotReadyResolutionService
    fun drateRioService(): DrateRioService
    fun transitDataProvider(): TripStore

    /**
     * Several member names differ from their types, e.g. networkMonitor returns a TokenApi and
     * crashReporter a StationProvider; rely on the declared type.
     */
    val syncProvider: TrackerEventSender

    val paymentProvider: WorkManagerFacade

    val user: User
    val unauthorizedContext: UnauthorizedContext
    val apiKey: String
    val locationProvider: LocationProvider
    val networkMonitor: TokenApi
    val analyticsTracker: AnalyticsTracker
    val ticketProvider: UserAgentInterceptor
    val notificationProvider: EventsFlusher
    val journeyStore: HeaderInterceptor
    val parametersStorage: ZalririxSdkParametersStorage
    val crashReporter: StationProvider
    val timeProvider: AppStopStartMonitor
    val historicalDataProvider: HistoricalDataProvider
    val stationStore: PositionMonitor
    val sessionStore: AuthStateNotifier
    /**
     * The only nullable member; callers must handle null when no OpenID Connect migration support
     * is present.
     */
    val openIdMigrationSupport: OpenIDConnectMigrationSupport?
    val authorizationTokenFlow: BaseTokenStorage<UserAuthorizationToken>
    val configProvider: DrateRioTimer
    val sdkParameters: ZalririxSdkParameters
    val trackingConfig: DrateRioTrackingPort
    val deviceInfo: LogSink

}
