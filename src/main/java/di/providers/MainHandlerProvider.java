/*
 * Supplies an Android Handler from ServiceModule.createMainHandler. Each get() asks the module
 * again, so whether callers share one Handler depends on the module, not this class; a null result
 * throws NullPointerException.
 */
package di.providers;

import android.os.Handler;

import di.ServiceModule;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MainHandlerProvider implements Provider {
   private final ServiceModule module;

   public MainHandlerProvider(ServiceModule module) {
      this.module = module;
   }

   public static MainHandlerProvider create(ServiceModule instance) {
      return new MainHandlerProvider(instance);
   }

   public static Handler provideMainHandler(ServiceModule instance) {
      return Preconditions.checkNotNull(instance.createMainHandler());
   }

   @Override
   public Handler get() {
      return provideMainHandler(this.module);
   }
}
