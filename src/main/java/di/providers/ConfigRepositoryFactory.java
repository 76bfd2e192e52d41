/*
 * Exposes ServiceModule.createWallClock as a Provider<Clock2>. It needs no other dependency, so
 * get() only calls the static provideConfigRepository, which calls the module method and rejects
 * null.
 */
package di.providers;

import app.auth.Clock2;
import di.ServiceModule;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConfigRepositoryFactory implements Provider<Clock2> {
    private final ServiceModule module;

    public ConfigRepositoryFactory(ServiceModule module) {
        this.module = module;
    }

    public static ConfigRepositoryFactory create(ServiceModule module) {
        return new ConfigRepositoryFactory(module);
    }

    /**
     * Each call invokes createWallClock again.
     */
    public static Clock2 provideConfigRepository(ServiceModule module) {
        return Preconditions.checkNotNullFromProvides(module.createWallClock());
    }

    @Override
    public Clock2 get() {
        return provideConfigRepository(module);
    }
}
