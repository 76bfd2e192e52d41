/*
 * Supplies a UuidProvider from ServiceModule.createUuidSource, which takes no inputs, so the
 * factory holds only the module. Each get() calls the module again, and provide turns a null
 * result into NullPointerException.
 */
package di.providers;

import app.auth.UuidProvider;
import di.ServiceModule;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ClockFactory
    implements Provider<UuidProvider>
{
    private final ServiceModule module;

    public ClockFactory(ServiceModule module) {
        this.module = module;
    }

    public static ClockFactory create(ServiceModule module
    ) {
        return new ClockFactory(module);
    }

    public static UuidProvider provide(ServiceModule module
    ) {
        return Preconditions.checkNotNull(module.createUuidSource());
    }

    @Override
    public UuidProvider get() {
        return provide(module);
    }
}
