/*
 * Supplies ActivitySource instances for dependency injection by handing a ServiceModule the
 * current Context, TrackingTimer and LogSink. The instance path through create() and get() pulls
 * one value from each of three providers. It routes them through the static createContextService,
 * which other code can also call directly with values it already holds.
 */
package di.providers;

import android.content.Context;

import di.ServiceModule;
import javax.inject.Provider;
import dagger.internal.Preconditions;

import logging2.LogSink;

import motion.ActivitySource;

import timing.TrackingTimer;

/**
 * Builds a ActivitySource through the module on every get(); nothing is cached, so each call
 * yields whatever the module returns for fresh dependency values.
 */
public final class ContextServiceProvider implements Provider<ActivitySource> {
    private final ServiceModule module;
    private final Provider<Context> contextProvider;
    private final Provider<TrackingTimer> sessionProvider;
    private final Provider<LogSink> clientProvider;

    public ContextServiceProvider(
            ServiceModule module, 
            Provider<Context> contextProvider, 
            Provider<TrackingTimer> sessionProvider, 
            Provider<LogSink> clientProvider
    ) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.sessionProvider = sessionProvider;
        this.clientProvider = clientProvider;
    }

    /**
     * Delegates to ServiceModule.createActivityMonitor. Dagger's checkNotNull turns a null result
     * into a NullPointerException, so callers never receive null.
     */
    public static ActivitySource createContextService(
            ServiceModule module,
            Context context, 
            TrackingTimer timer, 
            LogSink logSink
    ) {
        return Preconditions.checkNotNull(module.createActivityMonitor(context, timer, logSink));
    }

    public static ContextServiceProvider create(
            ServiceModule module, 
            Provider<Context> contextProvider, 
            Provider<TrackingTimer> sessionProvider, 
            Provider<LogSink> clientProvider
    ) {
        return new ContextServiceProvider(module, contextProvider, sessionProvider, clientProvider);
    }

    @Override
    public ActivitySource get() {
        // The three dependency providers are queried in argument order on each call, so how those
        // providers are bound decides whether values are shared between calls.
        return createContextService(
            module, 
            contextProvider.get(), 
            sessionProvider.get(), 
            clientProvider.get()
        );
    }
}
