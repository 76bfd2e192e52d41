/*
 * Provides LocationPermissionChecker objects by resolving a Context from its provider and passing
 * it to ServiceModule.createLocationPermissionChecker. create() and the constructor only store the
 * module and provider. The work happens when get() runs, which routes through the static
 * createPermissionChecker.
 */
package di.providers;

import android.content.Context;

import com.zalririx.sdk.api.utils.LocationPermissionChecker;

import di.ServiceModule;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class LocationPermissionCheckerProvider implements Provider<LocationPermissionChecker> {
    private final ServiceModule module;
    private final Provider<Context> contextProvider;

    public LocationPermissionCheckerProvider(
            ServiceModule module, 
            Provider<Context> contextProvider
    ) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static LocationPermissionChecker createPermissionChecker(
            ServiceModule module, 
            Context context
    ) {
        // A null from the module fails fast with NullPointerException, so get() never returns
        // null.
        return Preconditions.checkNotNull(module.createLocationPermissionChecker(context));
    }

    public static LocationPermissionCheckerProvider create(
            ServiceModule module, 
            Provider<Context> contextProvider
    ) {
        return new LocationPermissionCheckerProvider(module, contextProvider);
    }

    @Override
    public LocationPermissionChecker get() {
        // The Context is fetched from its provider again on each call.
        return createPermissionChecker(
            module, 
            contextProvider.get()
        );
    }
}
