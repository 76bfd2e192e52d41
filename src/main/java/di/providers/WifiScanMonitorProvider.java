/*
 * Builds a WifiScanMonitor through ServiceModule.createWifiScanMonitor from a Context, a
 * TrackingTimer, a LocationPermissionChecker and a LogSink. get() resolves the four Providers in
 * that order and calls the static createLocationService. create and the constructor only store the
 * providers, so nothing is fetched or built until get(). Any reuse of the monitor comes from the
 * module or the providers, not from this class.
 */
package di.providers;

import android.content.Context;

import com.zalririx.sdk.api.utils.LocationPermissionChecker;

import wifi.WifiScanMonitor;

import di.ServiceModule;
import javax.inject.Provider;
import dagger.internal.Preconditions;

import logging2.LogSink;

import timing.TrackingTimer;

/**
 * Supplies a WifiScanMonitor; every get() asks the module for a new one
 * with freshly fetched dependencies.
 */
public final class WifiScanMonitorProvider implements Provider<WifiScanMonitor> {
    private final ServiceModule module;
    private final Provider<Context> contextProvider;
    /**
     * sessionProvider supplies the TrackingTimer and clientProvider the LogSink; the names do not
     * follow the types, so match by type when wiring.
     */
    private final Provider<TrackingTimer> sessionProvider;
    private final Provider<LocationPermissionChecker> permissionCheckerProvider;
    private final Provider<LogSink> clientProvider;

    /**
     * Parameter order (context, timer, permission checker, log sink) is the same as
     * createLocationService's value order; create forwards it unchanged.
     */
    public WifiScanMonitorProvider(
            ServiceModule module, 
            Provider<Context> contextProvider, 
            Provider<TrackingTimer> sessionProvider, 
            Provider<LocationPermissionChecker> permissionCheckerProvider, 
            Provider<LogSink> clientProvider
    ) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.sessionProvider = sessionProvider;
        this.permissionCheckerProvider = permissionCheckerProvider;
        this.clientProvider = clientProvider;
    }

    public static WifiScanMonitorProvider create(
            ServiceModule module, 
            Provider<Context> contextProvider, 
            Provider<TrackingTimer> sessionProvider, 
            Provider<LocationPermissionChecker> permissionCheckerProvider, 
            Provider<LogSink> clientProvider
    ) {
        return new WifiScanMonitorProvider(
            module, 
            contextProvider, 
            sessionProvider, 
            permissionCheckerProvider, 
            clientProvider
        );
    }

    /**
     * Static path used by get(); callable directly when the four dependencies are already at hand,
     * bypassing the providers.
     */
    public static WifiScanMonitor createLocationService(
            ServiceModule module, 
            Context context, 
            TrackingTimer timer, 
            LocationPermissionChecker permissionChecker, 
            LogSink logSink
    ) {
        // A null from createWifiScanMonitor is rejected by checkNotNull, so callers never receive
        // null.
        return Preconditions.checkNotNull(module.createWifiScanMonitor(
            context, 
            timer, 
            permissionChecker, 
            logSink
        ));
    }

    @Override
    public WifiScanMonitor get() {
        // All four providers are queried on each call; a failure in any of them propagates before
        // the module is reached.
        return createLocationService(
            module, 
            contextProvider.get(), 
            sessionProvider.get(), 
            permissionCheckerProvider.get(), 
            clientProvider.get()
        );
    }
}
