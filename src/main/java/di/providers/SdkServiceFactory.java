/*
 * Supplies an AuthHeaderConfig that ServiceModule.createServerClockInterceptor builds from a
 * LogSink and a TrackingTimer. get() resolves both dependencies at call time, log sink first, and
 * passes them to the static provide, which rejects a null result with NullPointerException.
 */
package di.providers;

import app.interceptor.AuthHeaderConfig;
import di.ServiceModule;
import dagger.internal.Preconditions;
import logging2.LogSink;
import javax.inject.Provider;
import timing.TrackingTimer;

public final class SdkServiceFactory implements Provider<AuthHeaderConfig> {
  private final ServiceModule module;

  /**
   * Yields the LogSink passed as the module's first argument; storageProvider yields the
   * TrackingTimer.
   */
  private final Provider<LogSink> configProvider;

  private final Provider<TrackingTimer> storageProvider;

  public SdkServiceFactory(ServiceModule module, Provider<LogSink> configProvider, Provider<TrackingTimer> storageProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.storageProvider = storageProvider;
  }

  public static AuthHeaderConfig provide(ServiceModule module, LogSink logSink, TrackingTimer trackingTimer) {
    return Preconditions.checkNotNull(module.createServerClockInterceptor(logSink, trackingTimer));
  }

  public static SdkServiceFactory create(ServiceModule module, Provider<LogSink> configProvider, Provider<TrackingTimer> storageProvider) {
    return new SdkServiceFactory(module, configProvider, storageProvider);
  }

  @Override
  public AuthHeaderConfig get() {
    return provide(module, configProvider.get(), storageProvider.get());
  }
}
