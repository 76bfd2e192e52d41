package di.providers;

import di.ServiceModule;
import eh.b_2;
import telberio.WarningManager;
import rh.a_2;

/**
 * Supplies a WarningManager produced by the module's createCoroutineScope. It needs nothing
 * injected.
 */
public final class SchedulerFactory implements a_2<WarningManager> {
    private final ServiceModule module;

    public SchedulerFactory(ServiceModule module) {
        this.module = module;
    }

    public static SchedulerFactory create(ServiceModule module) {
        return new SchedulerFactory(module);
    }

    /**
     * Only the module is used, so the result depends on nothing injected.
     */
    public static WarningManager provideScheduler(ServiceModule module) {
        return b_2.c(module.createCoroutineScope());
    }

    @Override
    public WarningManager get() {
        return provideScheduler(module);
    }
}
