package di.providers;

import app.auth.session.DeviceInfo;

import di.ServiceModule;
import javax.inject.Provider;
import dagger.internal.Preconditions;

/**
 * Supplies DeviceInfo from the module's no-argument createInfoRepository, with no other
 * dependencies.
 */
public final class StorageProvider2 implements Provider<DeviceInfo> {
    private final ServiceModule module;

    public StorageProvider2(ServiceModule module) {
        this.module = module;
    }

    public static StorageProvider2 create(ServiceModule module) {
        return new StorageProvider2(module);
    }

    public static DeviceInfo createStorage(ServiceModule module) {
        // Null from the module is rejected by checkNotNull.
        return Preconditions.checkNotNull(module.createTokenRefreshLock());
    }

    @Override
    public DeviceInfo get() {
        return createStorage(module);
    }
}
