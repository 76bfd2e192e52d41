/*
 * Reads the last fixes that Android's LocationManager already holds, without requesting new
 * updates, and keeps the most recent one by fix time. The Context comes from ServiceLocator on
 * each call.
 */
package ch.sbb.mobile.android.vnext.common.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import ch.sbb.mobile.android.vnext.common.ServiceLocator;

/**
 * The device's last known position, read from the platform's location service.
 */
public final class LocationProvider {

    /**
     * Private, so the class is used only through its static method.
     */
    private LocationProvider() {
    }

    /**
     * The newest last known fix of the enabled providers, or only the GPS provider's fix when
     * {@code gpsOnly} is set; null without a fix or without the location permission.
     */
    public static Location getLastLocation(boolean gpsOnly) {
        LocationManager manager = (LocationManager) ServiceLocator.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        // getProviders(true) lists only enabled providers; in gpsOnly mode the GPS provider is
        // queried without checking whether it is enabled.
        for (String provider : gpsOnly ? java.util.Collections.singletonList(LocationManager.GPS_PROVIDER) : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                // Only a strictly newer time replaces the current fix, so on a tie (two fixes both
                // at 1000 ms) the provider listed first keeps its fix.
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission for this provider, or the device has no such provider
            }
        }
        return newest;
    }
}
