/*
 * Despite its name, supplies a TrackerActiveMonitor, built by
 * ServiceModule.createTrackerActiveMonitor from a TrackerDataApi and a LifeCycleMonitor.
 */
package di.providers;

import app.api.TrackerDataApi;
import app.tracking.events.LifeCycleMonitor;
import app.tracking3.TrackerActiveMonitor;
import di.ServiceModule;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TripRepositoryProvider implements Provider {
   private final ServiceModule module;
   /**
    * tripServiceProvider holds the TrackerDataApi and storeProvider the LifeCycleMonitor. They go
    * to the module in that order.
    */
   private final Provider<TrackerDataApi> tripServiceProvider;
   private final Provider<LifeCycleMonitor> storeProvider;

   public TripRepositoryProvider(ServiceModule module, Provider<TrackerDataApi> tripServiceProvider, Provider<LifeCycleMonitor> storeProvider) {
      this.module = module;
      this.tripServiceProvider = tripServiceProvider;
      this.storeProvider = storeProvider;
   }

   public static TripRepositoryProvider create(ServiceModule instance, Provider<TrackerDataApi> tripServiceProvider, Provider<LifeCycleMonitor> storeProvider) {
      return new TripRepositoryProvider(instance, tripServiceProvider, storeProvider);
   }

   public static TrackerActiveMonitor provideTripRepository(ServiceModule instance, TrackerDataApi tripService, LifeCycleMonitor store) {
      // checkNotNull throws NullPointerException if the module returns null.
      return Preconditions.checkNotNull(instance.createTrackerActiveMonitor(tripService, store));
   }

   @Override
   public TrackerActiveMonitor get() {
      // Both inputs are fetched on each call before the module is asked again, and this class
      // holds no monitor between calls.
      return provideTripRepository(this.module, this.tripServiceProvider.get(), this.storeProvider.get());
   }
}
