package com.zalririx.sdk.api.services;

import com.google.android.gms.common.api.ResolvableApiException;

/**
 * Listener offering an opportunity to display a dialog to the user, which will allow
 * to change location settings.
 * Will only come into play when position updates are failing and there is a chance
 * for them to succeed if the user changes the location settings.
 */
public interface PositionResolvableExceptionListener {

    /**
     * Gets invoked when a {@link ResolvableApiException} has been caught.
     * Implementing class can then decide on what to do with the exception.
     *
     * @param exceptionExpected Exception provided here can be given to
     *                          {@link ResolvableApiException#startResolutionForResult(Activity, int)}
     *                          in order for system to prompt a dialog asking user to enable location settings.
     */
    void onResolvableApiException(ResolvableApiException exceptionExpected);
}
