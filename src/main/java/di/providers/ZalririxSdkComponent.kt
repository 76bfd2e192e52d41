/*
 * Lists the objects that callers pull from the SDK's dependency graph: authentication and tokens,
 * HTTP interceptors and APIs, tracking, position and transit data, background work, logging, and
 * the SDK parameters. Each method takes no arguments and returns one dependency. Whether instances
 * are shared between calls is decided by ServiceModule and the implementation SdkComponent builds,
 * not here. Callers obtain the component through SdkComponentHolder.getOrCreateComponent, which
 * creates it only once.
 */
package di.providers

import account.AuthManager
import api.LabExperimentApi
import app.api.TokenApi
import app.auth.AuthStateNotifier
import app.auth.BaseTokenStorage
import app.draterio.BeOutTimer
import app.draterio.BeOutTrackingPort
import app.interceptor.HeaderInterceptor
import app.interceptor.UserAgentInterceptor
import app.station.StationProvider
import app.tracking.events.LifeCycleMonitor
import app.tracking3.NotReadyResolutionService
import app.tracking3.JourneyTrackingImpl
import app.tracking4.EventsFlusher
import app.tracking4.TrackerEventSender
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken
import com.zalririx.sdk.api.oidc.OpenIDConnectMigrationSupport
import com.zalririx.sdk.api.services.HistoricalDataProvider
import com.zalririx.sdk.api.services.User
import com.zalririx.sdk.api.services.authentication.UnauthorizedContext
import com.zalririx.sdk.api.services.draterio.BeOutService
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters
import com.zalririx.sdk.internal.domains.ZalririxSdkParametersStorage
import flushing.WorkManagerFacade
import logging2.LogSink
import position.PositionMonitor
import transit.TripStore

/**
 * Dependency injection component that exposes the SDK's services; SdkComponent builds it from
 * ServiceModule.
 */
interface ZalririxSdkComponent {
    fun authStateNotifier(): AuthStateNotifier
    fun userAgentInterceptor(): UserAgentInterceptor
    fun beOutService(): BeOutService
    /**
     * This is the only member that returns a plain String rather than a service or storage type.
     */
    fun deviceId(): String
    fun parametersStorage(): ZalririxSdkParametersStorage
    /**
     * Token storage is specialised to UserAuthorizationToken through the generic BaseTokenStorage.
     */
    fun userToken(): BaseTokenStorage<UserAuthorizationToken>
    fun user(): User
    fun headerInterceptor(): HeaderInterceptor
    fun account(): AuthManager
    fun eventsFlusher(): EventsFlusher
    fun unauthorizedContext(): UnauthorizedContext
    fun journeyTracking(): JourneyTrackingImpl
    fun positionMonitor(): PositionMonitor
    fun notReadyResolution(): NotReadyResolutionService
    fun workManager(): WorkManagerFacade
    fun apiService(): LabExperimentApi
    fun tokenApi(): TokenApi
    fun station(): StationProvider
    fun lifeCycleMonitor(): LifeCycleMonitor
    fun historicalDataProvider(): HistoricalDataProvider
    fun trackerEventSender(): TrackerEventSender
    fun migrationSupport(): OpenIDConnectMigrationSupport
    fun transitDataProvider(): TripStore
    fun beOutTimer(): BeOutTimer
    /**
     * On the first build, ServiceModule receives either the parameters passed to
     * SdkComponentHolder or those loaded from storage.
     */
    fun parameters(): ZalririxSdkParameters
    fun beOutTrackingPort(): BeOutTrackingPort
    fun logSink(): LogSink
}
