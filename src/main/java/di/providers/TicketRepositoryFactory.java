package di.providers;

import app.tracking.events.LifeCycleMonitor;
import di.ServiceModule;
import eh.b_2;
import logging2.LogSink;
import rh.a_2;
import timing.TrackingTimer;

/**
 * Supplies a LifeCycleMonitor from a TrackingTimer and a LogSink. The returned type, not the class
 * name, is what gets bound.
 */
public final class TicketRepositoryFactory implements a_2<LifeCycleMonitor> {
    private final ServiceModule module;
    private final a_2<TrackingTimer> tokenStoreProvider;
    private final a_2<LogSink> sessionProvider;

    public TicketRepositoryFactory(
            ServiceModule module,
            a_2<TrackingTimer> tokenStoreProvider,
            a_2<LogSink> sessionProvider
    ) {
        this.module = module;
        this.tokenStoreProvider = tokenStoreProvider;
        this.sessionProvider = sessionProvider;
    }

    public static TicketRepositoryFactory create(
            ServiceModule module,
            a_2<TrackingTimer> tokenStoreProvider,
            a_2<LogSink> sessionProvider
    ) {
        return new TicketRepositoryFactory(module, tokenStoreProvider, sessionProvider);
    }

    /**
     * Order matches createLifeCycleMonitor: timer, then log sink.
     */
    public static LifeCycleMonitor provideTicketRepository(
            ServiceModule module,
            TrackingTimer tokenStore,
            LogSink session
    ) {
        return b_2.c(module.createLifeCycleMonitor(tokenStore, session));
    }

    @Override
    public LifeCycleMonitor get() {
        return provideTicketRepository(module, tokenStoreProvider.get(), sessionProvider.get());
    }
}
