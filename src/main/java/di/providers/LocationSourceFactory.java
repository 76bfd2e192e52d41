package di.providers;

import android.content.Context;
import app.tracking.events.PowerMonitor;
import di.ServiceModule;
import eh.b_2;
import logging2.LogSink;
import rh.a_2;
import timing.TrackingTimer;

/**
 * Supplies a PowerMonitor built from a Context, a TrackingTimer and a LogSink.
 */
public final class LocationSourceFactory implements a_2<PowerMonitor> {
    private final ServiceModule module;
    private final a_2<Context> contextProvider;
    private final a_2<TrackingTimer> tokenStoreProvider;
    private final a_2<LogSink> sessionProvider;

    public LocationSourceFactory(
            ServiceModule module,
            a_2<Context> contextProvider,
            a_2<TrackingTimer> tokenStoreProvider,
            a_2<LogSink> sessionProvider
    ) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.tokenStoreProvider = tokenStoreProvider;
        this.sessionProvider = sessionProvider;
    }

    public static LocationSourceFactory create(
            ServiceModule module,
            a_2<Context> contextProvider,
            a_2<TrackingTimer> tokenStoreProvider,
            a_2<LogSink> sessionProvider
    ) {
        return new LocationSourceFactory(module, contextProvider, tokenStoreProvider, sessionProvider);
    }

    /**
     * Argument order matches createPowerMonitor: context, timer, log sink.
     */
    public static PowerMonitor provideLocationSource(
            ServiceModule module,
            Context context,
            TrackingTimer tokenStore,
            LogSink session
    ) {
        return b_2.c(module.createPowerMonitor(context, tokenStore, session));
    }

    @Override
    public PowerMonitor get() {
        return provideLocationSource(module, contextProvider.get(), tokenStoreProvider.get(), sessionProvider.get());
    }
}
