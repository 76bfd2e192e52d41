/*
 * Supplies TrackersManagerImpl instances. get resolves each stored provider once and hands the
 * values to newInstance, which calls the TrackersManagerImpl constructor. create is a static way
 * to build the factory, and newInstance can also be called directly with ready values. The factory
 * caches nothing, so every get produces a new manager, and any sharing of dependencies comes from
 * the providers.
 */
package app.tracking3;

import android.content.Context;
import android.os.Handler;

import app.api.TrackerDataApi;
import app.api.TrackingParametersApi;
import storage.LocalStorage;
import javax.inject.Provider;
import area.EventPublisher;
import app.tracking4.FlushingEventBroadcast;
import events.ServiceLocator;
import logging2.LogSink;
import motion.CheckoutWarningMonitor;
import app.tracking2.EventsStore;
import app.tracking2.TrackerStore;
import app.auth.TaskExecutor;
import timing.TrackingTimer;

/**
 * Builds a TrackersManagerImpl from sixteen providers, matching arguments by type and position.
 */
public final class TrackingServiceFactory
    implements Provider<com.zalririx.sdk.internal.services.tracking.TrackersManagerImpl> {

  /**
   * Field order matches the TrackersManagerImpl constructor. A new dependency must be added at the
   * same position in the constructor, create, newInstance and get.
   */
  private final Provider<Context> contextProvider;
  private final Provider<TrackerDataApi> configProvider;
  private final Provider<TrackerStore> repositoryProvider;
  private final Provider<EventsStore> dataProvider;
  private final Provider<ServiceLocator> sessionProvider;
  private final Provider<LocalStorage> notificationProvider;
  private final Provider<CheckoutWarningMonitor> timerProvider;
  /**
   * Supplies the HandlerScheduler from this package, which itself needs a Context, a TrackingTimer
   * and a Handler. Those three types also have their own providers here, so whether the scheduler
   * and the manager see the same instances depends on how the providers are bound.
   */
  private final Provider<HandlerScheduler> outdatedWarningProvider;
  private final Provider<EventPublisher> locationProvider;
  private final Provider<Handler> handlerProvider;
  private final Provider<TrackingTimer> stateProvider;
  private final Provider<LogSink> preferencesProvider;
  private final Provider<TaskExecutor> monitorProvider;
  private final Provider<FlushingEventBroadcast> callbackProvider;
  /**
   * TrackerFactory also takes a TrackerActiveMonitor provider; a tracker and its manager share a
   * monitor only if both providers return the same object.
   */
  private final Provider<TrackerActiveMonitor> hostProvider;
  private final Provider<TrackingParametersApi> eventProvider;

  public TrackingServiceFactory(Provider<Context> contextProvider, Provider<TrackerDataApi> configProvider,
      Provider<TrackerStore> repositoryProvider, Provider<EventsStore> dataProvider,
      Provider<ServiceLocator> sessionProvider, Provider<LocalStorage> notificationProvider,
      Provider<CheckoutWarningMonitor> timerProvider, Provider<HandlerScheduler> outdatedWarningProvider,
      Provider<EventPublisher> locationProvider, Provider<Handler> handlerProvider,
      Provider<TrackingTimer> stateProvider, Provider<LogSink> preferencesProvider,
      Provider<TaskExecutor> monitorProvider, Provider<FlushingEventBroadcast> callbackProvider,
      Provider<TrackerActiveMonitor> hostProvider, Provider<TrackingParametersApi> eventProvider) {
    // Only stores the providers; none is called here, so a null or failing provider surfaces at
    // the first get.
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
    this.repositoryProvider = repositoryProvider;
    this.dataProvider = dataProvider;
    this.sessionProvider = sessionProvider;
    this.notificationProvider = notificationProvider;
    this.timerProvider = timerProvider;
    this.outdatedWarningProvider = outdatedWarningProvider;
    this.locationProvider = locationProvider;
    this.handlerProvider = handlerProvider;
    this.stateProvider = stateProvider;
    this.preferencesProvider = preferencesProvider;
    this.monitorProvider = monitorProvider;
    this.callbackProvider = callbackProvider;
    this.hostProvider = hostProvider;
    this.eventProvider = eventProvider;
  }

  /**
   * Builds a manager from resolved values without any provider; get delegates here so construction
   * lives in one place.
   */
  public static com.zalririx.sdk.internal.services.tracking.TrackersManagerImpl newInstance(Context context, TrackerDataApi config,
      TrackerStore repository, EventsStore data, ServiceLocator session, LocalStorage notification,
      CheckoutWarningMonitor timer, HandlerScheduler outdatedWarning, EventPublisher location,
      Handler handler, TrackingTimer state, LogSink preferences, TaskExecutor monitor,
      FlushingEventBroadcast callback, TrackerActiveMonitor host, TrackingParametersApi event) {
    return new com.zalririx.sdk.internal.services.tracking.TrackersManagerImpl(context, config, repository, data, session,
        notification, timer, outdatedWarning, location, handler, state, preferences, monitor, callback, host,
        event);
  }

  /**
   * Static wrapper around the constructor, taking the providers in the same order.
   */
  public static TrackingServiceFactory create(Provider<Context> contextProvider,
      Provider<TrackerDataApi> configProvider, Provider<TrackerStore> repositoryProvider,
      Provider<EventsStore> dataProvider, Provider<ServiceLocator> sessionProvider,
      Provider<LocalStorage> notificationProvider, Provider<CheckoutWarningMonitor> timerProvider,
      Provider<HandlerScheduler> outdatedWarningProvider, Provider<EventPublisher> locationProvider,
      Provider<Handler> handlerProvider, Provider<TrackingTimer> stateProvider,
      Provider<LogSink> preferencesProvider, Provider<TaskExecutor> monitorProvider,
      Provider<FlushingEventBroadcast> callbackProvider, Provider<TrackerActiveMonitor> hostProvider,
      Provider<TrackingParametersApi> eventProvider) {
    return new TrackingServiceFactory(contextProvider, configProvider, repositoryProvider, dataProvider,
        sessionProvider, notificationProvider, timerProvider, outdatedWarningProvider, locationProvider,
        handlerProvider, stateProvider, preferencesProvider, monitorProvider, callbackProvider, hostProvider,
        eventProvider);
  }

  /**
   * Arguments are evaluated left to right, so providers are called in field order. Because
   * newInstance uses new, each call returns a distinct manager, which is what TrackerFactory
   * receives when wired with this factory.
   */
  @Override
  public com.zalririx.sdk.internal.services.tracking.TrackersManagerImpl get() {
    return newInstance(contextProvider.get(), configProvider.get(), repositoryProvider.get(),
        dataProvider.get(), sessionProvider.get(), notificationProvider.get(), timerProvider.get(),
        outdatedWarningProvider.get(), locationProvider.get(), handlerProvider.get(), stateProvider.get(),
        preferencesProvider.get(), monitorProvider.get(),
        callbackProvider.get(), hostProvider.get(), eventProvider.get());
  }
}
