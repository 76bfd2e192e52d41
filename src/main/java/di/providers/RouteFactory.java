/*
 * Creates a SingleBatchFlusherImpl via ServiceModule.createEventsFlusher from an EventsStore, a
 * TrackingUploadApi, a LogSink and a JourneyTrackingImpl. get() resolves the four Providers in
 * that order on each call and forwards them to the static provide, which calls the module and
 * rejects a null result. By type, journeyProvider carries the EventsStore, clockProvider the
 * TrackingUploadApi, settingsProvider the LogSink and storeProvider the JourneyTrackingImpl.
 */
package di.providers;

import app.tracking2.EventsStore;
import app.tracking3.JourneyTrackingImpl;
import app.tracking4.SingleBatchFlusherImpl;
import app.api.TrackingUploadApi;
import di.ServiceModule;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import logging2.LogSink;

public final class RouteFactory
    implements Provider<SingleBatchFlusherImpl>
{
    private final ServiceModule module;
    private final Provider<EventsStore> journeyProvider;
    private final Provider<TrackingUploadApi> clockProvider;
    private final Provider<LogSink> settingsProvider;
    private final Provider<JourneyTrackingImpl> storeProvider;

    public RouteFactory(ServiceModule module,
                        Provider<EventsStore> journeyProvider, Provider<TrackingUploadApi> clockProvider, Provider<LogSink> settingsProvider, Provider<JourneyTrackingImpl> storeProvider) {
        this.module = module;
        this.journeyProvider = journeyProvider;
        this.clockProvider = clockProvider;
        this.settingsProvider = settingsProvider;
        this.storeProvider = storeProvider;
    }

    public static RouteFactory create(ServiceModule module,
                                             Provider<EventsStore> journeyProvider, Provider<TrackingUploadApi> clockProvider, Provider<LogSink> settingsProvider, Provider<JourneyTrackingImpl> storeProvider) {
        return new RouteFactory(module, journeyProvider, clockProvider, settingsProvider, storeProvider);
    }

    /**
     * ControllerFactory takes a SingleBatchFlusherImpl as one of its inputs, the type produced
     * here, so changing this type touches that factory's signatures too.
     */
    public static SingleBatchFlusherImpl provide(ServiceModule module,
                                   EventsStore trackerStore, TrackingUploadApi trackerApi, LogSink trackingLog, JourneyTrackingImpl scannerStore) {
        return Preconditions.checkNotNull(module.createEventsFlusher(trackerStore, trackerApi, trackingLog, scannerStore));
    }

    @Override
    public SingleBatchFlusherImpl get() {
        return provide(module, journeyProvider.get(), clockProvider.get(), settingsProvider.get(), storeProvider.get());
    }
}
