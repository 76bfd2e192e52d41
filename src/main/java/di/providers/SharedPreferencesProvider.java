/*
 * Exposes the SharedPreferences held by ServiceModule through getSharedPreferences;
 * PreferenceStoreProvider takes this type to build the DeviceIdStore. A null from the module
 * throws NullPointerException on the get() that receives it.
 */
package di.providers;

import android.content.SharedPreferences;

import di.ServiceModule;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SharedPreferencesProvider implements Provider {
   private final ServiceModule module;

   public SharedPreferencesProvider(ServiceModule module) {
      this.module = module;
   }

   public static SharedPreferencesProvider create(ServiceModule instance) {
      return new SharedPreferencesProvider(instance);
   }

   public static SharedPreferences provideSharedPreferences(ServiceModule instance) {
      return Preconditions.checkNotNull(instance.getSharedPreferences());
   }

   @Override
   public SharedPreferences get() {
      return provideSharedPreferences(this.module);
   }
}
