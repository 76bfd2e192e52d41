/*
 * Despite its name, supplies a BeOutTimer, built by ServiceModule.createBeOutTimer from a Context
 * and a BeOutTrackingPort.
 */
package di.providers;

import android.content.Context;

import app.draterio.BeOutTimer;
import app.draterio.BeOutTrackingPort;
import di.ServiceModule;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LocationServiceProvider implements Provider {
   private final ServiceModule module;
   private final Provider<Context> contextProvider;
   /**
    * Holds the BeOutTrackingPort source, which goes to the module as its second argument after the
    * Context.
    */
   private final Provider<BeOutTrackingPort> locationSourceProvider;

   public LocationServiceProvider(ServiceModule module, Provider<Context> contextProvider, Provider<BeOutTrackingPort> locationSourceProvider) {
      this.module = module;
      this.contextProvider = contextProvider;
      this.locationSourceProvider = locationSourceProvider;
   }

   public static LocationServiceProvider create(ServiceModule instance, Provider<Context> contextProvider, Provider<BeOutTrackingPort> locationSourceProvider) {
      return new LocationServiceProvider(instance, contextProvider, locationSourceProvider);
   }

   public static BeOutTimer provideLocationService(ServiceModule instance, Context context, BeOutTrackingPort locationSource) {
      // checkNotNull turns a null result from the module into a NullPointerException when the
      // timer is provided.
      return Preconditions.checkNotNull(instance.createBeOutTimer(context, locationSource));
   }

   @Override
   public BeOutTimer get() {
      // The Context is fetched before the tracking port on each call, and both are requested again
      // every time.
      return provideLocationService(this.module, this.contextProvider.get(), this.locationSourceProvider.get());
   }
}
