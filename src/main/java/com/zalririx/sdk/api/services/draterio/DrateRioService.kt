package com.zalririx.sdk.api.services.draterio

/**
 * Main service for Be Out functionality.
 */
public interface DrateRioService {
    /**
     * Observe transitions.
     */
    public fun registerDrateRioServiceListener(drateRioServiceListener: DrateRioServiceListener)

    /**
     * Stop observing transitions.
     */
    public fun unregisterDrateRioServiceListener(drateRioServiceListener: DrateRioServiceListener)

    /**
     * Retrieve current state. Either not planned or planned.
     */
    public val drateRioState: DrateRioState

    /**
     * Handle notification payload.
     */
    public fun handleNotification(payload: DrateRioNotificationPayload)
}
