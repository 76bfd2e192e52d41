/*
 * Supplies a device id String by calling ServiceModule.getOrCreateDeviceId with a DeviceIdStore
 * resolved at get() time, throwing NullPointerException on a null id. This class caches nothing;
 * SdkComponent wraps it in DoubleCheck, so within one component the module is asked once and
 * deviceId() keeps returning that first string.
 */
package di.providers;

import app.auth.DeviceIdStore;
import di.ServiceModule;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ServiceNameFactory implements Provider<String> {
  private final ServiceModule module;

  private final Provider<DeviceIdStore> serviceProvider;

  public ServiceNameFactory(ServiceModule module, Provider<DeviceIdStore> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  public static String provideServiceName(ServiceModule module, DeviceIdStore deviceIdStore) {
    return Preconditions.checkNotNull(module.getOrCreateDeviceId(deviceIdStore));
  }

  public static ServiceNameFactory create(ServiceModule module, Provider<DeviceIdStore> serviceProvider) {
    return new ServiceNameFactory(module, serviceProvider);
  }

  @Override
  public String get() {
    return provideServiceName(module, serviceProvider.get());
  }
}
