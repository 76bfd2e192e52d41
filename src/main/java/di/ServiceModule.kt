/*
 * Builds the SDK's object graph: OkHttp clients and Retrofit instances for the unversioned, v1, v2
 * and v3 API paths and for the STS, the HTTP adapters on top of them, token storages, sessions and
 * authenticators, device monitors, the local database stores and the chain that flushes tracked
 * events. Almost every method builds a new object from its arguments, so the caller decides which
 * instances are shared and in what order they are made. Many methods need another's output:
 * interceptors before a Retrofit, a station provider before a user, and registered monitors before
 * the tracker. The choice between OpenID Connect and the other authorization style is made
 * separately in several methods from the configured authorization style, so they agree only while
 * the same parameters reach all of them. All Retrofit instances come from one shared builder whose
 * base URL and client are replaced before each build.
 */
package di

import account.AuthManager
import app.http.adapters.CommunityApiClient
import app.http.adapters.EventsHttpAdapterImpl
import app.http.adapters.InfoHttpAdapterImpl
import app.http.adapters.JourneyHttpAdapterImpl
import app.http.adapters.LabExperimentHttpAdapterImpl
import app.http.adapters.OidcTokenService
import app.http.adapters.StationHttpAdapterImpl
import app.http.adapters.TariffHttpAdapterImpl
import app.http.adapters.TrackerHttpAdapterImpl
import app.http.adapters.TrackingParametersHttpAdapterImpl
import app.http.adapters.TransactionApiClient
import app.http.adapters.UserApiClient
import app.events.IdleAnalyticsMonitor
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Handler
import androidx.lifecycle.ProcessLifecycleOwner
import app.api.BookingApi
import api.LabExperimentApi
import app.api.ReceiptApi
import app.api.RouteApi
import app.api.StsHttpAdapter
import app.api.TariffAdapter
import app.api.TokenApi
import app.api.TrackerDataApi
import app.api.TrackingParametersApi
import app.api.TrackingUploadApi
import app.api.TripApi
import app.api.UserApi
import area.EventPublisher
import app.auth.ContentLogger
import app.auth.AuthStateNotifier
import app.auth.BaseTokenStorage
import app.auth.Clock2
import app.auth.DeviceIdStore
import app.auth.DeviceIdStoreImpl
import app.auth.OidcTokenStorage
import app.auth.TaskExecutor
import app.auth.TokenStorageImpl
import app.auth.TrackingTokenStorage
import app.auth.TrackingTokenStorageImpl
import app.auth.UuidGenerator
import app.auth.UuidProvider
import app.auth.GsonProvider
import app.auth.DefaultEventSink
import app.tracking4.EventsFlusher
import app.tracking4.FlushingScheduler
import app.tracking4.MultipleBatchesFlusher
import app.tracking4.SingleBatchFlusherImpl
import app.tracking4.TrackerEventSender
import app.tracking4.LocalTrackerEventSender
import beacon.BeaconScanMonitor
import beacon.BeaconScanMonitorImpl
import app.draterio.BeOutServiceImpl
import app.draterio.BeOutTimer
import app.draterio.BeOutTimerImpl
import app.draterio.BeOutTrackingPort
import app.draterio.BeOutTrackingPortImpl
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.clock.ClockChangeReceiver
import com.zalririx.sdk.api.Session
import com.zalririx.sdk.api.SessionImpl
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken
import com.zalririx.sdk.api.http.OpenIdConnectAuthorizationStyle
import com.zalririx.sdk.api.oidc.OpenIDConnectMigrationSupport
import com.zalririx.sdk.api.services.HistoricalDataProvider
import com.zalririx.sdk.api.services.User
import com.zalririx.sdk.api.services.authentication.UnauthorizedContext
import com.zalririx.sdk.api.services.draterio.BeOutService
import com.zalririx.sdk.api.utils.ActivityPermissionChecker
import com.zalririx.sdk.api.utils.LocationPermissionChecker
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessToken
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters
import com.zalririx.sdk.internal.domains.ZalririxSdkParametersStorage
import com.zalririx.sdk.internal.domains.SharedPreferencesZalririxSdkParametersStorage
import com.zalririx.sdk.internal.services.draterio.BeOutServicePortImpl
import com.zalririx.sdk.internal.services.device.LifeCycleMonitorImpl
import com.zalririx.sdk.internal.services.tracking.TrackersManagerImpl
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityRecognitionClient
import common.SharedComponent
import compatibility.CompatibilityChecker
import compatibility.CompatibilityCheckerImpl
import connectivity.ConnectivityReceiver
import app.tracking.events.DataEventVisitable
import app.tracking.events.LifeCycleMonitor
import app.tracking.events.PowerMonitor
import device.PowerMonitorImpl
import com.squareup.sqldelight.android.AndroidSqliteDriver
import events.ComponentType
import events.ServiceLocator
import events.ServiceLocatorImpl
import flushing.FlushingContext
import flushing.WorkManagerFacade
import flushing.WorkManagerFacadeImpl
import history.JourneyHistoryImpl
import history.JourneyHistoryMapper
import di.providers.addLoggingInterceptor
import tracking2.TrackingIdleNotifier
import app.interceptor.AuthHeaderConfig
import app.interceptor.AuthInterceptor
import app.interceptor.HeaderInterceptor
import app.interceptor.OidcAuthInterceptor
import app.interceptor.UserAgentInterceptor
import position.PositionMonitor as PositionMonitorImpl
import logging2.LogSink
import logging.LogSinkImpl
import motion.ActivitySource
import motion.CheckoutWarningBroadcast
import motion.CheckoutWarningMonitor
import motion.CheckoutWarningMonitorImpl
import connectivity.ConnectivityMonitor
import app.tracking.observers.AbstractDeviceObserver
import app.tracking.observers.IdleObserver
import app.tracking.observers.ScreenObserver
import auth.oidc.OpenIdConnectSessionImpl
import auth.oidc.OpenIdMigrationSupport
import auth.oidc.RefreshableTokenLoader
import auth.oidc.TokenLoader
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import app.auth.session.OpenIdConnectAuthenticator
import app.auth.session.StsTokenValidator
import app.auth.session.AuthorizedSession
import app.auth.session.DeviceInfo
import app.auth.session.SemaphoreTokenRefreshLock
import positioning.LocationRequestFactory
import position.PositionMonitor
import app.activity.ActivityDetector
import app.http.HttpRequestConfig
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import servertime.ClockInfoMonitor
import servertime.ServerClock
import servertime.SystemTimeZoneProvider
import app.auth.sms.UnauthorizedContextImpl
import app.auth.sms.UnauthorizedSessionState
import app.tracking2.DelightDatabase
import app.tracking2.EventsStore
import app.tracking2.EventsStoreAdapter
import app.tracking2.TrackerStore
import app.tracking2.TrackerStoreAdapter
import app.station.BeaconStationStrategy
import app.station.PositionStationStrategy
import app.station.StationProvider
import app.station.StationProviderImpl
import storage.LocalStorage
import storage.LocalStorageImpl
import transit.TripStore
import timing.TrackingTimer
import app.tracking3.HandlerScheduler
import app.tracking3.JourneyTrackingImpl
import app.tracking3.NotReadyResolutionService
import app.tracking3.SharedPreferencesProvider
import app.tracking3.TrackerActiveMonitor
import app.tracking3.TrackerImpl
import app.passes.ClientOptionsListener
import app.passes.UserClientOptionsHandler
import app.passes.CommunityListener
import app.passes.UserServiceImpl
import wifi.WifiScanMonitor
import wifi.WifiScanMonitorImpl
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
    This module sets up the SDK services.
  */
open class ServiceModule(
    val context: android.content.Context,
    /**
     *  The parameters that configure the SDK.
     */
    val sdkParameters: ZalririxSdkParameters,
    private val sharedPreferencesProvider: SharedPreferencesProvider
) {
    /**
     * Shared by every Retrofit this module builds. The Gson converter is added once here, and each
     * create method sets a new base URL and client on this same builder before calling build, so
     * each built Retrofit keeps the values current at that moment. Because of that, one create
     * call has to finish before the next starts; an interleaved call could give a Retrofit the
     * other call's base URL.
     */
    private val retrofitBuilder: Retrofit.Builder = Retrofit.Builder().addConverterFactory(GsonConverterFactory.create(GsonProvider.createGson()))

    /**
     * One logging interceptor instance, handed to every OkHttp client this module builds, the STS
     * client included.
     */
    private val loggingInterceptor: HttpLoggingInterceptor = HttpLoggingInterceptor()

    /**
     * Fetched from the provider on every access rather than cached, so it reflects whatever
     * preferences the provider returns at that time.
     */
    val sharedPreferences: SharedPreferences
        get() = sharedPreferencesProvider.getPreferences()

    /**
     * Starts every non-STS client. As a side effect it sets the shared Retrofit builder's base URL
     * to the server URL with the path segment appended, which the caller's later build picks up.
     * For example, a server URL ending in "/" with segment "v2/" becomes that URL followed by
     * "v2/". Retrofit rejects a base URL whose path does not end in "/", so with the empty segment
     * the server URL itself needs the trailing slash.
     */
    private fun createHttpClientBuilder(config: ZalririxSdkParameters, pathSegment: String): OkHttpClient.Builder {
        retrofitBuilder.baseUrl(config.zalririxServerUrl + pathSegment)

        val httpClientBuilder = OkHttpClient.Builder()

        // Connect and read timeouts are 15 seconds each; unlike the STS client, no write or
        // whole-call limit is set here.
        httpClientBuilder
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)

        // OkHttp runs application interceptors in the order they were added, so this user agent
        // interceptor sees each request before the authentication, clock and custom header
        // interceptors that callers add afterwards.
        httpClientBuilder.addInterceptor(createHeaderInterceptor(config))

        return httpClientBuilder
    }

    /**
     * Shared body of the four versioned factories. It starts a client with the given path segment,
     * adds the authentication, server clock and custom header interceptors after the user agent
     * one, adds the logging interceptor last, and builds a Retrofit with the finished client on
     * the shared builder.
     */
    private fun createRetrofit(
        config: ZalririxSdkParameters,
        authenticationInterceptor: Interceptor,
        createServerClockInterceptor: AuthHeaderConfig,
        trackerInterceptor: HeaderInterceptor,
        pathSegment: String
    ): Retrofit {
        val totalHttpClientBuilder = createHttpClientBuilder(config, pathSegment)

        // List order is call order per request: the authentication interceptor acts first and the
        // custom header interceptor last of these three.
        val items =
            listOf<Interceptor>(authenticationInterceptor, createServerClockInterceptor, trackerInterceptor)

        for (item in items) {
            totalHttpClientBuilder
                    .addInterceptor(item)
        }

        totalHttpClientBuilder.addLoggingInterceptor(loggingInterceptor)

        return retrofitBuilder
                .client(totalHttpClientBuilder.build())
                .build()
    }


    /**
     * Same interceptor set as the versioned factories but with an empty path segment, so relative
     * endpoint paths resolve against the server URL itself.
     */
    fun createBaseRetrofit(
        config: ZalririxSdkParameters,
        authenticationInterceptor: Interceptor,
        serverClockInterceptor: AuthHeaderConfig,
        customHeadersInterceptor: HeaderInterceptor
    ): Retrofit {
        return createRetrofit(
            config,
            authenticationInterceptor,
            serverClockInterceptor,
            customHeadersInterceptor,
            ""
        )
    }

    /**
     * Like createBaseRetrofit, but the base URL is the server URL plus "v1/"; the V2 and V3
     * factories below differ only in the segment they append.
     */
    fun createRetrofitV1(
        config: ZalririxSdkParameters,
        authenticationInterceptor: Interceptor,
        serverClockInterceptor: AuthHeaderConfig,
        customHeadersInterceptor: HeaderInterceptor
    ): Retrofit {
        return createRetrofit(
            config,
            authenticationInterceptor,
            serverClockInterceptor,
            customHeadersInterceptor,
            "v1/"
        )
    }

    fun createRetrofitV2(
        config: ZalririxSdkParameters,
        authenticationInterceptor: Interceptor,
        serverClockInterceptor: AuthHeaderConfig,
        customHeadersInterceptor: HeaderInterceptor
    ): Retrofit {
        return createRetrofit(
            config,
            authenticationInterceptor,
            serverClockInterceptor,
            customHeadersInterceptor,
            "v2/"
        )
    }

    fun createRetrofitV3(
        config: ZalririxSdkParameters,
        authenticationInterceptor: Interceptor,
        serverClockInterceptor: AuthHeaderConfig,
        customHeadersInterceptor: HeaderInterceptor
    ): Retrofit {
        return createRetrofit(
            config,
            authenticationInterceptor,
            serverClockInterceptor,
            customHeadersInterceptor,
            "v3/"
        )
    }

    /**
     * Builds the Retrofit for the token service. Unlike the API clients it gets no user agent,
     * authentication, clock or custom header interceptor, only logging. It keeps the 15-second
     * connect and read timeouts, adds a 15-second write timeout, and caps the whole call at 20
     * seconds.
     */
    fun createStsRetrofit(sdkParameters: ZalririxSdkParameters): Retrofit {
        // With the OpenID Connect style the base URL comes from the style's own STS URL; every
        // other style takes the else branch.
        if (sdkParameters.authorizationStyle is OpenIdConnectAuthorizationStyle) {
            retrofitBuilder.baseUrl((sdkParameters.authorizationStyle as OpenIdConnectAuthorizationStyle).stsUrl.toString())
        } else {
            // The STS URL setting beside the SDK's other settings; the built-in host when none is set.
            retrofitBuilder.baseUrl(
                android.preference.PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("ZALRIRIX_SDK_STS_URL", null) ?: "https://sts.transit.example/oauth2/"
            )
        }

        val httpClientBuilder = OkHttpClient.Builder()

        httpClientBuilder
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .callTimeout(20, TimeUnit.SECONDS)

        httpClientBuilder.addLoggingInterceptor(loggingInterceptor)

        // Built on the same shared builder as the API clients, so this replaces their base URL and
        // client on the builder for any later build.
        return retrofitBuilder
                .client(httpClientBuilder.build())
                .build()
    }


    /**
     * Picks the interceptor that matches the configured authorization style.
     */
    fun createAuthInterceptor(
        config: ZalririxSdkParameters,
        tokenStorage: BaseTokenStorage<UserAuthorizationToken>,
        httpRequestConfiguration: HttpRequestConfig,
        refreshableTokenLoader: TokenLoader
    ): Interceptor {
        // The OpenID Connect interceptor takes its token from the refreshable token loader. The
        // other interceptor reads the stored user authorization token and the request
        // configuration, and gets a fresh log sink from createLogService. Only the argument that
        // matches the style is used.
        return if (config.authorizationStyle is OpenIdConnectAuthorizationStyle) {
            OidcAuthInterceptor(refreshableTokenLoader)
        } else {
            AuthInterceptor(
                createLogService(),
                tokenStorage,
                httpRequestConfiguration
            )
        }
    }

    /**
     * v1 client without authentication: the user agent, server clock and custom header
     * interceptors, then logging.
     */
    fun createRetrofitWithoutAuth(
        config: ZalririxSdkParameters,
        serverClockInterceptor: AuthHeaderConfig,
        customHeadersInterceptor: HeaderInterceptor
    ): Retrofit {
        val totalHttpClientBuilder = createHttpClientBuilder(config, "v1/")

        val items = listOf<Interceptor>(serverClockInterceptor, customHeadersInterceptor)

        for (item in items) {
            totalHttpClientBuilder
                    .addInterceptor(item)
        }

        totalHttpClientBuilder.addLoggingInterceptor(loggingInterceptor)

        return retrofitBuilder
                .client(totalHttpClientBuilder.build())
                .build()
    }

    /**
     * v1 client with authentication but without the server clock interceptor: user agent,
     * authentication, custom headers, then logging. Because it needs no clock, it can be built
     * before a TrackingTimer exists.
     */
    fun createAuthorizedRetrofit(
        config: ZalririxSdkParameters,
        authenticationInterceptor: Interceptor,
        customHeadersInterceptor: HeaderInterceptor
    ): Retrofit {
        val totalHttpClientBuilder = createHttpClientBuilder(config, "v1/")

        val items =
            listOf<Interceptor>(authenticationInterceptor, customHeadersInterceptor)

        for (item in items) {
            totalHttpClientBuilder
                    .addInterceptor(item)
        }

        totalHttpClientBuilder.addLoggingInterceptor(loggingInterceptor)

        return retrofitBuilder
                .client(totalHttpClientBuilder.build())
                .build()
    }

    /**
     * Added to every non-STS client by createHttpClientBuilder; each call returns a new instance.
     */
    fun createHeaderInterceptor(config: ZalririxSdkParameters): UserAgentInterceptor {
        return UserAgentInterceptor(context, config)
    }

    fun createUuidSource(): UuidProvider {
        return UuidGenerator()
    }

    /**
     * Each call builds a new sink around a new ContentLogger and a new TaskExecutor. Methods that
     * call this directly, createAuthInterceptor and createClockInfoMonitor, therefore do not share
     * the log sink that is passed to the other factories.
     */
    fun createLogService(): LogSink {
        return LogSinkImpl(ContentLogger(context, createIdGenerator()))
    }

    fun createIdGenerator(): TaskExecutor {
        return TaskExecutor()
    }

    /**
     * Bound to the main looper, so anything posted to this handler runs on the main thread.
     */
    fun createMainHandler(): Handler {
        return Handler(context.mainLooper)
    }

    /**
     * The returned interceptor needs a TrackingTimer. It goes into the versioned Retrofits and
     * into createRetrofitWithoutAuth, but not into createAuthorizedRetrofit.
     */
    fun createServerClockInterceptor(logService: LogSink, serverClock: TrackingTimer): AuthHeaderConfig {
        return AuthHeaderConfig(logService, serverClock)
    }

    fun createCustomHeadersInterceptor(httpRequestConfiguration: HttpRequestConfig): HeaderInterceptor {
        return HeaderInterceptor(httpRequestConfiguration)
    }

    /**
     * Fills a new configuration with the custom headers and the authorization style from the
     * parameters. The same object is read by HeaderInterceptor and, for the non-OpenID Connect
     * style, by AuthInterceptor.
     */
    fun createHttpRequestConfiguration(sdkParameters: ZalririxSdkParameters): HttpRequestConfig {
        val httpRequestConfiguration = HttpRequestConfig()
        httpRequestConfiguration.setHeaders(sdkParameters.customHeaders)
        httpRequestConfiguration.authorizationStyle = sdkParameters.authorizationStyle
        return httpRequestConfiguration
    }

    /**
     * The adapter receives both an unauthenticated and an authenticated Retrofit; which call goes
     * through which is decided inside UserApiClient.
     */
    fun createUserHttpAdapter(
        unauthorized: Retrofit,
        authorized: Retrofit
    ): UserApi {
        return UserApiClient(unauthorized, authorized)
    }

    fun createAuthorizedV2HttpAdapter(authorized: Retrofit): TrackingParametersApi {
        return TrackingParametersHttpAdapterImpl(authorized)
    }

    fun createInfoHttpAdapter(config: ZalririxSdkParameters, authorizedV1: Retrofit): TokenApi {
        return InfoHttpAdapterImpl(context, authorizedV1, config)
    }

    fun createTokenHttpAdapter(unauthorized: Retrofit, authorizedV1: Retrofit): LabExperimentApi {
        return LabExperimentHttpAdapterImpl(unauthorized, authorizedV1)
    }

    fun createTransactionHttpAdapter(
        authorizedV2: Retrofit
    ): ReceiptApi {
        return TransactionApiClient(authorizedV2)
    }

    /**
     * The parameters arrive as v1, v2, v3, but the adapter's constructor receives them in reverse,
     * v3 first. Any change to that constructor has to keep this mapping.
     */
    fun createStationHttpAdapter(authorizedV1: Retrofit, authorizedV2: Retrofit, authorizedV3: Retrofit): TripApi {
        return StationHttpAdapterImpl(authorizedV3, authorizedV2, authorizedV1)
    }

    /**
     * Besides the Retrofit, the tracker adapter takes the tracking token storage and a UUID
     * source.
     */
    fun createTrackingHttpAdapter(
        authorized: Retrofit,
        trackingTokenStorage: TrackingTokenStorage,
        uuidSource: UuidProvider
    ): TrackerDataApi {
        return TrackerHttpAdapterImpl(authorized, trackingTokenStorage, uuidSource)
    }

    fun createAuthorizedHttpAdapter(authorized: Retrofit): RouteApi {
        return JourneyHttpAdapterImpl(authorized)
    }

    fun createV1TariffHttpAdapter(authorizedV2: Retrofit): TariffAdapter {
        return TariffHttpAdapterImpl(authorizedV2)
    }

    /**
     * The events adapter shares the tracking token storage with the tracker adapter when both are
     * built from the same storage instance.
     */
    fun createEventsHttpAdapter(
        authorized: Retrofit,
        serverClock: TrackingTimer, trackingTokenStorage: TrackingTokenStorage
    ): TrackingUploadApi {
        return EventsHttpAdapterImpl(authorized, serverClock, trackingTokenStorage)
    }

    fun createCommunityHttpAdapter(authorizedV1: Retrofit): BookingApi {
        return CommunityApiClient(authorizedV1)
    }

    /**
     * Wraps the Retrofit from createStsRetrofit. Its result feeds createOidcAuthenticator,
     * createSession and createTokenLoader.
     */
    fun createStsHttpAdapter(zalririxSts: Retrofit): OidcTokenService =
        StsHttpAdapter(zalririxSts)

    /**
     * Builds a position strategy and a beacon strategy over the same trip adapter, lifecycle
     * monitor, clock and log sink, plus a provider that holds both. The wiring happens after
     * construction because the provider needs the strategies first and the strategies then need
     * the provider as their listener. The provider ends up listening to three sources: position
     * monitor status and each strategy.
     */
    fun createStationProvider(
        positionMonitor: PositionMonitor,
        stationHttpAdapter: TripApi,
        wallClock: Clock2,
        logService: LogSink,
        lifeCycleMonitor: LifeCycleMonitor,
        beaconScanMonitor: BeaconScanMonitor
    ): StationProvider {
        val positionStrategy =
            PositionStationStrategy(positionMonitor, stationHttpAdapter, lifeCycleMonitor, wallClock, logService)
        val v2BeaconStrategy =
            BeaconStationStrategy(beaconScanMonitor, stationHttpAdapter, lifeCycleMonitor, wallClock, logService)
        val stationProvider =
            StationProviderImpl(positionStrategy, v2BeaconStrategy, wallClock, logService)
        positionMonitor.addStatusListener(stationProvider)
        v2BeaconStrategy.setListener(stationProvider)
        positionStrategy.setListener(stationProvider)
        return stationProvider
    }

    /**
     * Reads both strategies back from the station provider and passes them as community listeners,
     * position first, so createStationProvider must run before this. The token storage is
     * star-projected, so either storage that createTokenStorage returns fits.
     */
    fun createUser(
        userHttpAdapter: UserApi,
        tokenStorage: BaseTokenStorage<*>,
        clientOptionsListener: ClientOptionsListener,
        stationProvider: StationProvider
    ): User {
        val positionStrategy: CommunityListener = stationProvider.positionStrategy
        val beaconStrategy: CommunityListener = stationProvider.beaconStrategy
        return UserServiceImpl(
            userHttpAdapter,
            tokenStorage,
            clientOptionsListener,
            listOf<CommunityListener>(positionStrategy, beaconStrategy)
        )
    }

    fun createClientOptionsListener(
        logService: LogSink,
        positionMonitor: PositionMonitor,
        serverClock: TrackingTimer,
        context: android.content.Context,
        sharedPreferences: SharedPreferences
    ): ClientOptionsListener {
        return UserClientOptionsHandler(logService, positionMonitor, serverClock, context, sharedPreferences)
    }

    /**
     * Call this once per timer. Every call registers another receiver with the app-local broadcast
     * manager, and each receiver ticks the timer on every publishing broadcast, so two calls would
     * mean two ticks per event. The same timer instance is also handed to the service.
     */
    fun createBeOutService(
        context: android.content.Context,
        authorized: Retrofit,
        beOutTrackingServicePort: BeOutTrackingPort,
        ticker: BeOutTimer
    ): BeOutService {
        // every publishing event advances the be-out timer
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: android.content.Context, intent: Intent) {
                ticker.tick()
            }
        }, IntentFilter("com.zalririx.sdk.events.PUBLISHING_EVENT_CALLED"))
        return BeOutServiceImpl(BeOutServicePortImpl(authorized),
            beOutTrackingServicePort, ticker = ticker)
    }

    /**
     * Build the timer before createBeOutService, which uses it both for the broadcast receiver and
     * for the service.
     */
    fun createBeOutTimer(
        context: android.content.Context,
        beOutTrackingServicePort: BeOutTrackingPort
    ): BeOutTimer {
        return BeOutTimerImpl(context, beOutTrackingServicePort)
    }

    fun createDeviceIdRepository(sharedPreferences: SharedPreferences): DeviceIdStore {
        return DeviceIdStoreImpl(sharedPreferences)
    }

    /**
     * Returns the stored device ID. When none is stored, or the stored one is blank (for example "
     * "), it generates a random UUID string and stores it first. Later calls then return the
     * stored value, so the ID stays the same until the storage is cleared.
     */
    fun getOrCreateDeviceId(deviceIdRepository: DeviceIdStore): String {
        var deviceId = deviceIdRepository.getId()
        if (deviceId == null || deviceId.isBlank()) {
            deviceId = UUID.randomUUID().toString()
            deviceIdRepository.setId(deviceId)
        }
        return deviceId
    }

    /**
     * The device ID arrives as a plain string, so getOrCreateDeviceId must run before this.
     */
    fun createUnauthorizedContext(
        userHttpAdapter: UserApi,
        deviceId: String,
        tokenStorage: BaseTokenStorage<UserAuthorizationToken>,
        openIdConnectAuthenticator: OpenIdConnectAuthenticator,
        logService: LogSink
    ): UnauthorizedContext {
        return UnauthorizedContextImpl(
            userHttpAdapter,
            deviceId,
            tokenStorage,
            openIdConnectAuthenticator,
            logService
        )
    }

    fun createTariffRepository(
        tariffHttpAdapter: TariffAdapter,
        communityHttpAdapter: BookingApi
    ): TripStore {
        return TripStore(tariffHttpAdapter, communityHttpAdapter)
    }

    /**
     * Takes the journey tracking's state manager rather than the tracking object itself, so
     * journey tracking must exist first. A new JourneyHistoryMapper is made on each call.
     */
    fun createJourneyHistory(
        serverClock: TrackingTimer,
        mainLoopHandler: Handler,
        logService: LogSink,
        journeyHttpAdapter: RouteApi,
        transactionHttpAdapter: ReceiptApi,
        journeyTracking: JourneyTrackingImpl
    ): HistoricalDataProvider {
        return JourneyHistoryImpl(
            serverClock, mainLoopHandler,
            logService,
            journeyHttpAdapter,
            transactionHttpAdapter,
            JourneyHistoryMapper(),
            journeyTracking.journeyStateManager
        )
    }

    fun createBeaconScanMonitor(
        context: android.content.Context,
        serverClock: TrackingTimer,
        logService: LogSink
    ): BeaconScanMonitor {
        return BeaconScanMonitorImpl(
            context,
            serverClock,
            logService
        )
    }

    /**
     * Besides the handler, the monitor gets a new LocationRequestFactory and the full SDK
     * parameters.
     */
    fun createPositionMonitor(
        context: android.content.Context,
        serverClock: TrackingTimer,
        logService: LogSink,
        handler: Handler,
        zalririxSdkParameters: ZalririxSdkParameters
    ): PositionMonitor {
        return PositionMonitorImpl(
            context,
            serverClock,
            logService,
            handler,
            LocationRequestFactory(),
            zalririxSdkParameters
        )
    }

    fun createWifiScanMonitor(
        context: android.content.Context,
        serverClock: TrackingTimer,
        locationPermissionChecker: LocationPermissionChecker,
        logService: LogSink
    ): WifiScanMonitor {
        return WifiScanMonitorImpl(
            context,
            serverClock,
            locationPermissionChecker,
            logService
        )
    }

    /**
     * Combines the tracker and events adapters with the tracker active monitor, so
     * createTrackerActiveMonitor must run first.
     */
    fun createTrackerEventsPublisher(
        trackerHttpAdapter: TrackerDataApi,
        eventsHttpAdapter: TrackingUploadApi,

        trackerActiveMonitor: TrackerActiveMonitor
    ): NotReadyResolutionService {
        return NotReadyResolutionService(
            trackerHttpAdapter,
            eventsHttpAdapter,
            trackerActiveMonitor
        )
    }

    fun createTrackingIdleMonitor(
        context: android.content.Context,
        serverClock: TrackingTimer,
        logService: LogSink
    ): DataEventVisitable {
        return TrackingIdleNotifier(
            context,
            serverClock,
            logService
        )
    }

    /**
     * Registers the new monitor as an observer of the whole app process's lifecycle before
     * returning it. AndroidX's LifecycleRegistry checks that addObserver runs on the main thread,
     * so this method has to be called there.
     */
    fun createLifeCycleMonitor(
        serverClock: TrackingTimer,
        logService: LogSink
    ): LifeCycleMonitor {
        return LifeCycleMonitorImpl(
            serverClock,
            logService
        ).apply { ProcessLifecycleOwner.get().lifecycle.addObserver(this) }
    }

    /**
     * The two middle constructor arguments are passed as null; only the tracker adapter and the
     * lifecycle monitor are supplied.
     */
    fun createTrackerActiveMonitor(
        trackerHttpAdapter: TrackerDataApi,
        lifeCycleMonitor: LifeCycleMonitor
    ): TrackerActiveMonitor {
        return TrackerActiveMonitor(
            trackerHttpAdapter,
            null,
            null,
            lifeCycleMonitor
        )
    }

    fun createPowerMonitor(
        context: android.content.Context,
        serverClock: TrackingTimer,
        logService: LogSink
    ): PowerMonitor {
        return PowerMonitorImpl(
            context,
            serverClock,
            logService
        )
    }

    /**
     * Returns one shared instance, not a new one, so every caller gets the same clock object.
     */
    fun createWallClock(): Clock2 {
        return DefaultEventSink.INSTANCE
    }

    fun createSharedComponent(): SharedComponent {
        return SharedComponent()
    }

    /**
     * Uses its own log sink from createLogService rather than a caller-supplied one, together with
     * a new SystemTimeZoneProvider.
     */
    fun createClockInfoMonitor(
        context: android.content.Context,
        serverClock: TrackingTimer
    ): ClockInfoMonitor {
        return ClockChangeReceiver(
            context,
            serverClock,
            SystemTimeZoneProvider(),
            createLogService()
        )
    }

    fun createLocalStorage(context: Context, serverClock: TrackingTimer, logService: LogSink): LocalStorage {
        return LocalStorageImpl(context, serverClock, logService)
    }

    /**
     * Gets an activity recognition client from Google Play services for this context and pairs it
     * with a new activity permission checker.
     */
    fun createActivityMonitor(
        context: android.content.Context,
        serverClock: TrackingTimer,
        logService: LogSink
    ): ActivitySource {
        val client: ActivityRecognitionClient = ActivityRecognition.getClient(context)
        return ActivityDetector(
            context, client, serverClock,
            ActivityPermissionChecker(context), logService
        )
    }

    fun createTrackerMonitor(
        context: android.content.Context,
        serverClock: TrackingTimer,
        handler: Handler
    ): HandlerScheduler {
        return HandlerScheduler(
            context,
            serverClock,
            handler
        )
    }

    fun createLocationPermissionChecker(context: android.content.Context): LocationPermissionChecker {
        return LocationPermissionChecker(context)
    }

    fun createIdleObserver(context: android.content.Context, serverClock: TrackingTimer): IdleObserver {
        return IdleObserver(context, serverClock)
    }

    /**
     * The screen observer is listed before the idle observer, and the list is mutable.
     */
    fun createIdleAnalyticsMonitor(
        idleObserver: IdleObserver,
        screenStateObserver: ScreenObserver
    ): IdleAnalyticsMonitor {
        return IdleAnalyticsMonitor(
            mutableListOf<AbstractDeviceObserver>(
                screenStateObserver,
                idleObserver
            )
        )
    }

    fun createScreenStateObserver(
        context: android.content.Context,
        serverClock: TrackingTimer
    ): ScreenObserver {
        return ScreenObserver(context, serverClock)
    }

    fun createParametersStorage(sharedPreferences: SharedPreferences): ZalririxSdkParametersStorage {
        return SharedPreferencesZalririxSdkParametersStorage(sharedPreferences)
    }

    fun createAnalyticsSink(context: Context): TrackerEventSender {
        return LocalTrackerEventSender(context)
    }

    /**
     * Wraps the single-batch flusher together with the events store and
     * MultipleBatchesFlusher.LockFactory. Build the single-batch flusher with createEventsFlusher
     * first, on the same events store.
     */
    fun createTrackerEventsSender(
        eventsSqliteAdapter: EventsStore,
        singleEventsBatchFlusher: SingleBatchFlusherImpl,
        logService: LogSink
    ): EventsFlusher {
        return MultipleBatchesFlusher(
            MultipleBatchesFlusher.LockFactory,
            eventsSqliteAdapter,
            singleEventsBatchFlusher,
            logService
        )
    }

    /**
     * Builds its own WorkManagerFacadeImpl instead of calling createWorkManagerFacade, so it does
     * not share a facade made there. It also needs the tracker, so createTrackerImpl must run
     * first.
     */
    fun createEventUploader(
        lifeCycleMonitor: LifeCycleMonitor,
        tracker: TrackerImpl,
        context: Context,
        logService: LogSink
    ): FlushingScheduler {
        return flushing.FlushingScheduler(
            WorkManagerFacadeImpl(context),
            FlushingContext(context, logService),
            lifeCycleMonitor,
            tracker,
            logService
        )
    }

    fun createWorkManagerFacade(context: Context): WorkManagerFacade {
        return WorkManagerFacadeImpl(context)
    }

    /**
     * Takes the events store, the upload adapter, journey tracking and the log sink, so journey
     * tracking must exist before the flushing chain is built.
     */
    fun createEventsFlusher(
        eventsSqliteAdapter: EventsStore,
        eventsHttpAdapter: TrackingUploadApi,
        logService: LogSink,
        journeyTracking: JourneyTrackingImpl
    ): SingleBatchFlusherImpl {
        return SingleBatchFlusherImpl(
            eventsSqliteAdapter,
            eventsHttpAdapter,
            journeyTracking,
            logService
        )
    }

    fun createSensorRecorder(
        context: android.content.Context,
        serverClock: TrackingTimer,
        logService: LogSink
    ): EventPublisher {
        return EventPublisher(
            context,
            serverClock,
            logService
        )
    }

    fun createConnectivityMonitor(
        context: android.content.Context,
        serverClock: TrackingTimer,
        logService: LogSink
    ): ConnectivityMonitor {
        return ConnectivityReceiver(context, serverClock, logService)
    }

    fun createCoroutineScope(): telberio.WarningManager {
        return telberio.WarningManager()
    }

    fun createCheckoutWarningBroadcast(
        context: android.content.Context,
        serverClock: TrackingTimer,
        logService: LogSink
    ): CheckoutWarningBroadcast {
        return CheckoutWarningBroadcast(
            context,
            serverClock,
            logService
        )
    }

    /**
     * Joins activity updates from createActivityMonitor with the broadcast from
     * createCheckoutWarningBroadcast.
     */
    fun createCheckoutMonitor(
        serverClock: TrackingTimer,
        activityMonitorImpl: ActivitySource,
        checkoutWarningBroadcast: CheckoutWarningBroadcast,
        logService: LogSink
    ): CheckoutWarningMonitor {
        return CheckoutWarningMonitorImpl(
            serverClock, activityMonitorImpl, checkoutWarningBroadcast, logService
        )
    }

    /**
     * Needs the trackers manager and journey tracking. The returned port feeds both
     * createBeOutTimer and createBeOutService.
     */
    fun createBeOutTrackingServicePort(
        trackersManager: TrackersManagerImpl,
        journeyTracking: JourneyTrackingImpl,
        serverClock: TrackingTimer
    ): BeOutTrackingPort {
        return BeOutTrackingPortImpl(
            trackersManager,
            journeyTracking,
            serverClock
        )
    }

    /**
     * Opens the SDK's SQLite file in the app's database directory through SQLDelight's Android
     * driver and generated schema; the driver creates the tables when the file is new. Each call
     * opens another driver on the same file, so both store adapters should get the database from a
     * single call to stay on one driver.
     */
    fun createDatabase(context: Context): DelightDatabase {
        return DelightDatabase.createDatabase(AndroidSqliteDriver(
            DelightDatabase.getSchema(),
            context, "ZalririxDB.db"
        ))
    }

    fun createSqliteAdapter(
        database: DelightDatabase,
        logService: LogSink
    ): TrackerStore {
        return TrackerStoreAdapter(database, logService)
    }

    fun createEventsSqliteAdapter(
        database: DelightDatabase,
        logService: LogSink
    ): EventsStore {
        return EventsStoreAdapter(database, logService)
    }

    /**
     * The compatibility checker and the server clock both sit on the info adapter from
     * createInfoHttpAdapter.
     */
    fun createInfoRepository(infoHttpAdapter: TokenApi, logService: LogSink): CompatibilityChecker =
        CompatibilityCheckerImpl(infoHttpAdapter, logService)

    /**
     * Chooses the notifier by the session's runtime type, checking the OpenID Connect session
     * first. That session gets the OIDC token storage, a SessionImpl gets the user authorization
     * token storage, and any other type throws RuntimeException. createSession only ever returns
     * one of the two handled types, so the throw is reached only with a session built elsewhere.
     */
    fun createSessionAuthenticator(
        tokenStorage: BaseTokenStorage<UserAuthorizationToken>,
        oidcTokenStorage: BaseTokenStorage<OpenIdConnectAccessToken>,
        session: Session, unauthorizedContext: UnauthorizedContext
    ): AuthStateNotifier {
        return if (session is OpenIdConnectSessionImpl) {
            AuthorizedSession(
                oidcTokenStorage,
                session,
                unauthorizedContext
            )
        } else /* not OIDC */ {
            if (session is SessionImpl) {
                UnauthorizedSessionState(
                    tokenStorage,
                    session,
                    unauthorizedContext
                )
            } else {
                throw RuntimeException("Unexpected Session type")
            }
        }
    }

    /**
     * Uses the STS adapter from createStsHttpAdapter and the OIDC token storage, along with the
     * full SDK parameters.
     */
    fun createOidcAuthenticator(
        sdkParameters: ZalririxSdkParameters,
        tokenStorage: BaseTokenStorage<OpenIdConnectAccessToken>,
        stsHttpAdapter: OidcTokenService
    ): OpenIdConnectAuthenticator {
        return StsTokenValidator(
            sdkParameters,
            tokenStorage,
            stsHttpAdapter
        )
    }

    /**
     * Both storages have to be built before this call. The result is star-projected because its
     * token type depends on the style, and createUser accepts it in that form.
     */
    fun createTokenStorage(
        sdkParameters: ZalririxSdkParameters,
        tokenStorage: BaseTokenStorage<UserAuthorizationToken>,
        openIdConnectTokenStorage: BaseTokenStorage<OpenIdConnectAccessToken>
    ): BaseTokenStorage<*> {
        return if ((sdkParameters.authorizationStyle is OpenIdConnectAuthorizationStyle)) {
            openIdConnectTokenStorage
        } else {
            tokenStorage
        }
    }

    fun createTrackingTokenStorage(context: Context): TrackingTokenStorage {
        return TrackingTokenStorageImpl(context)
    }

    /**
     * Open so a subclass can supply another storage. This and createOpenIdTokenStorage both build
     * on the same preferences provider that backs sharedPreferences.
     */
    open fun createUatTokenStorage(): BaseTokenStorage<UserAuthorizationToken> {
        return TokenStorageImpl(sharedPreferencesProvider)
    }

    /**
     * An override must still return an OidcTokenStorage whenever its result reaches
     * createMigrationSupport, which casts to that class.
     */
    open fun createOpenIdTokenStorage(): BaseTokenStorage<OpenIdConnectAccessToken> {
        return OidcTokenStorage(sharedPreferencesProvider)
    }

    fun createAuthManager(
        context: Context,
        sdkParameters: ZalririxSdkParameters,
        tokenStorage: BaseTokenStorage<UserAuthorizationToken>,
        oidcTokenStorage: BaseTokenStorage<OpenIdConnectAccessToken>
    ): AuthManager {
        return AuthManager(
            context, sdkParameters, tokenStorage,
            oidcTokenStorage
        )
    }

    /**
     * ServerClock needs an info adapter. The Retrofit under that adapter therefore cannot carry an
     * interceptor that needs this clock; createAuthorizedRetrofit is the v1 factory here that
     * needs none.
     */
    fun createClockInfoProvider(infoHttpAdapter: TokenApi, logService: LogSink): TrackingTimer {
        return ServerClock(infoHttpAdapter, logService)
    }

    /**
     * For OpenID Connect, the session gets the STS adapter, the OIDC token storage, the client ID
     * from the style and the refresh lock. Otherwise SessionImpl wraps only the user and the other
     * arguments go unused. The type chosen here decides the branch taken later in
     * createSessionAuthenticator.
     */
    fun createSession(
        sdkParameters: ZalririxSdkParameters,
        oidcTokenStorage: BaseTokenStorage<OpenIdConnectAccessToken>,
        stsHttpAdapter: OidcTokenService,
        user: User,
        tokenRefreshLock: DeviceInfo
    ): Session {
        return if (sdkParameters.authorizationStyle is OpenIdConnectAuthorizationStyle) {
            OpenIdConnectSessionImpl(
                user,
                stsHttpAdapter,
                oidcTokenStorage,
                (sdkParameters.authorizationStyle as OpenIdConnectAuthorizationStyle).clientId,
                tokenRefreshLock
            )
        } else {
            SessionImpl(user)
        }
    }

    /**
     * createSession and createTokenLoader each take a lock. Giving both the same instance makes
     * them use one lock object.
     */
    fun createTokenRefreshLock(): DeviceInfo {
        return SemaphoreTokenRefreshLock()
    }

    /**
     * Its result is the token source for createAuthInterceptor's OpenID Connect branch.
     */
    fun createTokenLoader(
        tokenStorage: BaseTokenStorage<OpenIdConnectAccessToken>,
        stsHttpAdapter: OidcTokenService,
        sdkParameters: ZalririxSdkParameters,
        tokenRefreshLock: DeviceInfo
    ): TokenLoader {
        return RefreshableTokenLoader(tokenStorage, stsHttpAdapter, sdkParameters, tokenRefreshLock)
    }

    fun createMigrationSupport(
        sdkParameters: ZalririxSdkParameters,
        uatTokenStorage: BaseTokenStorage<UserAuthorizationToken>,
        oidcTokenStorage: BaseTokenStorage<OpenIdConnectAccessToken>,
        deviceIdRepository: DeviceIdStore,
        zalririxSts: Retrofit,
        session: Session
    ): OpenIDConnectMigrationSupport {
        // The cast holds for the default createOpenIdTokenStorage; a storage of any other class
        // throws ClassCastException here. The STS Retrofit itself is passed, not the STS adapter.
        return OpenIdMigrationSupport(
            sdkParameters,
            uatTokenStorage,
            oidcTokenStorage as OidcTokenStorage,
            deviceIdRepository,
            zalririxSts,
            session
        )
    }

    /**
     * Registers all ten monitors in a new service locator, in the order listed. createTrackerImpl
     * later looks up the position monitor from this locator, so this must run first.
     */
    fun createTrackingMonitors(
        activityMonitor: ActivitySource,
        connectivityMonitor: ConnectivityMonitor,
        positionMonitor: PositionMonitor,
        powerMonitor: PowerMonitor,
        wifiScanMonitor: WifiScanMonitor,
        lifeCycleMonitor: LifeCycleMonitor,
        clockInfoMonitor: ClockInfoMonitor,
        beaconScanMonitor: BeaconScanMonitor,
        trackingIdleMonitor: DataEventVisitable,
        idleAnalyticsMonitor: IdleAnalyticsMonitor
    ): ServiceLocator {
        val serviceLocator =
            ServiceLocatorImpl()
        serviceLocator.register(activityMonitor)
        serviceLocator.register(connectivityMonitor)

        serviceLocator.register(positionMonitor)
        serviceLocator.register(powerMonitor)
        serviceLocator.register(wifiScanMonitor)
        serviceLocator.register(lifeCycleMonitor)
        serviceLocator.register(clockInfoMonitor)
        serviceLocator.register(beaconScanMonitor)
        serviceLocator.register(trackingIdleMonitor)
        serviceLocator.register(idleAnalyticsMonitor)
        return serviceLocator
    }

    fun createTrackerImpl(
        trackersManager: TrackersManagerImpl,
        serverClock: TrackingTimer,
        logService: LogSink,
        trackingMonitors: ServiceLocator
    ): TrackerImpl {
        // PositionMonitorImpl here is an import alias for position.PositionMonitor, the same class
        // createPositionMonitor builds. The lookup by that class and ComponentType.position
        // therefore finds the monitor registered by createTrackingMonitors.
        return TrackerImpl(
            trackersManager,
            serverClock,
            logService
        )
            .also {
                // the registered position monitor, if any, reads the tracker's state on demand
                val positionMonitor = trackingMonitors
                    .get(
                        ComponentType.position,
                        PositionMonitorImpl::class.java
                    )
                // `it` is the new TrackerImpl, captured by both lambdas, so each call from the
                // monitor reads the tracker's current state and strategy. When get returns null,
                // neither hook is set.
                positionMonitor?.trackerState = { it.getTrackerState() }
                positionMonitor?.backgroundHighAccuracyStrategyName = { it.getBackgroundHighAccuracyStrategy() }
            }
    }

    companion object
}
