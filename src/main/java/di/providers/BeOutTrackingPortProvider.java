/*
 * Builds a BeOutTrackingPort by passing a TrackersManagerImpl, a JourneyTrackingImpl and a
 * TrackingTimer to ServiceModule.createBeOutTrackingServicePort. The three dependencies arrive as
 * Providers, are resolved in get() and handed to the static createTrackingService, which also
 * works without an instance. create only wraps the constructor.
 */
package di.providers;

import app.draterio.BeOutTrackingPort;

import app.tracking3.JourneyTrackingImpl;

import com.zalririx.sdk.internal.services.tracking.TrackersManagerImpl;

import di.ServiceModule;
import javax.inject.Provider;
import dagger.internal.Preconditions;

import timing.TrackingTimer;

/**
 * Supplies a BeOutTrackingPort assembled from the trackers manager, journey tracking and the
 * shared timer type.
 */
public final class BeOutTrackingPortProvider implements Provider<BeOutTrackingPort> {
    private final ServiceModule module;
    private final Provider<TrackersManagerImpl> trackerProvider;
    /**
     * eventProvider supplies the JourneyTrackingImpl and sessionProvider the TrackingTimer, so
     * wire them by type rather than by name.
     */
    private final Provider<JourneyTrackingImpl> eventProvider;
    private final Provider<TrackingTimer> sessionProvider;

    public BeOutTrackingPortProvider(
            ServiceModule module, 
            Provider<TrackersManagerImpl> trackerProvider, 
            Provider<JourneyTrackingImpl> eventProvider, 
            Provider<TrackingTimer> sessionProvider
    ) {
        this.module = module;
        this.trackerProvider = trackerProvider;
        this.eventProvider = eventProvider;
        this.sessionProvider = sessionProvider;
    }

    /**
     * Neither create nor the constructor calls any provider; dependencies are first resolved in
     * get().
     */
    public static BeOutTrackingPortProvider create(
            ServiceModule module, 
            Provider<TrackersManagerImpl> trackerProvider, 
            Provider<JourneyTrackingImpl> eventProvider, 
            Provider<TrackingTimer> sessionProvider
    ) {
        return new BeOutTrackingPortProvider(
            module, 
            trackerProvider, 
            eventProvider, 
            sessionProvider
        );
    }

    /**
     * Static path used by get(); the argument order tracker, journey tracking, timer must match
     * createBeOutTrackingServicePort.
     */
    public static BeOutTrackingPort createTrackingService(
            ServiceModule module, 
            TrackersManagerImpl tracker, 
            JourneyTrackingImpl journeyTracking, 
            TrackingTimer timer
    ) {
        // checkNotNull turns a null port from the module into an immediate failure.
        return Preconditions.checkNotNull(module.createBeOutTrackingServicePort(
            tracker, 
            journeyTracking, 
            timer
        ));
    }

    @Override
    public BeOutTrackingPort get() {
        // All three dependencies are fetched anew per call, so no instance is reused here unless
        // their providers reuse one.
        return createTrackingService(
            module, 
            trackerProvider.get(), 
            eventProvider.get(), 
            sessionProvider.get()
        );
    }
}
