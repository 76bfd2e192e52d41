package com.cyletec.vibe;

import com.cyletec.auth.api.api.ApiCallback;

/**
 * Controls background sensing.
 */
public interface Sensing {

    /**
     * Call this method to trigger obtaining the user's current location.
     */
    void checkIn();

    /**
     * Reports whether sensing is running.
     */
    boolean isSensing();

    /**
     * Starts background sensing
     */
    void start(ApiCallback<Void> callback);

    void stop();
}
