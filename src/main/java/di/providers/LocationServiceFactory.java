/*
 * Produces a CheckoutWarningBroadcast from a Context, a TrackingTimer and a LogSink by way of
 * ServiceModule.createCheckoutWarningBroadcast. Every get() resolves the three Providers again, in
 * that order, and passes them to the static provide, which calls the module and converts a null
 * result into NullPointerException. BillingFactory takes the type yielded here as one of its
 * inputs.
 */
package di.providers;

import android.content.Context;
import di.ServiceModule;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import logging2.LogSink;
import motion.CheckoutWarningBroadcast;
import timing.TrackingTimer;

public final class LocationServiceFactory
    implements Provider<CheckoutWarningBroadcast>
{
    private final ServiceModule module;
    private final Provider<Context> contextProvider;
    private final Provider<TrackingTimer> clockProvider;
    private final Provider<LogSink> settingsProvider;

    public LocationServiceFactory(ServiceModule module,
                                  Provider<Context> contextProvider, Provider<TrackingTimer> clockProvider, Provider<LogSink> settingsProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.clockProvider = clockProvider;
        this.settingsProvider = settingsProvider;
    }

    public static CheckoutWarningBroadcast provide(ServiceModule module,
                                   Context context, TrackingTimer trackingTimer, LogSink
                                                       idleLogger) {
        // provide is public and static, so code that already holds the three values can build a
        // broadcast without constructing the factory.
        return Preconditions.checkNotNull(module.createCheckoutWarningBroadcast(context, trackingTimer, idleLogger));
    }

    public static LocationServiceFactory create(ServiceModule module,
                                                       Provider<Context> contextProvider, Provider<TrackingTimer> clockProvider, Provider<LogSink> settingsProvider) {
        return new LocationServiceFactory(module, contextProvider, clockProvider, settingsProvider);
    }

    @Override
    public CheckoutWarningBroadcast get() {
        return provide(module, contextProvider.get(), clockProvider.get(), settingsProvider.get());
    }
}
