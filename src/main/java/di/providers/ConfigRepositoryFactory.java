package di.providers;

import app.auth.Clock2;
import di.ServiceModule;
import eh.b_2;
import rh.a_2;

/**
 * Supplies a Clock2 from the module's wall clock. It needs no other dependency.
 */
public final class ConfigRepositoryFactory implements a_2<Clock2> {
    private final ServiceModule module;

    public ConfigRepositoryFactory(ServiceModule module) {
        this.module = module;
    }

    public static ConfigRepositoryFactory create(ServiceModule module) {
        return new ConfigRepositoryFactory(module);
    }

    /**
     * Takes only the module, so the result depends on nothing injected.
     */
    public static Clock2 provideConfigRepository(ServiceModule module) {
        return b_2.c(module.createWallClock());
    }

    @Override
    public Clock2 get() {
        return provideConfigRepository(module);
    }
}
