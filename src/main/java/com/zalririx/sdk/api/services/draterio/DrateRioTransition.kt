package com.zalririx.sdk.api.services.draterio

/**
 * Transitions Be Out can be in.
 */
public sealed class DrateRioTransition {
    /**
     * Be Out has been scheduled.
     */
    public data class Scheduled(override val targetState: DrateRioState.Planned) :
        DrateRioTransition()

    /**
     * Be Out status has been aborted.
     */
    public data class Aborted(
        override val targetState: DrateRioState.NotPlanned,
        val reason: DrateRioAbortReason,
    ) : DrateRioTransition()

    /**
     * A Be Out status has been performed.
     */
    public data class Performed(override val targetState: DrateRioState.NotPlanned) :
        DrateRioTransition()

    /**
     * The state after the transition.
     */
    abstract val targetState: DrateRioState
}
