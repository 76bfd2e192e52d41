/*
 * Builds the SDK's object graph from a single ServiceModule and exposes its parts through the
 * ZalririxSdkComponent accessors. The private constructor, reached only through Builder.build,
 * stores the module and runs initialize, which links every factory to the Provider fields it
 * depends on without creating any object; real construction happens lazily the first time an
 * accessor calls get(). Providers wrapped in DoubleCheck build once and then return that same
 * instance, while the others call their factory again on each get(). A few accessors bypass the
 * fields and assemble a fresh Retrofit-based API on every call.
 */
package di.providers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import api.LabExperimentApi;
import app.api.BookingApi;
import app.api.ReceiptApi;
import app.api.RouteApi;
import app.api.TariffAdapter;
import app.api.TokenApi;
import app.api.TrackerDataApi;
import app.api.TrackingParametersApi;
import app.api.TrackingUploadApi;
import app.api.TripApi;
import app.api.UserApi;
import app.auth.AuthStateNotifier;
import app.auth.BaseTokenStorage;
import app.auth.Clock2;
import app.auth.DeviceIdStore;
import app.auth.TaskExecutor;
import app.auth.TrackingTokenStorage;
import app.auth.UuidProvider;
import app.draterio.BeOutTimer;
import app.draterio.BeOutTrackingPort;
import app.http.HttpRequestConfig;
import app.http.adapters.OidcTokenService;
import app.interceptor.AuthHeaderConfig;
import app.interceptor.HeaderInterceptor;
import app.interceptor.UserAgentInterceptor;
import app.passes.ClientOptionsListener;
import app.station.StationProvider;
import app.tracking.events.DataEventVisitable;
import app.tracking.events.LifeCycleMonitor;
import app.tracking.events.PowerMonitor;
import app.tracking.observers.IdleObserver;
import app.tracking.observers.ScreenObserver;
import app.tracking2.DelightDatabase;
import app.tracking2.EventsStore;
import app.tracking2.TrackerStore;
import app.tracking3.HandlerScheduler;
import app.tracking3.TrackerFactory;
import app.tracking3.JourneyTrackingImpl;
import app.tracking3.NotReadyResolutionService;
import app.tracking3.TrackerActiveMonitor;
import app.tracking3.TrackerImpl;
import app.tracking3.TrackingServiceFactory;
import app.tracking4.EventsFlusher;
import app.tracking4.FlushingEventBroadcast;
import app.tracking4.FlushingEventBroadcastFactory;
import app.tracking4.FlushingScheduler;
import app.tracking4.SingleBatchFlusherImpl;
import app.tracking4.TrackerEventSender;
import area.EventPublisher;
import auth.oidc.TokenLoader;
import com.zalririx.sdk.api.Session;
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken;
import com.zalririx.sdk.api.oidc.OpenIDConnectMigrationSupport;
import com.zalririx.sdk.api.services.HistoricalDataProvider;
import com.zalririx.sdk.api.services.User;
import com.zalririx.sdk.api.services.authentication.UnauthorizedContext;
import com.zalririx.sdk.api.services.draterio.BeOutService;
import com.zalririx.sdk.api.utils.LocationPermissionChecker;
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessToken;
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;
import com.zalririx.sdk.internal.domains.ZalririxSdkParametersStorage;
import com.zalririx.sdk.internal.services.tracking.TrackersManagerImpl;
import di.ServiceModule;
import events.ServiceLocator;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;
import flushing.WorkManagerFacade;
import app.auth.session.DeviceInfo;
import app.auth.session.OpenIdConnectAuthenticator;
import position.PositionMonitor;
import beacon.BeaconScanMonitor;
import storage.LocalStorage;
import telberio.WarningManager;
import account.AuthManager;
import app.events.IdleAnalyticsMonitor;
import logging2.LogSink;
import motion.CheckoutWarningMonitor;
import motion.ActivitySource;
import motion.IdleReasonListener;
import motion.IdleReasonListenerFactory;
import motion.CheckoutWarningBroadcast;
import okhttp3.Interceptor;
import transit.TripStore;
import retrofit2.Retrofit;
import javax.inject.Provider;
import servertime.ClockInfoMonitor;
import timing.TrackingTimer;
import wifi.WifiScanMonitor;
import compatibility.CompatibilityChecker;
import connectivity.ConnectivityMonitor;

public final class SdkComponent implements ZalririxSdkComponent {
  /**
   * Every factory delegates to this module; the methods that build Retrofit instances outside the
   * provider graph also read it directly.
   */
  private final ServiceModule module;

  private final SdkComponent self = this;

  /**
   * Scoped in initialize, so the same user token storage reaches the interceptor, session token,
   * account, unauthorized context, notifier and migration factories.
   */
  private Provider<BaseTokenStorage<UserAuthorizationToken>> userTokenProvider;

  private Provider<BaseTokenStorage<OpenIdConnectAccessToken>> openIdTokenProvider;

  /**
   * Left unscoped: each get() calls module.getSdkParameters() again through SdkParametersFactory.
   */
  private Provider<ZalririxSdkParameters> parametersProvider;

  private Provider<OidcTokenService> oidcTokenServiceProvider;

  /**
   * Unscoped, so nothing in this class caches the OIDC Retrofit between resolutions by the token
   * service, authenticator, session and migration factories.
   */
  private Provider<Retrofit> oidcRetrofitProvider;

  private Provider<DeviceInfo> deviceInfoProvider;

  private Provider<TokenLoader> tokenLoaderProvider;

  private Provider<SharedPreferences> sharedPreferencesProvider;

  private Provider<ZalririxSdkParametersStorage> parametersStorageProvider;

  private Provider<TaskExecutor> taskExecutorProvider;

  private Provider<LogSink> logSinkProvider;

  private Provider<Handler> mainHandlerProvider;

  private Provider<Context> contextProvider;

  private Provider<HttpRequestConfig> httpRequestConfigProvider;

  private Provider<Interceptor> interceptorProvider;

  private Provider<HeaderInterceptor> headerInterceptorProvider;

  /**
   * Unlike the secure, default, authorized and v3 Retrofit providers, this one is linked without
   * an AuthHeaderConfig, only the shared Interceptor and HeaderInterceptor.
   */
  private Provider<Retrofit> retrofitClientProvider;

  private Provider<TrackingTimer> trackingTimerProvider;

  private Provider<TokenApi> tokenApiProvider;

  private Provider<PositionMonitor> positionMonitorProvider;

  private Provider<ClientOptionsListener> clientOptionsListenerProvider;

  private Provider<AuthHeaderConfig> authHeaderConfigProvider;

  private Provider<Retrofit> retrofitProvider;

  private Provider<Retrofit> authRetrofitProvider;

  private Provider<Retrofit> secureRetrofitProvider;

  private Provider<TripApi> tripApiProvider;

  private Provider<Clock2> clockProvider;

  private Provider<LifeCycleMonitor> lifeCycleMonitorProvider;

  private Provider<BeaconScanMonitor> beaconScanMonitorProvider;

  private Provider<StationProvider> stationProvider;

  private Provider<User> userProvider;

  private Provider<Session> sessionProvider;

  /**
   * Receives the AuthHeaderConfig and header interceptor but not the shared auth Interceptor.
   */
  private Provider<Retrofit> checkInRetrofitProvider;

  private Provider<UserApi> userApiProvider;

  /**
   * Wildcard-typed token storage that SessionTokenFactory builds from the parameters and both
   * concrete token storages; it feeds the User provider.
   */
  private Provider<BaseTokenStorage<?>> sessionTokenProvider;

  private Provider<DeviceIdStore> deviceIdStoreProvider;

  /**
   * Holds the device id string; scoped, so module.getOrCreateDeviceId runs at most once per
   * component.
   */
  private Provider<String> deviceIdProvider;

  private Provider<OpenIdConnectAuthenticator> oidcAuthenticatorProvider;

  private Provider<UnauthorizedContext> unauthorizedContextProvider;

  private Provider<AuthStateNotifier> authStateNotifierProvider;

  private Provider<UserAgentInterceptor> userAgentInterceptorProvider;

  private Provider<AuthManager> accountProvider;

  private Provider<TrackingTokenStorage> trackingTokenStorageProvider;

  private Provider<UuidProvider> uuidProvider;

  private Provider<Retrofit> retrofitV3Provider;

  private Provider<TariffAdapter> tariffAdapterProvider;

  private Provider<BookingApi> bookingApiProvider;

  private Provider<TripStore> tripStoreProvider;

  private Provider<ActivitySource> contextServiceProvider;

  private Provider<PowerMonitor> powerMonitorProvider;

  /**
   * One of the few monitor providers left unscoped; only the CheckoutWarningMonitor factory
   * receives it.
   */
  private Provider<CheckoutWarningBroadcast> locationServiceProvider;

  private Provider<CheckoutWarningMonitor> checkoutWarningMonitorProvider;

  private Provider<ConnectivityMonitor> connectivityMonitorProvider;

  private Provider<LocationPermissionChecker> locationPermissionCheckerProvider;

  private Provider<WifiScanMonitor> wifiScanMonitorProvider;

  private Provider<LocalStorage> billingClientProvider;

  private Provider<ClockInfoMonitor> clockInfoMonitorProvider;

  /**
   * Unscoped database provider shared by the TrackerStore and EventsStore factories.
   */
  private Provider<DelightDatabase> delightDatabaseProvider;

  private Provider<DataEventVisitable> dataEventVisitableProvider;

  private Provider<IdleObserver> idleObserverProvider;

  private Provider<ScreenObserver> screenObserverProvider;

  private Provider<IdleAnalyticsMonitor> syncEngineProvider;

  private Provider<ServiceLocator> trackingServiceProvider;

  private Provider<TrackerDataApi> trackerDataApiProvider;

  private Provider<TrackerStore> trackerStoreProvider;

  private Provider<EventsStore> eventsStoreProvider;

  private Provider<HandlerScheduler> handlerSchedulerProvider;

  private Provider<EventPublisher> eventPublisherProvider;

  private Provider<FlushingEventBroadcast> flushingEventBroadcastProvider;

  private Provider<TrackerActiveMonitor> trackerActiveMonitorProvider;

  private Provider<TrackingParametersApi> trackingParametersApiProvider;

  private Provider<TrackersManagerImpl> trackersManagerImplProvider;

  private Provider<TrackerImpl> trackerImplProvider;

  private Provider<CompatibilityChecker> compatibilityCheckerProvider;

  private Provider<IdleReasonListener> idleReasonListenerProvider;

  private Provider<WarningManager> warningManagerProvider;

  private Provider<FlushingScheduler> flushingSchedulerProvider;

  private Provider<JourneyTrackingImpl> journeyTrackingProvider;

  private Provider<TrackerEventSender> trackerEventSenderProvider;

  private Provider<WorkManagerFacade> workManagerProvider;

  private Provider<TrackingUploadApi> trackingUploadApiProvider;

  private Provider<SingleBatchFlusherImpl> singleBatchFlusherProvider;

  private Provider<EventsFlusher> eventsFlusherProvider;

  private Provider<BeOutTrackingPort> beOutTrackingPortProvider;

  private Provider<BeOutTimer> beOutTimerProvider;

  private Provider<BeOutService> beOutServiceProvider;

  private Provider<NotReadyResolutionService> notReadyResolutionProvider;

  private Provider<OpenIDConnectMigrationSupport> migrationSupportProvider;

  // Wires all providers; later providers depend on the ones assigned before them.
  private void initialize(final ServiceModule module) {
    // Each create() captures the Provider reference held in a field at this moment, so a
    // dependency must be assigned before the line that passes it; a still-null field would be
    // captured and fail with NullPointerException on the first get().
    this.userTokenProvider = DoubleCheck.provider(UserTokenFactory.create(module));
    this.openIdTokenProvider = DoubleCheck.provider(AccessTokenProvider.create(module));
    // Unscoped on purpose of the pattern used for cheap module reads: SdkParametersFactory.get()
    // goes straight to module.getSdkParameters() on every call.
    this.parametersProvider = SdkParametersFactory.create(module);
    // Must precede the OIDC token service, session, authenticator and migration factories, which
    // all capture it.
    this.oidcRetrofitProvider = RetrofitProvider.create(module, parametersProvider);
    this.oidcTokenServiceProvider = DoubleCheck.provider(ApiServiceFactory.create(module, oidcRetrofitProvider));
    this.deviceInfoProvider = DoubleCheck.provider(DeviceInfoProvider.create(module));
    // TokenLoader combines the OpenID token storage, the OIDC token service, the parameters and
    // the device info, all assigned above.
    this.tokenLoaderProvider = DoubleCheck.provider(AccessTokenAuthClientFactory.create(module, openIdTokenProvider, oidcTokenServiceProvider, parametersProvider, deviceInfoProvider));
    this.sharedPreferencesProvider = DoubleCheck.provider(SharedPreferencesProvider.create(module));
    // Depends on the scoped SharedPreferences provider, which is also shared with the client
    // options listener and the device id store.
    this.parametersStorageProvider = DoubleCheck.provider(ParametersStorageFactory.create(module, sharedPreferencesProvider));
    this.taskExecutorProvider = DoubleCheck.provider(ClientFactory.create(module));
    this.logSinkProvider = DoubleCheck.provider(UserDataFactory.create(module));
    this.mainHandlerProvider = DoubleCheck.provider(MainHandlerProvider.create(module));
    this.contextProvider = ContextProvider.create(module);
    this.httpRequestConfigProvider = DoubleCheck.provider(SdkConfigProvider.create(module, parametersProvider));
    // The shared auth Interceptor draws on the user token storage, the request config and the
    // TokenLoader; being scoped, every Retrofit variant below reuses the same instance.
    this.interceptorProvider = DoubleCheck.provider(AuthInterceptorProvider.create(module, parametersProvider, userTokenProvider, httpRequestConfigProvider, tokenLoaderProvider));
    // Needs only the request config; the same scoped HeaderInterceptor goes into every Retrofit
    // variant and is returned by headerInterceptor().
    this.headerInterceptorProvider = DoubleCheck.provider(CacheFactory.create(module, httpRequestConfigProvider));
    // Passing AuthHeaderConfig here would form a cycle: AuthHeaderConfig needs TrackingTimer,
    // TrackingTimer needs TokenApi, and TokenApi is built on this Retrofit.
    this.retrofitClientProvider = RetrofitClientFactory.create(module, parametersProvider, interceptorProvider, headerInterceptorProvider);
    this.tokenApiProvider = DoubleCheck.provider(ServiceApiFactory.create(module, parametersProvider, retrofitClientProvider));
    // TrackingTimer is built from TokenApi and the log sink; nearly every monitor below depends on
    // it, so it must stay this early.
    this.trackingTimerProvider = DoubleCheck.provider(TokenStoreFactory.create(module, tokenApiProvider, logSinkProvider));
    // The PositionMonitor also uses the main-thread Handler and parameters; it is scoped and
    // shared with the station, tracking service and journey tracking factories.
    this.positionMonitorProvider = DoubleCheck.provider(HandlerFactory.create(module, contextProvider, trackingTimerProvider, logSinkProvider, mainHandlerProvider, parametersProvider));
    this.clientOptionsListenerProvider = DoubleCheck.provider(PreferenceStoreFactory.create(module, logSinkProvider, positionMonitorProvider, trackingTimerProvider, contextProvider, sharedPreferencesProvider));
    this.authHeaderConfigProvider = DoubleCheck.provider(SdkServiceFactory.create(module, logSinkProvider, trackingTimerProvider));
    this.checkInRetrofitProvider = CheckInRetrofitFactory.create(module, parametersProvider, authHeaderConfigProvider, headerInterceptorProvider);
    // The secure Retrofit is the one used by UserApi, TrackerDataApi, tracking parameters, upload
    // and BeOut factories, and is also rebuilt outside the graph by createLegacyRetrofit.
    this.secureRetrofitProvider = SecureRetrofitProvider.create(module, parametersProvider, interceptorProvider, authHeaderConfigProvider, headerInterceptorProvider);
    // UserApi receives both the check-in and the secure Retrofit providers.
    this.userApiProvider = ApiServiceProvider.create(module, checkInRetrofitProvider, secureRetrofitProvider);
    // Scoped so the session token storage chosen from the parameters stays the same for the User
    // provider.
    this.sessionTokenProvider = DoubleCheck.provider(SessionTokenFactory.create(module, parametersProvider, userTokenProvider, openIdTokenProvider));
    this.retrofitProvider = RetrofitFactory.create(module, parametersProvider, interceptorProvider, authHeaderConfigProvider, headerInterceptorProvider);
    this.authRetrofitProvider = AuthRetrofitFactory.create(module, parametersProvider, interceptorProvider, authHeaderConfigProvider, headerInterceptorProvider);
    this.retrofitV3Provider = RetrofitV3Provider.create(module, parametersProvider, interceptorProvider, authHeaderConfigProvider, headerInterceptorProvider);
    // TripApi is given three unscoped Retrofit providers that take the same interceptor set but
    // come from different factories.
    this.tripApiProvider = TripApiFactory.create(module, retrofitProvider, authRetrofitProvider, retrofitV3Provider);
    this.clockProvider = ConfigRepositoryFactory.create(module);
    this.lifeCycleMonitorProvider = DoubleCheck.provider(TicketRepositoryFactory.create(module, trackingTimerProvider, logSinkProvider));
    this.beaconScanMonitorProvider = DoubleCheck.provider(NotificationProvider.create(module, contextProvider, trackingTimerProvider, logSinkProvider));
    // The StationProvider needs TripApi, the clock, the lifecycle monitor and the beacon monitor,
    // so all of them are assigned before it.
    this.stationProvider = DoubleCheck.provider(TicketingFacadeFactory.create(module, positionMonitorProvider, tripApiProvider, clockProvider, logSinkProvider, lifeCycleMonitorProvider, beaconScanMonitorProvider));
    // User needs the StationProvider, and the Session below needs User, so these three must stay
    // in this order.
    this.userProvider = DoubleCheck.provider(UserProvider.create(module, userApiProvider, sessionTokenProvider, clientOptionsListenerProvider, stationProvider));
    this.sessionProvider = DoubleCheck.provider(SessionProvider.create(module, parametersProvider, openIdTokenProvider, oidcTokenServiceProvider, userProvider, deviceInfoProvider));
    this.deviceIdStoreProvider = DoubleCheck.provider(PreferenceStoreProvider.create(module, sharedPreferencesProvider));
    // Resolving the device id needs the DeviceIdStore, which reads the shared SharedPreferences.
    this.deviceIdProvider = DoubleCheck.provider(ServiceNameFactory.create(module, deviceIdStoreProvider));
    this.oidcAuthenticatorProvider = DoubleCheck.provider(SessionGatewayProvider.create(module, parametersProvider, openIdTokenProvider, oidcTokenServiceProvider));
    // UnauthorizedContext needs UserApi, the device id, the user token storage and the OIDC
    // authenticator, all assigned above.
    this.unauthorizedContextProvider = DoubleCheck.provider(UnauthorizedContextProvider.create(module, userApiProvider, deviceIdProvider, userTokenProvider, oidcAuthenticatorProvider, logSinkProvider));
    // The notifier comes last among the auth pieces because it needs both the Session and the
    // UnauthorizedContext.
    this.authStateNotifierProvider = DoubleCheck.provider(AuthenticatedServiceFactory.create(module, userTokenProvider, openIdTokenProvider, sessionProvider, unauthorizedContextProvider));
    this.userAgentInterceptorProvider = DoubleCheck.provider(SettingsApiFactory.create(module, parametersProvider));
    this.accountProvider = DoubleCheck.provider(AccountFactory.create(module, contextProvider, parametersProvider, userTokenProvider, openIdTokenProvider));
    this.trackingTokenStorageProvider = DoubleCheck.provider(ContextStoreFactory.create(module, contextProvider));
    this.uuidProvider = DoubleCheck.provider(ClockFactory.create(module));
    this.tariffAdapterProvider = UserApiFactory.create(module, authRetrofitProvider);
    this.bookingApiProvider = BookingApiFactory.create(module, retrofitProvider);
    // TripStore combines the TariffAdapter over the authorized Retrofit and the BookingApi over
    // the default Retrofit; both adapters are unscoped but the store is scoped, so it keeps
    // whatever instances it received first.
    this.tripStoreProvider = DoubleCheck.provider(TripStoreFactory.create(module, tariffAdapterProvider, bookingApiProvider));
    this.contextServiceProvider = DoubleCheck.provider(ContextServiceProvider.create(module, contextProvider, trackingTimerProvider, logSinkProvider));
    this.powerMonitorProvider = DoubleCheck.provider(LocationSourceFactory.create(module, contextProvider, trackingTimerProvider, logSinkProvider));
    this.locationServiceProvider = LocationServiceFactory.create(module, contextProvider, trackingTimerProvider, logSinkProvider);
    this.checkoutWarningMonitorProvider = DoubleCheck.provider(BillingFactory.create(module, trackingTimerProvider, contextServiceProvider, locationServiceProvider, logSinkProvider));
    this.connectivityMonitorProvider = DoubleCheck.provider(DatabaseProvider.create(module, contextProvider, trackingTimerProvider, logSinkProvider));
    // Unscoped and shared by the Wi-Fi scan monitor and journey tracking factories.
    this.locationPermissionCheckerProvider = LocationPermissionCheckerProvider.create(module, contextProvider);
    this.wifiScanMonitorProvider = DoubleCheck.provider(WifiScanMonitorProvider.create(module, contextProvider, trackingTimerProvider, locationPermissionCheckerProvider, logSinkProvider));
    this.billingClientProvider = DoubleCheck.provider(BillingClientFactory.create(module, contextProvider, trackingTimerProvider, logSinkProvider));
    this.clockInfoMonitorProvider = DoubleCheck.provider(ScannerGatewayFactory.create(module, contextProvider, trackingTimerProvider));
    this.dataEventVisitableProvider = DoubleCheck.provider(StorageProvider.create(module, contextProvider, trackingTimerProvider, logSinkProvider));
    this.idleObserverProvider = DoubleCheck.provider(ScannerFactory.create(module, contextProvider, trackingTimerProvider));
    this.screenObserverProvider = DoubleCheck.provider(NotificationChannelFactory.create(module, contextProvider, trackingTimerProvider));
    // Needs the idle and screen observers, assigned just above.
    this.syncEngineProvider = DoubleCheck.provider(SyncProvider.create(module, idleObserverProvider, screenObserverProvider));
    // The ServiceLocator gathers ten monitors plus the sync engine, all assigned above;
    // TrackersManagerImpl and TrackerImpl then share it.
    this.trackingServiceProvider = DoubleCheck.provider(TrackingServiceProvider.create(module, contextServiceProvider, connectivityMonitorProvider, positionMonitorProvider, powerMonitorProvider, wifiScanMonitorProvider, lifeCycleMonitorProvider, clockInfoMonitorProvider, beaconScanMonitorProvider, dataEventVisitableProvider, syncEngineProvider));
    // TrackerDataApi is unscoped; it joins the secure Retrofit with the tracking token storage and
    // the UuidProvider.
    this.trackerDataApiProvider = TripRepositoryFactory.create(module, secureRetrofitProvider, trackingTokenStorageProvider, uuidProvider);
    this.delightDatabaseProvider = PreferencesFactory.create(module, contextProvider);
    this.trackerStoreProvider = JourneyFactory.create(module, delightDatabaseProvider, logSinkProvider);
    this.eventsStoreProvider = JourneyRepositoryFactory.create(module, delightDatabaseProvider, logSinkProvider);
    this.handlerSchedulerProvider = HandlerSchedulerFactory.create(module, contextProvider, trackingTimerProvider, mainHandlerProvider);
    this.eventPublisherProvider = StorageFactory.create(module, contextProvider, trackingTimerProvider, logSinkProvider);
    // This factory and TrackingServiceFactory take no module, only providers.
    this.flushingEventBroadcastProvider = FlushingEventBroadcastFactory.create(contextProvider);
    // The active monitor is scoped, so TrackersManagerImpl, JourneyTrackingImpl and
    // NotReadyResolutionService observe one instance.
    this.trackerActiveMonitorProvider = DoubleCheck.provider(TripRepositoryProvider.create(module, trackerDataApiProvider, lifeCycleMonitorProvider));
    this.trackingParametersApiProvider = DoubleCheck.provider(RemoteServiceFactory.create(module, secureRetrofitProvider));
    // TrackersManagerImpl takes sixteen providers, all assigned above; it is scoped and reused by
    // TrackerImpl, JourneyTrackingImpl and the BeOut tracking port.
    this.trackersManagerImplProvider = DoubleCheck.provider(TrackingServiceFactory.create(contextProvider, trackerDataApiProvider, trackerStoreProvider, eventsStoreProvider, trackingServiceProvider, billingClientProvider, checkoutWarningMonitorProvider, handlerSchedulerProvider, eventPublisherProvider, mainHandlerProvider, trackingTimerProvider, logSinkProvider, taskExecutorProvider, flushingEventBroadcastProvider, trackerActiveMonitorProvider, trackingParametersApiProvider));
    this.trackerImplProvider = DoubleCheck.provider(TrackingEventSinkProvider.create(module, trackersManagerImplProvider, trackingTimerProvider, logSinkProvider, trackingServiceProvider));
    this.compatibilityCheckerProvider = RepositoryProvider.create(module, tokenApiProvider, logSinkProvider);
    this.idleReasonListenerProvider = IdleReasonListenerFactory.create(contextProvider);
    this.warningManagerProvider = DoubleCheck.provider(SchedulerFactory.create(module));
    // The flushing scheduler needs TrackerImpl, and JourneyTrackingImpl needs the scheduler, so
    // this line must sit between them.
    this.flushingSchedulerProvider = DoubleCheck.provider(EventReporterProvider.create(module, lifeCycleMonitorProvider, trackerImplProvider, contextProvider, logSinkProvider));
    // JourneyTrackingImpl takes seventeen providers; the single batch flusher and the BeOut
    // tracking port below in turn depend on it.
    this.journeyTrackingProvider = DoubleCheck.provider(TrackerFactory.create(trackerImplProvider, stationProvider, positionMonitorProvider, connectivityMonitorProvider, lifeCycleMonitorProvider, compatibilityCheckerProvider, trackingTimerProvider, powerMonitorProvider, clockInfoMonitorProvider, logSinkProvider, mainHandlerProvider, idleReasonListenerProvider, locationPermissionCheckerProvider, warningManagerProvider, trackerActiveMonitorProvider, trackersManagerImplProvider, flushingSchedulerProvider));
    this.trackerEventSenderProvider = DoubleCheck.provider(ReceiverFactory.create(module, contextProvider));
    this.workManagerProvider = DoubleCheck.provider(ContextServiceFactory.create(module, contextProvider));
    this.trackingUploadApiProvider = ClientApiFactory.create(module, secureRetrofitProvider, trackingTimerProvider, trackingTokenStorageProvider);
    this.singleBatchFlusherProvider = DoubleCheck.provider(RouteFactory.create(module, eventsStoreProvider, trackingUploadApiProvider, logSinkProvider, journeyTrackingProvider));
    // EventsFlusher needs the single batch flusher, which needs the upload API and journey
    // tracking, so the flushing chain is linked in this order.
    this.eventsFlusherProvider = DoubleCheck.provider(ControllerFactory.create(module, eventsStoreProvider, singleBatchFlusherProvider, logSinkProvider));
    // The BeOut pieces form a chain: the tracking port first, then the timer using the port, then
    // the service using both.
    this.beOutTrackingPortProvider = DoubleCheck.provider(BeOutTrackingPortProvider.create(module, trackersManagerImplProvider, journeyTrackingProvider, trackingTimerProvider));
    this.beOutTimerProvider = DoubleCheck.provider(LocationServiceProvider.create(module, contextProvider, beOutTrackingPortProvider));
    this.beOutServiceProvider = DoubleCheck.provider(BeOutServiceFactory.create(module, contextProvider, secureRetrofitProvider, beOutTrackingPortProvider, beOutTimerProvider));
    // Needs the upload API assigned above; JourneyServiceFactory delegates to
    // module.createTrackerEventsPublisher.
    this.notReadyResolutionProvider = DoubleCheck.provider(JourneyServiceFactory.create(module, trackerDataApiProvider, trackingUploadApiProvider, trackerActiveMonitorProvider));
    // Linked last; it needs the session and the unscoped OIDC Retrofit in addition to both token
    // storages and the DeviceIdStore.
    this.migrationSupportProvider = DoubleCheck.provider(MigrationSupportFactory.create(module, parametersProvider, userTokenProvider, openIdTokenProvider, deviceIdStoreProvider, oidcRetrofitProvider, sessionProvider));
  }

  private SdkComponent(ServiceModule module) {
    this.module = module;

    // Every field is linked before Builder.build returns the component, so no accessor can meet an
    // unassigned provider.
    initialize(module);
  }

  private Retrofit createLegacyRetrofit() {
    // Rebuilds the secure Retrofit outside the cached graph: parameters come from the module
    // directly, while the interceptor, header config and header interceptor are the shared scoped
    // instances.
    return SecureRetrofitProvider.provideSecureRetrofit(module, SdkParametersFactory.provideParameters(module), interceptorProvider.get(), authHeaderConfigProvider.get(), headerInterceptorProvider.get());
  }

  public static Builder builder() {
    return new Builder();
  }

  public ReceiptApi createRequestHandler() {
    // Builds a new ReceiptApi on each call, on top of a Retrofit from createDefaultRetrofit made
    // for that call.
    return ReceiptApiFactory.provideReceiptApi(module, createDefaultRetrofit());
  }

  public Retrofit createApiRetrofit() {
    // Same inputs as checkInRetrofitProvider, resolved now and passed to the factory's static
    // method instead of going through the field.
    return CheckInRetrofitFactory.provideCheckInRetrofit(module, SdkParametersFactory.provideParameters(module), authHeaderConfigProvider.get(), headerInterceptorProvider.get());
  }

  public Retrofit createInterceptedRetrofit() {
    // Mirrors retrofitProvider, with parameters read from the module for this call.
    return RetrofitFactory.provide(module, SdkParametersFactory.provideParameters(module), interceptorProvider.get(), authHeaderConfigProvider.get(), headerInterceptorProvider.get());
  }

  public Retrofit createDefaultRetrofit() {
    // Mirrors authRetrofitProvider; createRequestHandler builds on it.
    return AuthRetrofitFactory.provideAuthRetrofit(module, SdkParametersFactory.provideParameters(module), interceptorProvider.get(), authHeaderConfigProvider.get(), headerInterceptorProvider.get());
  }

  @Override
  public AuthStateNotifier authStateNotifier() {
    // Scoped, so every call returns the first notifier built; the first call also builds the
    // session and unauthorized context chains if they are not built yet.
    return authStateNotifierProvider.get();
  }

  @Override
  public UserAgentInterceptor userAgentInterceptor() {
    return userAgentInterceptorProvider.get();
  }

  @Override
  public BeOutService beOutService() {
    return beOutServiceProvider.get();
  }

  @Override
  public String deviceId() {
    // The first call runs getOrCreateDeviceId through the DeviceIdStore; later calls return that
    // cached string.
    return deviceIdProvider.get();
  }

  @Override
  public ZalririxSdkParametersStorage parametersStorage() {
    return parametersStorageProvider.get();
  }

  @Override
  public BaseTokenStorage<UserAuthorizationToken> userToken() {
    return userTokenProvider.get();
  }

  @Override
  public User user() {
    // The first call builds the User's chain, including the station provider and its monitors.
    return userProvider.get();
  }

  @Override
  public HeaderInterceptor headerInterceptor() {
    return headerInterceptorProvider.get();
  }

  @Override
  public AuthManager account() {
    return accountProvider.get();
  }

  @Override
  public EventsFlusher eventsFlusher() {
    return eventsFlusherProvider.get();
  }

  @Override
  public UnauthorizedContext unauthorizedContext() {
    return unauthorizedContextProvider.get();
  }

  @Override
  public JourneyTrackingImpl journeyTracking() {
    return journeyTrackingProvider.get();
  }

  @Override
  public PositionMonitor positionMonitor() {
    return positionMonitorProvider.get();
  }

  @Override
  public NotReadyResolutionService notReadyResolution() {
    return notReadyResolutionProvider.get();
  }

  @Override
  public WorkManagerFacade workManager() {
    return workManagerProvider.get();
  }

  @Override
  public LabExperimentApi apiService() {
    // Not cached: each call builds two Retrofit instances, check-in and intercepted, and a new
    // LabExperimentApi from them.
    return LabExperimentApiProvider.createApiService(module, this.createApiRetrofit(), this.createInterceptedRetrofit());
  }

  @Override
  public TokenApi tokenApi() {
    return tokenApiProvider.get();
  }

  @Override
  public StationProvider station() {
    return stationProvider.get();
  }

  @Override
  public LifeCycleMonitor lifeCycleMonitor() {
    return lifeCycleMonitorProvider.get();
  }

  @Override
  public HistoricalDataProvider historicalDataProvider() {
    // Assembled fresh on every call from shared scoped parts (timer, handler, log sink, journey
    // tracking) plus a new RouteApi and a new ReceiptApi, each on its own freshly built Retrofit.
    return HistoricalDataFactory.createHistoricalDataProvider(module, trackingTimerProvider.get(), mainHandlerProvider.get(), logSinkProvider.get(), this.createHistoricalHelper(), this.createRequestHandler(), journeyTrackingProvider.get());
  }

  @Override
  public TrackerEventSender trackerEventSender() {
    return trackerEventSenderProvider.get();
  }

  @Override
  public OpenIDConnectMigrationSupport migrationSupport() {
    return migrationSupportProvider.get();
  }

  @Override
  public TripStore transitDataProvider() {
    return tripStoreProvider.get();
  }

  @Override
  public BeOutTimer beOutTimer() {
    return beOutTimerProvider.get();
  }

  @Override
  public ZalririxSdkParameters parameters() {
    // Goes to the module directly, giving the same result as parametersProvider.get(), which is
    // also unscoped.
    return SdkParametersFactory.provideParameters(module);
  }

  @Override
  public BeOutTrackingPort beOutTrackingPort() {
    return beOutTrackingPortProvider.get();
  }

  @Override
  public LogSink logSink() {
    return logSinkProvider.get();
  }

  public RouteApi createHistoricalHelper() {
    // Builds the RouteApi on a secure Retrofit made by createLegacyRetrofit for this call.
    return RouteApiFactory.provideRouteApi(module, createLegacyRetrofit());
  }

  /**
   * Collects the one required module before a component can be created.
   */
  public static final class Builder {
    private ServiceModule module;

    private Builder() {
    }

    public Builder setModule(ServiceModule module) {
      // Rejects null at once with NullPointerException, so a null module never reaches build.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public ZalririxSdkComponent build() {
      // Throws IllegalStateException if setModule was never called. Each build creates a new
      // component with its own scoped instances, so two builds share no tokens, sessions or
      // trackers.
      Preconditions.checkBuilderRequirement(module, ServiceModule.class);
      return new SdkComponent(module);
    }
  }
}
