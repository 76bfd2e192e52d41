package com.zalririx.sdk.api.services.draterio

/**
 * Callback for Be Out transitions
 */
public fun interface BeOutServiceListener {
    /**
     * Invoked at every new transition.
     * Take also a look at [BeOutState] if you want to retrieve the current state.
     */
    public fun handleTransition(transition: BeOutTransition)
}
