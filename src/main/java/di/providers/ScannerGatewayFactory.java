package di.providers;

import android.content.Context;
import di.ServiceModule;
import eh.b_2;
import rh.a_2;
import servertime.ClockInfoMonitor;
import timing.TrackingTimer;

/**
 * Supplies a ClockInfoMonitor from a Context and a TrackingTimer. The class name and the returned
 * type differ; the return type is what gets bound.
 */
public final class ScannerGatewayFactory implements a_2<ClockInfoMonitor> {
    private final ServiceModule module;
    private final a_2<Context> contextProvider;
    private final a_2<TrackingTimer> tokenStoreProvider;

    public ScannerGatewayFactory(
            ServiceModule module,
            a_2<Context> contextProvider,
            a_2<TrackingTimer> tokenStoreProvider
    ) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.tokenStoreProvider = tokenStoreProvider;
    }

    public static ScannerGatewayFactory create(
            ServiceModule module,
            a_2<Context> contextProvider,
            a_2<TrackingTimer> tokenStoreProvider
    ) {
        return new ScannerGatewayFactory(module, contextProvider, tokenStoreProvider);
    }

    /**
     * Arguments map positionally to createClockInfoMonitor.
     */
    public static ClockInfoMonitor provideScannerGateway(
            ServiceModule module,
            Context context,
            TrackingTimer tokenStore
    ) {
        return b_2.c(module.createClockInfoMonitor(context, tokenStore));
    }

    @Override
    public ClockInfoMonitor get() {
        return provideScannerGateway(module, contextProvider.get(), tokenStoreProvider.get());
    }
}
