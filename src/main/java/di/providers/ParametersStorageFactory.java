/*
 * Supplies a ZalririxSdkParametersStorage that ServiceModule.createParametersStorage builds over
 * Android SharedPreferences. get() resolves the preferences at call time and routes through the
 * static provide, which throws NullPointerException if the module returns null. SdkComponent wraps
 * both this factory and its SharedPreferences provider in DoubleCheck, so one preferences object
 * and one storage are used there.
 */
package di.providers;

import android.content.SharedPreferences;

import com.zalririx.sdk.internal.domains.ZalririxSdkParametersStorage;
import di.ServiceModule;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ParametersStorageFactory implements Provider<ZalririxSdkParametersStorage> {
  private final ServiceModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  public ParametersStorageFactory(ServiceModule module, Provider<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  public static ZalririxSdkParametersStorage provide(ServiceModule module, SharedPreferences preferences) {
    return Preconditions.checkNotNull(module.createParametersStorage(preferences));
  }

  public static ParametersStorageFactory create(ServiceModule module, Provider<SharedPreferences> preferencesProvider) {
    return new ParametersStorageFactory(module, preferencesProvider);
  }

  @Override
  public ZalririxSdkParametersStorage get() {
    return provide(module, preferencesProvider.get());
  }
}
