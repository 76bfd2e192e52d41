/*
 * Exposes ServiceModule.createCoroutineScope, whose result is typed WarningManager, as a
 * Provider<WarningManager>. get() calls the static provideScheduler, which invokes the module and
 * rejects null.
 */
package di.providers;

import di.ServiceModule;
import dagger.internal.Preconditions;
import telberio.WarningManager;
import javax.inject.Provider;

public final class SchedulerFactory implements Provider<WarningManager> {
    private final ServiceModule module;

    public SchedulerFactory(ServiceModule module) {
        this.module = module;
    }

    public static SchedulerFactory create(ServiceModule module) {
        return new SchedulerFactory(module);
    }

    /**
     * Takes no dependency beyond the module itself, and calls the module again on each invocation.
     */
    public static WarningManager provideScheduler(ServiceModule module) {
        return Preconditions.checkNotNullFromProvides(module.createCoroutineScope());
    }

    @Override
    public WarningManager get() {
        return provideScheduler(module);
    }
}
