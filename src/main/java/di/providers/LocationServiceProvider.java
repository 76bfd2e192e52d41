package di.providers;

import android.content.Context;

import app.draterio.DrateRioTimer;
import app.draterio.DrateRioTrackingPort;
import di.ServiceModule;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the DrateRioTimer from createTicker. The method name speaks of a location service, but the
 * type built is the timer.
 */
public final class LocationServiceProvider implements Provider {
   private final ServiceModule module;
   private final Provider<Context> contextProvider;
   private final Provider<DrateRioTrackingPort> locationSourceProvider;

   public LocationServiceProvider(ServiceModule module, Provider<Context> contextProvider, Provider<DrateRioTrackingPort> locationSourceProvider) {
      this.module = module;
      this.contextProvider = contextProvider;
      this.locationSourceProvider = locationSourceProvider;
   }

   public static LocationServiceProvider create(ServiceModule instance, Provider<Context> contextProvider, Provider<DrateRioTrackingPort> locationSourceProvider) {
      return new LocationServiceProvider(instance, contextProvider, locationSourceProvider);
   }

   /**
    * Argument order is Context, then the DrateRioTrackingPort.
    */
   public static DrateRioTimer provideLocationService(ServiceModule instance, Context context, DrateRioTrackingPort locationSource) {
      return Preconditions.checkNotNull(instance.createDrateRioTimer(context, locationSource));
   }

   @Override
   public DrateRioTimer get() {
      // Both dependencies are resolved and the module is called again per get().
      return provideLocationService(this.module, this.contextProvider.get(), this.locationSourceProvider.get());
   }
}
