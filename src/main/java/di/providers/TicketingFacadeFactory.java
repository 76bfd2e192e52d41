/*
 * Supplies a StationProvider from six dependencies, more than any other factory here: a
 * PositionMonitor, a TripApi, a Clock2, a LogSink, a LifeCycleMonitor and a BeaconScanMonitor.
 * Three of these types are produced by sibling factories: TripApi by TripApiFactory, Clock2 by
 * ConfigRepositoryFactory and LifeCycleMonitor by TicketingRepositoryFactory's neighbour
 * TicketRepositoryFactory. Which bindings are actually wired in is decided where create is called.
 * get() resolves all six in order and passes them to the static provideTicketingFacade, which
 * calls createStationProvider and rejects a null result.
 */
package di.providers;

import app.api.TripApi;
import app.auth.Clock2;
import app.tracking.events.LifeCycleMonitor;
import app.station.StationProvider;
import di.ServiceModule;
import dagger.internal.Preconditions;
import position.PositionMonitor;
import beacon.BeaconScanMonitor;
import logging2.LogSink;
import javax.inject.Provider;

public final class TicketingFacadeFactory implements Provider<StationProvider> {
    private final ServiceModule module;
    /**
     * All six providers are resolved on each get(). If one throws, the rest are not queried and no
     * StationProvider is built.
     */
    private final Provider<PositionMonitor> eventBusProvider;
    private final Provider<TripApi> tripApiProvider;
    private final Provider<Clock2> configRepositoryProvider;
    private final Provider<LogSink> sessionProvider;
    private final Provider<LifeCycleMonitor> locationSourceProvider;
    private final Provider<BeaconScanMonitor> ticketValidatorProvider;

    public TicketingFacadeFactory(
            ServiceModule module,
            Provider<PositionMonitor> eventBusProvider,
            Provider<TripApi> tripApiProvider,
            Provider<Clock2> configRepositoryProvider,
            Provider<LogSink> sessionProvider,
            Provider<LifeCycleMonitor> locationSourceProvider,
            Provider<BeaconScanMonitor> ticketValidatorProvider
    ) {
        this.module = module;
        this.eventBusProvider = eventBusProvider;
        this.tripApiProvider = tripApiProvider;
        this.configRepositoryProvider = configRepositoryProvider;
        this.sessionProvider = sessionProvider;
        this.locationSourceProvider = locationSourceProvider;
        this.ticketValidatorProvider = ticketValidatorProvider;
    }

    public static TicketingFacadeFactory create(
            ServiceModule module,
            Provider<PositionMonitor> eventBusProvider,
            Provider<TripApi> tripApiProvider,
            Provider<Clock2> configRepositoryProvider,
            Provider<LogSink> sessionProvider,
            Provider<LifeCycleMonitor> locationSourceProvider,
            Provider<BeaconScanMonitor> ticketValidatorProvider
    ) {
        return new TicketingFacadeFactory(module, eventBusProvider, tripApiProvider, configRepositoryProvider, sessionProvider, locationSourceProvider, ticketValidatorProvider);
    }

    public static StationProvider provideTicketingFacade(
            ServiceModule module,
            PositionMonitor eventBus,
            TripApi tripApi,
            Clock2 configRepository,
            LogSink session,
            LifeCycleMonitor locationSource,
            BeaconScanMonitor ticketValidator
    ) {
        // Argument order follows createStationProvider: position monitor, trip API, clock, log
        // sink, lifecycle monitor, beacon scan monitor. A null from the module throws
        // NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.createStationProvider(eventBus, tripApi, configRepository, session, locationSource, ticketValidator));
    }

    @Override
    public StationProvider get() {
        // Resolves all six providers, in the listed order, before the module method runs.
        return provideTicketingFacade(
                module,
                eventBusProvider.get(),
                tripApiProvider.get(),
                configRepositoryProvider.get(),
                sessionProvider.get(),
                locationSourceProvider.get(),
                ticketValidatorProvider.get()
        );
    }
}
