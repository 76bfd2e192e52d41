package com.zalririx.sdk.api.services.draterio

import com.zalririx.sdk.api.domains.Instant

/**
 * Possible Be Out state.
 *
 * When planned, we shall not continue travelling after the user [Planned.at].
 *
 */
public sealed class BeOutState {
    /**
     * User shall not continue travelling after being out at [at]. The user might abort the Be Out status by invoking [abort]
     */
    public data class Planned(val at: Instant, val abort: () -> Unit) : BeOutState()

    /**
     * When no Be Out is planned.
     */
    public object NotPlanned : BeOutState()
}
