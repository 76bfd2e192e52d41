/*
 * Shared supertype of JourneyPTLeg and JourneyNonPTLeg, with the discriminator kept as a plain
 * String.
 */
package com.zalririx.sdk.api.domains.journey.v3

/** One leg of a journey; type is "PT" (public transport) or "NonPT". */
interface JourneyLeg {
    val type: String
}
