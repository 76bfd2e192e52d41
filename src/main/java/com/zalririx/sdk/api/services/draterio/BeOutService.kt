package com.zalririx.sdk.api.services.draterio

/**
 * Main service for Be Out functionality.
 */
public interface BeOutService {
    /**
     * Observe transitions.
     */
    public fun registerBeOutServiceListener(beOutServiceListener: BeOutServiceListener)

    /**
     * Stop observing transitions.
     */
    public fun unregisterBeOutServiceListener(beOutServiceListener: BeOutServiceListener)

    /**
     * Retrieve current state. Either not planned or planned.
     */
    public val beOutState: BeOutState

    /**
     * Handle notification payload.
     */
    public fun handleNotification(payload: BeOutNotificationPayload)
}
