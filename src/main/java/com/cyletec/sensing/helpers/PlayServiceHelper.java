package com.cyletec.sensing.helpers;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Helper for google play service related logic.
 */
public final class PlayServiceHelper {
    private PlayServiceHelper(){}

    /**
     * Checks whether google play services is available on the device.
     *
     * @param context Application context
     * @return Whether google play services is available
     */
    public static boolean isAvailable(final Context context) {
        GoogleApiAvailability googleApi = GoogleApiAvailability.getInstance();
        int result = googleApi.isGooglePlayServicesAvailable(context);
        // Only SUCCESS counts; states such as an update being required or the service being
        // disabled report false.
        return result == ConnectionResult.SUCCESS;
    }
}
