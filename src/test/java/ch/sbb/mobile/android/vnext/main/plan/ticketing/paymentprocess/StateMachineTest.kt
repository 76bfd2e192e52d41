/*
 * Builds a StateMachine from a map that gives each state class the classes it may move to
 * directly, with one State object per class, and checks two queries. canTransitionTo follows
 * single edges only. A.isBefore(B) holds when A can be reached from B, A itself included.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

// The purchase graph of LoggedInPurchaseProcessViewModel.PurchaseState, with its recovery loop.
private object Purchase : StateMachine(
    mapOf(
        Idle::class to setOf(Started::class),
        Started::class to setOf(Confirmed::class),
        Confirmed::class to setOf(Authorized::class, RefreshOffer::class),
        RefreshOffer::class to setOf(Confirmed::class),
        Authorized::class to setOf(Completed::class),
        Completed::class to emptySet(),
    )
)

/**
 * Each state object registers with Purchase. Completed maps to an empty set, so no transition
 * leaves it.
 */
private object Idle : StateMachine.State(Purchase)
private object Started : StateMachine.State(Purchase)
private object Confirmed : StateMachine.State(Purchase)
private object RefreshOffer : StateMachine.State(Purchase)
private object Authorized : StateMachine.State(Purchase)
private object Completed : StateMachine.State(Purchase)

class StateMachineTest {
    @Test
    fun onlyDirectEdgesAreTransitions() {
        assertTrue(Idle.canTransitionTo(Started))
        assertTrue(Confirmed.canTransitionTo(RefreshOffer))
        assertTrue(RefreshOffer.canTransitionTo(Confirmed))
        assertFalse(Idle.canTransitionTo(Confirmed))
        assertFalse(Completed.canTransitionTo(Idle))
    }

    @Test
    fun isBeforeAsksWhetherThisStateIsReachableFromTheOther() {
        assertTrue(Idle.isBefore(Idle))
        // Completed is reachable from Idle through Started, Confirmed and Authorized, so it counts
        // as after Idle.
        assertTrue(Completed.isBefore(Idle))
        assertFalse(Idle.isBefore(Completed))
        // the Confirmed/RefreshOffer loop ends the search
        assertFalse(Idle.isBefore(RefreshOffer))
        // RefreshOffer leads straight back to Confirmed, so Confirmed is reachable from
        // RefreshOffer.
        assertTrue(Confirmed.isBefore(RefreshOffer))
    }
}
