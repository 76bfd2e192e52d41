/*
 * Exposes the Android Context held by ServiceModule, reading it through getContext on every get()
 * call. If the module has none, it throws NullPointerException rather than handing out null.
 */
package di.providers;

import android.content.Context;

import di.ServiceModule;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContextProvider implements Provider {
   private final ServiceModule module;

   public ContextProvider(ServiceModule module) {
      this.module = module;
   }

   public static Context provideContext(ServiceModule instance) {
      return Preconditions.checkNotNull(instance.getContext());
   }

   public static ContextProvider create(ServiceModule instance) {
      return new ContextProvider(instance);
   }

   @Override
   public Context get() {
      return provideContext(this.module);
   }
}
