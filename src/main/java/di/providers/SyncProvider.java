/*
 * Despite its name, supplies an IdleAnalyticsMonitor, built by
 * ServiceModule.createIdleAnalyticsMonitor from an IdleObserver and a ScreenObserver.
 * TrackingServiceProvider takes this monitor type as its last input.
 */
package di.providers;

import app.events.IdleAnalyticsMonitor;
import app.tracking.observers.IdleObserver;
import app.tracking.observers.ScreenObserver;
import di.ServiceModule;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SyncProvider implements Provider {
   private final ServiceModule module;
   /**
    * sourceProvider holds the IdleObserver and sinkProvider the ScreenObserver. They go to the
    * module in that order.
    */
   private final Provider<IdleObserver> sourceProvider;
   private final Provider<ScreenObserver> sinkProvider;

   public SyncProvider(ServiceModule module, Provider<IdleObserver> sourceProvider, Provider<ScreenObserver> sinkProvider) {
      this.module = module;
      this.sourceProvider = sourceProvider;
      this.sinkProvider = sinkProvider;
   }

   public static IdleAnalyticsMonitor provideSync(ServiceModule instance, IdleObserver source, ScreenObserver sink) {
      return Preconditions.checkNotNull(instance.createIdleAnalyticsMonitor(source, sink));
   }

   public static SyncProvider create(ServiceModule instance, Provider<IdleObserver> sourceProvider, Provider<ScreenObserver> sinkProvider) {
      return new SyncProvider(instance, sourceProvider, sinkProvider);
   }

   @Override
   public IdleAnalyticsMonitor get() {
      // Both observers are requested on every call, and the module is asked again each time.
      return provideSync(this.module, this.sourceProvider.get(), this.sinkProvider.get());
   }
}
