/*
 * Supplies a PowerMonitor from ServiceModule.createPowerMonitor, given a Context, a TrackingTimer
 * and a LogSink. get() queries the three providers in that order and calls the static
 * provideLocationSource. That method runs the module method and rejects a null result with
 * NullPointerException. No PowerMonitor is held here, so each get() calls the module method again.
 */
package di.providers;

import android.content.Context;
import app.tracking.events.PowerMonitor;
import di.ServiceModule;
import dagger.internal.Preconditions;
import logging2.LogSink;
import javax.inject.Provider;
import timing.TrackingTimer;

public final class LocationSourceFactory implements Provider<PowerMonitor> {
    private final ServiceModule module;
    private final Provider<Context> contextProvider;
    private final Provider<TrackingTimer> tokenStoreProvider;
    private final Provider<LogSink> sessionProvider;

    public LocationSourceFactory(
            ServiceModule module,
            Provider<Context> contextProvider,
            Provider<TrackingTimer> tokenStoreProvider,
            Provider<LogSink> sessionProvider
    ) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.tokenStoreProvider = tokenStoreProvider;
        this.sessionProvider = sessionProvider;
    }

    public static LocationSourceFactory create(
            ServiceModule module,
            Provider<Context> contextProvider,
            Provider<TrackingTimer> tokenStoreProvider,
            Provider<LogSink> sessionProvider
    ) {
        return new LocationSourceFactory(module, contextProvider, tokenStoreProvider, sessionProvider);
    }

    /**
     * A caller that already holds the three values can use this directly and skip the providers.
     */
    public static PowerMonitor provideLocationSource(
            ServiceModule module,
            Context context,
            TrackingTimer tokenStore,
            LogSink session
    ) {
        return Preconditions.checkNotNullFromProvides(module.createPowerMonitor(context, tokenStore, session));
    }

    @Override
    public PowerMonitor get() {
        // A provider that throws stops the later ones from being queried, and no PowerMonitor is
        // built.
        return provideLocationSource(module, contextProvider.get(), tokenStoreProvider.get(), sessionProvider.get());
    }
}
