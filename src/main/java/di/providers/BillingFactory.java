/*
 * Resolves four collaborators and turns them into a CheckoutWarningMonitor through the module,
 * with one module call per get(). The static provide is the one place that calls the module and
 * enforces a non-null result, so get() and any direct caller of provide share the same check. By
 * type, clockProvider yields the TrackingTimer, priceProvider the CheckoutWarningBroadcast and
 * settingsProvider the LogSink.
 */
package di.providers;

import di.ServiceModule;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import logging2.LogSink;
import motion.ActivitySource;
import motion.CheckoutWarningBroadcast;
import motion.CheckoutWarningMonitor;
import timing.TrackingTimer;

/**
 * Supplies a CheckoutWarningMonitor via ServiceModule.createCheckoutMonitor from a timer, a
 * ActivitySource, a CheckoutWarningBroadcast and a LogSink.
 */
public final class BillingFactory
    implements Provider<CheckoutWarningMonitor>
{
    private final ServiceModule module;
    private final Provider<TrackingTimer> clockProvider;
    /**
     * Yields the ActivitySource, second argument to provide.
     */
    private final Provider<ActivitySource> productProvider;
    /**
     * Supplies the CheckoutWarningBroadcast, which provide receives third as idleObserver.
     */
    private final Provider<CheckoutWarningBroadcast> priceProvider;
    private final Provider<LogSink> settingsProvider;

    public BillingFactory(ServiceModule module,
                          Provider<TrackingTimer> clockProvider, Provider<ActivitySource> productProvider, Provider<CheckoutWarningBroadcast> priceProvider, Provider<LogSink> settingsProvider) {
        this.module = module;
        this.clockProvider = clockProvider;
        this.productProvider = productProvider;
        this.priceProvider = priceProvider;
        this.settingsProvider = settingsProvider;
    }

    public static CheckoutWarningMonitor provide(ServiceModule module,
                                   TrackingTimer trackingTimer, ActivitySource positionMonitor, CheckoutWarningBroadcast idleObserver, LogSink idleLogger) {
        // A null from createCheckoutMonitor surfaces here as NullPointerException, before any
        // caller can store it.
        return Preconditions.checkNotNull(module.createCheckoutMonitor(trackingTimer, positionMonitor, idleObserver, idleLogger));
    }

    public static BillingFactory create(ServiceModule module,
                                               Provider<TrackingTimer> clockProvider, Provider<ActivitySource> productProvider, Provider<CheckoutWarningBroadcast> priceProvider, Provider<LogSink> settingsProvider) {
        return new BillingFactory(module, clockProvider, productProvider, priceProvider, settingsProvider);
    }

    @Override
    public CheckoutWarningMonitor get() {
        // Java evaluates arguments left to right, so the TrackingTimer is requested before the
        // ActivitySource, the broadcast and the log sink; this order only matters if resolving one
        // of those Providers has side effects.
        return provide(module, clockProvider.get(), productProvider.get(), priceProvider.get(), settingsProvider.get());
    }
}
