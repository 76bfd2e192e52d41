package com.zalririx.sdk.api.services.draterio

/**
 * Callback for Be Out transitions
 */
public fun interface DrateRioServiceListener {
    /**
     * Invoked at every new transition.
     * Take also a look at [DrateRioState] if you want to retrieve the current state.
     */
    public fun handleTransition(transition: DrateRioTransition)
}
