/*
 * Produces an IdleObserver from a Context and a TrackingTimer through
 * ServiceModule.createIdleObserver. On each call, get() resolves both Providers, Context first,
 * and delegates to the static provide, which holds the module call and converts a null result into
 * NullPointerException.
 */
package di.providers;

import android.content.Context;
import app.tracking.observers.IdleObserver;
import di.ServiceModule;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import timing.TrackingTimer;

public final class ScannerFactory
    implements Provider<IdleObserver>
{
    private final ServiceModule module;
    private final Provider<Context> contextProvider;
    private final Provider<TrackingTimer> clockProvider;

    public ScannerFactory(ServiceModule module,
                          Provider<Context> contextProvider, Provider<TrackingTimer> clockProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.clockProvider = clockProvider;
    }

    public static ScannerFactory create(ServiceModule module,
                                               Provider<Context> contextProvider, Provider<TrackingTimer> clockProvider) {
        return new ScannerFactory(module, contextProvider, clockProvider);
    }

    public static IdleObserver provide(ServiceModule module,
                                   Context context, TrackingTimer trackingTimer) {
        // Unlike LocationServiceFactory and StorageFactory, this passes no LogSink; only the
        // Context and the timer reach the module.
        return Preconditions.checkNotNull(module.createIdleObserver(context, trackingTimer));
    }

    @Override
    public IdleObserver get() {
        return provide(module, contextProvider.get(), clockProvider.get());
    }
}
