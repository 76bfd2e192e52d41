/*
 * Supplies a LifeCycleMonitor from ServiceModule.createLifeCycleMonitor, built from a
 * TrackingTimer and a LogSink. get() resolves both providers and calls the static
 * provideTicketRepository, which runs the module method and rejects a null result. Unlike the
 * PowerMonitor and ClockInfoMonitor factories, it takes no Context.
 */
package di.providers;

import app.tracking.events.LifeCycleMonitor;
import di.ServiceModule;
import dagger.internal.Preconditions;
import logging2.LogSink;
import javax.inject.Provider;
import timing.TrackingTimer;

public final class TicketRepositoryFactory implements Provider<LifeCycleMonitor> {
    private final ServiceModule module;
    private final Provider<TrackingTimer> tokenStoreProvider;
    private final Provider<LogSink> sessionProvider;

    public TicketRepositoryFactory(
            ServiceModule module,
            Provider<TrackingTimer> tokenStoreProvider,
            Provider<LogSink> sessionProvider
    ) {
        this.module = module;
        this.tokenStoreProvider = tokenStoreProvider;
        this.sessionProvider = sessionProvider;
    }

    public static TicketRepositoryFactory create(
            ServiceModule module,
            Provider<TrackingTimer> tokenStoreProvider,
            Provider<LogSink> sessionProvider
    ) {
        return new TicketRepositoryFactory(module, tokenStoreProvider, sessionProvider);
    }

    public static LifeCycleMonitor provideTicketRepository(
            ServiceModule module,
            TrackingTimer tokenStore,
            LogSink session
    ) {
        // Argument order is timer, then log sink. A null result throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.createLifeCycleMonitor(tokenStore, session));
    }

    @Override
    public LifeCycleMonitor get() {
        return provideTicketRepository(module, tokenStoreProvider.get(), sessionProvider.get());
    }
}
