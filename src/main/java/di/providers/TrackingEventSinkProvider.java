/*
 * Supplies a TrackerImpl, built by ServiceModule.createTrackerImpl from a TrackersManagerImpl, a
 * TrackingTimer, a LogSink and a ServiceLocator. The ServiceLocator input is the type
 * TrackingServiceProvider produces, and TrackerImpl in turn is an input of EventReporterProvider.
 * So this provider sits between those two in the chain of types.
 */
package di.providers;

import com.zalririx.sdk.internal.services.tracking.TrackersManagerImpl;

import app.tracking3.TrackerImpl;
import di.ServiceModule;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import events.ServiceLocator;
import logging2.LogSink;
import timing.TrackingTimer;

public final class TrackingEventSinkProvider implements Provider {
   private final ServiceModule module;
   private final Provider<TrackersManagerImpl> trackingServiceProvider;
   /**
    * cryptoProvider holds a TrackingTimer and keyProvider a LogSink. trackingDependencyProvider
    * holds the ServiceLocator, which is passed last.
    */
   private final Provider<TrackingTimer> cryptoProvider;
   private final Provider<LogSink> keyProvider;
   private final Provider<ServiceLocator> trackingDependencyProvider;

   public TrackingEventSinkProvider(ServiceModule module, Provider<TrackersManagerImpl> trackingServiceProvider, Provider<TrackingTimer> cryptoProvider, Provider<LogSink> keyProvider, Provider<ServiceLocator> trackingDependencyProvider) {
      this.module = module;
      this.trackingServiceProvider = trackingServiceProvider;
      this.cryptoProvider = cryptoProvider;
      this.keyProvider = keyProvider;
      this.trackingDependencyProvider = trackingDependencyProvider;
   }

   public static TrackingEventSinkProvider create(ServiceModule instance, Provider<TrackersManagerImpl> trackingServiceProvider, Provider<TrackingTimer> cryptoProvider, Provider<LogSink> keyProvider, Provider<ServiceLocator> trackingDependencyProvider) {
      return new TrackingEventSinkProvider(instance, trackingServiceProvider, cryptoProvider, keyProvider, trackingDependencyProvider);
   }

   public static TrackerImpl provideTrackingEventSink(ServiceModule instance, TrackersManagerImpl trackingService, TrackingTimer crypto, LogSink key, ServiceLocator trackingDependency) {
      // A null TrackerImpl from the module throws NullPointerException rather than being returned.
      return Preconditions.checkNotNull(instance.createTrackerImpl(trackingService, crypto, key, trackingDependency));
   }

   @Override
   public TrackerImpl get() {
      // All four inputs are requested on every call, so getting the ServiceLocator here also runs
      // the get() of its own provider.
      return provideTrackingEventSink(this.module, this.trackingServiceProvider.get(), this.cryptoProvider.get(), this.keyProvider.get(), this.trackingDependencyProvider.get());
   }
}
