/*
 * Supplies a NotReadyResolutionService by passing a TrackerDataApi, a TrackingUploadApi and a
 * TrackerActiveMonitor to ServiceModule.createTrackerEventsPublisher. The three dependencies are
 * held as providers and resolved in that order only when get() runs, after which the static
 * provideJourneyService makes the module call and rejects a null result with NullPointerException.
 * SdkComponent wraps this factory in DoubleCheck, so the service is built once there even though
 * this class caches nothing.
 */
package di.providers;

import app.api.TrackerDataApi;
import app.api.TrackingUploadApi;
import app.tracking3.NotReadyResolutionService;
import app.tracking3.TrackerActiveMonitor;
import di.ServiceModule;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class JourneyServiceFactory implements Provider<NotReadyResolutionService> {
  private final ServiceModule module;

  /**
   * Yields the TrackerDataApi, which becomes the module's first argument; repositoryProvider and
   * handlerProvider likewise yield the upload API and the active monitor.
   */
  private final Provider<TrackerDataApi> mapperProvider;

  private final Provider<TrackingUploadApi> repositoryProvider;

  private final Provider<TrackerActiveMonitor> handlerProvider;

  public JourneyServiceFactory(ServiceModule module, Provider<TrackerDataApi> mapperProvider, Provider<TrackingUploadApi> repositoryProvider, Provider<TrackerActiveMonitor> handlerProvider) {
    this.module = module;
    this.mapperProvider = mapperProvider;
    this.repositoryProvider = repositoryProvider;
    this.handlerProvider = handlerProvider;
  }

  public static JourneyServiceFactory create(ServiceModule module, Provider<TrackerDataApi> mapperProvider, Provider<TrackingUploadApi> repositoryProvider, Provider<TrackerActiveMonitor> handlerProvider) {
    return new JourneyServiceFactory(module, mapperProvider, repositoryProvider, handlerProvider);
  }

  public static NotReadyResolutionService provideJourneyService(ServiceModule module, TrackerDataApi trackerDataApi, TrackingUploadApi trackingUploadApi, TrackerActiveMonitor trackerActiveMonitor) {
    return Preconditions.checkNotNull(module.createTrackerEventsPublisher(trackerDataApi, trackingUploadApi, trackerActiveMonitor));
  }

  @Override
  public NotReadyResolutionService get() {
    return provideJourneyService(module, mapperProvider.get(), repositoryProvider.get(), handlerProvider.get());
  }
}
