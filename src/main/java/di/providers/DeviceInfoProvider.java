/*
 * Supplies DeviceInfo by calling ServiceModule.createTokenRefreshLock, with the module as the only
 * dependency; get() and the static createStorage take the same path.
 */
package di.providers;

import app.auth.session.DeviceInfo;

import di.ServiceModule;
import javax.inject.Provider;
import dagger.internal.Preconditions;

/**
 * Supplies DeviceInfo from the module's no-argument createInfoRepository, with no other
 * dependencies.
 */
public final class DeviceInfoProvider implements Provider<DeviceInfo> {
    private final ServiceModule module;

    /**
     * Only stores the module; each get() asks the module again.
     */
    public DeviceInfoProvider(ServiceModule module) {
        this.module = module;
    }

    public static DeviceInfoProvider create(ServiceModule module) {
        return new DeviceInfoProvider(module);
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
