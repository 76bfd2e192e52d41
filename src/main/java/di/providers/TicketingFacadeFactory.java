package di.providers;

import app.api.TripApi;
import app.auth.Clock2;
import app.tracking.events.LifeCycleMonitor;
import app.station.StationProvider;
import di.ServiceModule;
import eh.b_2;
import position.PositionMonitor;
import beacon.BeaconScanMonitor;
import logging2.LogSink;
import rh.a_2;

/**
 * Supplies StationProvider, the widest factory here with six dependencies. Its TripApi and Clock2
 * come from other providers in this package.
 */
public final class TicketingFacadeFactory implements a_2<StationProvider> {
    private final ServiceModule module;
    private final a_2<PositionMonitor> eventBusProvider;
    private final a_2<TripApi> tripApiProvider;
    private final a_2<Clock2> configRepositoryProvider;
    private final a_2<LogSink> sessionProvider;
    private final a_2<LifeCycleMonitor> locationSourceProvider;
    private final a_2<BeaconScanMonitor> ticketValidatorProvider;

    public TicketingFacadeFactory(
            ServiceModule module,
            a_2<PositionMonitor> eventBusProvider,
            a_2<TripApi> tripApiProvider,
            a_2<Clock2> configRepositoryProvider,
            a_2<LogSink> sessionProvider,
            a_2<LifeCycleMonitor> locationSourceProvider,
            a_2<BeaconScanMonitor> ticketValidatorProvider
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
            a_2<PositionMonitor> eventBusProvider,
            a_2<TripApi> tripApiProvider,
            a_2<Clock2> configRepositoryProvider,
            a_2<LogSink> sessionProvider,
            a_2<LifeCycleMonitor> locationSourceProvider,
            a_2<BeaconScanMonitor> ticketValidatorProvider
    ) {
        return new TicketingFacadeFactory(module, eventBusProvider, tripApiProvider, configRepositoryProvider, sessionProvider, locationSourceProvider, ticketValidatorProvider);
    }

    /**
     * Positional mapping to createStationProvider is: PositionMonitor, TripApi, Clock2, LogSink,
     * LifeCycleMonitor, BeaconScanMonitor. The types are all distinct, so a reorder fails to
     * compile.
     */
    public static StationProvider provideTicketingFacade(
            ServiceModule module,
            PositionMonitor eventBus,
            TripApi tripApi,
            Clock2 configRepository,
            LogSink session,
            LifeCycleMonitor locationSource,
            BeaconScanMonitor ticketValidator
    ) {
        return b_2.c(module.createStationProvider(eventBus, tripApi, configRepository, session, locationSource, ticketValidator));
    }

    @Override
    public StationProvider get() {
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
