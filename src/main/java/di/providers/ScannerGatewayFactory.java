/*
 * Supplies a ClockInfoMonitor from ServiceModule.createClockInfoMonitor, given a Context and a
 * TrackingTimer. get() resolves both providers, context first, and passes them to the static
 * provideScannerGateway. That method calls the module and throws NullPointerException on a null
 * result.
 */
package di.providers;

import android.content.Context;
import di.ServiceModule;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import servertime.ClockInfoMonitor;
import timing.TrackingTimer;

public final class ScannerGatewayFactory implements Provider<ClockInfoMonitor> {
    private final ServiceModule module;
    private final Provider<Context> contextProvider;
    private final Provider<TrackingTimer> tokenStoreProvider;

    public ScannerGatewayFactory(
            ServiceModule module,
            Provider<Context> contextProvider,
            Provider<TrackingTimer> tokenStoreProvider
    ) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.tokenStoreProvider = tokenStoreProvider;
    }

    public static ScannerGatewayFactory create(
            ServiceModule module,
            Provider<Context> contextProvider,
            Provider<TrackingTimer> tokenStoreProvider
    ) {
        return new ScannerGatewayFactory(module, contextProvider, tokenStoreProvider);
    }

    /**
     * Usable without providers when both values are already resolved.
     */
    public static ClockInfoMonitor provideScannerGateway(
            ServiceModule module,
            Context context,
            TrackingTimer tokenStore
    ) {
        return Preconditions.checkNotNullFromProvides(module.createClockInfoMonitor(context, tokenStore));
    }

    @Override
    public ClockInfoMonitor get() {
        // Runs createClockInfoMonitor on every call.
        return provideScannerGateway(module, contextProvider.get(), tokenStoreProvider.get());
    }
}
