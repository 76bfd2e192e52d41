/*
 * Assembles an EventsFlusher from an EventsStore, a SingleBatchFlusherImpl and a LogSink by
 * calling ServiceModule.createTrackerEventsSender. The three Providers are resolved in that order
 * inside get(), and their values pass unchanged through provide, which holds the module call and
 * rejects a null result. By type, configProvider gives the EventsStore, routeProvider the
 * SingleBatchFlusherImpl and tokenProvider the LogSink.
 */
package di.providers;

import app.tracking2.EventsStore;
import app.tracking4.EventsFlusher;
import app.tracking4.SingleBatchFlusherImpl;
import di.ServiceModule;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import logging2.LogSink;

public final class ControllerFactory
    implements Provider<EventsFlusher>
{
    private final ServiceModule module;
    private final Provider<EventsStore> configProvider;
    /**
     * The SingleBatchFlusherImpl comes from its own Provider, so how it is constructed is decided
     * outside this class; RouteFactory in this package yields that type.
     */
    private final Provider<SingleBatchFlusherImpl> routeProvider;
    private final Provider<LogSink> tokenProvider;

    public ControllerFactory(ServiceModule module,
                             Provider<EventsStore> configProvider, Provider<SingleBatchFlusherImpl> routeProvider, Provider<LogSink> tokenProvider) {
        this.module = module;
        this.configProvider = configProvider;
        this.routeProvider = routeProvider;
        this.tokenProvider = tokenProvider;
    }

    public static ControllerFactory create(ServiceModule module,
                                                  Provider<EventsStore> configProvider, Provider<SingleBatchFlusherImpl> routeProvider, Provider<LogSink> tokenProvider) {
        return new ControllerFactory(module, configProvider, routeProvider, tokenProvider);
    }

    public static EventsFlusher provide(ServiceModule module,
                                   EventsStore configFileHelper, SingleBatchFlusherImpl tripTracker, LogSink trackerEventSender) {
        return Preconditions.checkNotNull(module.createTrackerEventsSender(configFileHelper, tripTracker, trackerEventSender));
    }

    @Override
    public EventsFlusher get() {
        return provide(module, configProvider.get(), routeProvider.get(), tokenProvider.get());
    }
}
