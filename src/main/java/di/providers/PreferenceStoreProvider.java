/*
 * Supplies a DeviceIdStore, built by ServiceModule.createDeviceIdRepository over a
 * SharedPreferences instance taken from its provider.
 */
package di.providers;

import android.content.SharedPreferences;

import app.auth.DeviceIdStore;
import di.ServiceModule;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PreferenceStoreProvider implements Provider {
   private final ServiceModule module;
   private final Provider<SharedPreferences> preferencesProvider;

   public PreferenceStoreProvider(ServiceModule module, Provider<SharedPreferences> preferencesProvider) {
      this.module = module;
      this.preferencesProvider = preferencesProvider;
   }

   public static PreferenceStoreProvider create(ServiceModule instance, Provider<SharedPreferences> preferencesProvider) {
      return new PreferenceStoreProvider(instance, preferencesProvider);
   }

   public static DeviceIdStore provideStore(ServiceModule instance, SharedPreferences preferences) {
      return Preconditions.checkNotNull(instance.createDeviceIdRepository(preferences));
   }

   @Override
   public DeviceIdStore get() {
      // The preferences are fetched on each call before the module is asked, so the store is built
      // against whatever instance the preferences provider returns at that moment. A null from the
      // module throws NullPointerException.
      return provideStore(this.module, this.preferencesProvider.get());
   }
}
