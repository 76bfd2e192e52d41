/*
 * Supplies JourneyTrackingImpl instances for dependency injection. The factory holds seventeen
 * providers, and each get call draws one value from every provider and passes them in a fixed
 * order through newInstance to the JourneyTrackingImpl constructor. The static create method
 * builds the factory from providers, while newInstance builds a tracker straight from ready
 * values. The factory keeps no instance of its own, so whether two trackers share a dependency is
 * decided by the providers it was given.
 */
package app.tracking3;

import android.os.Handler;

import servertime.ClockInfoMonitor;
import compatibility.CompatibilityChecker;
import connectivity.ConnectivityMonitor;
import app.tracking.events.LifeCycleMonitor;
import app.tracking.events.PowerMonitor;
import javax.inject.Provider;
import app.tracking4.FlushingScheduler;
import logging2.LogSink;
import motion.IdleReasonListener;
import position.PositionMonitor;
import app.station.StationProvider;
import timing.TrackingTimer;
import telberio.WarningManager;

import com.zalririx.sdk.api.utils.LocationPermissionChecker;

public final class TrackerFactory implements Provider<JourneyTrackingImpl> {

  /**
   * Providers are kept in the same order as the JourneyTrackingImpl constructor parameters, and
   * get reads them in that order. A new dependency must go at the same position in the
   * constructor, create, newInstance and get.
   */
  private final Provider<TrackerImpl> contextProvider;
  private final Provider<StationProvider> clockProvider;
  private final Provider<PositionMonitor> locationSourceProvider;
  private final Provider<ConnectivityMonitor> networkProvider;
  private final Provider<LifeCycleMonitor> storageProvider;
  private final Provider<CompatibilityChecker> settingsProvider;
  private final Provider<TrackingTimer> stateProvider;
  private final Provider<PowerMonitor> schedulerProvider;
  private final Provider<ClockInfoMonitor> apiProvider;
  private final Provider<LogSink> preferencesProvider;
  /**
   * Read on every get, so each tracker receives whatever Handler this provider returns at that
   * moment, shared or not.
   */
  private final Provider<Handler> handlerProvider;
  private final Provider<IdleReasonListener> timerProvider;
  private final Provider<LocationPermissionChecker> permissionCheckerProvider;
  private final Provider<WarningManager> loggerProvider;
  private final Provider<TrackerActiveMonitor> hostProvider;
  /**
   * TrackingServiceFactory in this package implements this provider type. Wired with it, each
   * tracker gets its own TrackersManagerImpl, because that factory creates a new one on every
   * call.
   */
  private final Provider<com.zalririx.sdk.internal.services.tracking.TrackersManagerImpl> trackingServiceProvider;
  private final Provider<FlushingScheduler> callbackProvider;

  public TrackerFactory(Provider<TrackerImpl> contextProvider, Provider<StationProvider> clockProvider,
      Provider<PositionMonitor> locationSourceProvider, Provider<ConnectivityMonitor> networkProvider,
      Provider<LifeCycleMonitor> storageProvider, Provider<CompatibilityChecker> settingsProvider,
      Provider<TrackingTimer> stateProvider, Provider<PowerMonitor> schedulerProvider,
      Provider<ClockInfoMonitor> apiProvider, Provider<LogSink> preferencesProvider,
      Provider<Handler> handlerProvider, Provider<IdleReasonListener> timerProvider,
      Provider<LocationPermissionChecker> permissionCheckerProvider, Provider<WarningManager> loggerProvider,
      Provider<TrackerActiveMonitor> hostProvider,
      Provider<com.zalririx.sdk.internal.services.tracking.TrackersManagerImpl> trackingServiceProvider,
      Provider<FlushingScheduler> callbackProvider) {
    // Stores the providers without checks; a null provider only fails later, when get dereferences
    // it.
    this.contextProvider = contextProvider;
    this.clockProvider = clockProvider;
    this.locationSourceProvider = locationSourceProvider;
    this.networkProvider = networkProvider;
    this.storageProvider = storageProvider;
    this.settingsProvider = settingsProvider;
    this.stateProvider = stateProvider;
    this.schedulerProvider = schedulerProvider;
    this.apiProvider = apiProvider;
    this.preferencesProvider = preferencesProvider;
    this.handlerProvider = handlerProvider;
    this.timerProvider = timerProvider;
    this.permissionCheckerProvider = permissionCheckerProvider;
    this.loggerProvider = loggerProvider;
    this.hostProvider = hostProvider;
    this.trackingServiceProvider = trackingServiceProvider;
    this.callbackProvider = callbackProvider;
  }

  /**
   * Builds a new tracker from already resolved values without touching any provider. get delegates
   * here, so construction happens in one place.
   */
  public static JourneyTrackingImpl newInstance(TrackerImpl context, StationProvider clock,
      PositionMonitor locationSource, ConnectivityMonitor network, LifeCycleMonitor storage,
      CompatibilityChecker settings, TrackingTimer state, PowerMonitor scheduler,
      ClockInfoMonitor api, LogSink preferences, Handler handler, IdleReasonListener timer,
      LocationPermissionChecker permissionChecker, WarningManager logger, TrackerActiveMonitor host,
      com.zalririx.sdk.internal.services.tracking.TrackersManagerImpl trackingService, FlushingScheduler callback) {
    return new JourneyTrackingImpl(context, clock, locationSource, network, storage, settings, state,
        scheduler, api, preferences, handler, timer, permissionChecker, logger, host, trackingService, callback);
  }

  /**
   * Static counterpart of the constructor. It only stores the providers and calls none of them, so
   * no dependency is created until get.
   */
  public static TrackerFactory create(Provider<TrackerImpl> contextProvider,
      Provider<StationProvider> clockProvider, Provider<PositionMonitor> locationSourceProvider,
      Provider<ConnectivityMonitor> networkProvider, Provider<LifeCycleMonitor> storageProvider,
      Provider<CompatibilityChecker> settingsProvider, Provider<TrackingTimer> stateProvider,
      Provider<PowerMonitor> schedulerProvider, Provider<ClockInfoMonitor> apiProvider,
      Provider<LogSink> preferencesProvider, Provider<Handler> handlerProvider,
      Provider<IdleReasonListener> timerProvider, Provider<LocationPermissionChecker> permissionCheckerProvider,
      Provider<WarningManager> loggerProvider, Provider<TrackerActiveMonitor> hostProvider,
      Provider<com.zalririx.sdk.internal.services.tracking.TrackersManagerImpl> trackingServiceProvider,
      Provider<FlushingScheduler> callbackProvider) {
    return new TrackerFactory(contextProvider, clockProvider, locationSourceProvider, networkProvider,
        storageProvider, settingsProvider, stateProvider, schedulerProvider, apiProvider, preferencesProvider,
        handlerProvider, timerProvider, permissionCheckerProvider, loggerProvider, hostProvider,
        trackingServiceProvider, callbackProvider);
  }

  /**
   * Java evaluates arguments left to right, so the providers are called in field order on every
   * call, and each call yields a new JourneyTrackingImpl. A provider that creates its value lazily
   * runs that creation here.
   */
  @Override
  public JourneyTrackingImpl get() {
    return newInstance(contextProvider.get(), clockProvider.get(),
        locationSourceProvider.get(),
        networkProvider.get(), storageProvider.get(),
        settingsProvider.get(), stateProvider.get(),
        schedulerProvider.get(), apiProvider.get(),
        preferencesProvider.get(), handlerProvider.get(),
        timerProvider.get(), permissionCheckerProvider.get(),
        loggerProvider.get(), hostProvider.get(),
        trackingServiceProvider.get(), callbackProvider.get());
  }
}
