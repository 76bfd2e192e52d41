package com.zalririx.sdk.api.services.draterio

/**
 * Transitions Be Out can be in.
 */
public sealed class BeOutTransition {
    /**
     * Be Out has been scheduled.
     */
    public data class Scheduled(override val targetState: BeOutState.Planned) :
        BeOutTransition()

    /**
     * Be Out status has been aborted.
     */
    public data class Aborted(
        override val targetState: BeOutState.NotPlanned,
        val reason: BeOutAbortReason,
    ) : BeOutTransition()

    /**
     * A Be Out status has been performed.
     */
    public data class Performed(override val targetState: BeOutState.NotPlanned) :
        BeOutTransition()

    /**
     * The state after the transition.
     */
    abstract val targetState: BeOutState
}
